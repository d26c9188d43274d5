/*
 * Tests history rows, each a SwipeItemLayout, by dispatching synthetic MotionEvents to the
 * RecyclerView: touch sends down, two moves and up, drag starts at the list's horizontal middle on
 * a row's vertical center, and tap presses the center of a view in list coordinates. It checks how
 * far a row slides open, that its delete button removes the visitor after a dialog, which drags
 * open or close a row, and that a touch elsewhere only closes an open row.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second;

import android.app.*;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.*;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.view.SwipeItemLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** History rows slide open to their delete and share buttons. */
@RunWith(RobolectricTestRunner.class)
public class HistorySwipeTest extends MainScreen {

    /** One finger on the list: down at (x, y), moved by (dx, dy) in two steps, up; then the rows settle. */
    private static void touch(RecyclerView list, float x, float y, float dx, float dy) {
        // Every event shares one down time and is stamped 10 ms after the last.
        long down = SystemClock.uptimeMillis();
        // Fractions of the move per event: with dx -150 the moves reach -37.5 and then -150, and
        // the up lands at the end point.
        float[] part = {0, 0.25f, 1, 1};
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(down, down + 10 * i, action[i], x + dx * part[i], y + dy * part[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // Lets a row finish springing open or shut before its state is asserted.
        idle(500);
    }

    private static void drag(RecyclerView list, View row, float dx, float dy) {
        touch(list, list.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, dx, dy);
    }

    /** A tap in the middle of the view's place on the list. */
    private static void tap(RecyclerView list, View view) {
        // Both locations are in window coordinates; subtracting the list's origin gives the
        // list-local point that dispatchTouchEvent on the list expects.
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        touch(list, at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f, 0, 0);
    }

    /**
     * Both the flag and a zero scroll are required, so a row left half open fails.
     */
    private static void assertClosed(SwipeItemLayout row) {
        assertFalse(row.isOpen());
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void aRowSlidOpenShowsDeleteAndShareAndItsDeleteRemovesThatVisitor() throws Exception {
        // The returned visitor keeps the card_id that must survive the deletion.
        JSONObject kept = addVisitor("Keep Me", 1, 3);
        addVisitor("Remove Me", 2, 4);
        openMain();
        RecyclerView list = history(2);
        SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(0);
        // Row 0 holds the second visitor added.
        assertEquals("Remove Me", text(row, R.id.tv_title));

        drag(list, row, -150, 0);
        View delete = row.findViewById(R.id.delete), share = row.findViewById(R.id.share);
        assertTrue(row.isOpen());
        assertEquals(delete.getWidth() + share.getWidth(), row.getScrollX()); // both buttons fully in view

        // The tap lands on the delete button's place, which is only within the row while it is
        // open.
        tap(list, delete);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.delete_current), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for one visitor plus the trailing row, with the kept visitor on top; the server
        // must then hold only the kept card_id.
        assertTrue(waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.tv_title).equals("Keep Me")));
        JSONArray left = serverLog(VISITORS);
        assertEquals(1, left.length());
        assertEquals(kept.getString("card_id"), left.getJSONObject(0).getString("card_id"));
    }

    @Test
    public void onlyALongEnoughLeftSlideOpensARowAndATouchElsewhereOnlyClosesIt() throws Exception {
        addVisitor("Ann", 1, 3);
        addVisitor("Ben", 2, 4);
        openMain();
        RecyclerView list = history(2);
        SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(0);
        // The row after the two visitors, used as a place to touch outside the open row.
        View clearRow = list.getChildAt(2);

        drag(list, row, -40, 0); // less than a third of the buttons: springs back
        assertClosed(row);
        drag(list, row, -40, 80); // mostly down
        assertClosed(row);
        drag(list, row, -150, 0);
        assertTrue(row.isOpen());
        drag(list, row, 100, 0); // back to the right
        assertClosed(row);

        drag(list, row, -150, 0);
        Dialog before = ShadowAlertDialog.getLatestDialog();
        tap(list, clearRow); // only closes the open row
        assertClosed(row);
        // No new dialog appeared, so the first tap was used up closing the row.
        assertSame(before, ShadowAlertDialog.getLatestDialog());
        tap(list, clearRow); // now reaches the row
        // With no row open, the tap reaches the trailing row and asks alert_clearAllRecord.
        assertEquals(main.getString(R.string.alert_clearAllRecord),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }
}
