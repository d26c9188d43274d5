package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mobile.acx.com.mailbox_visitor.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends MainScreen {
    @Before
    public void setUp() throws Exception {
        addVisitor("Ann", 1, 3);
        // Ben is made after Ann, so the newest-first list shows Ben at position 0.
        addVisitor("Ben", 1, 3);
        openMain();
    }

    /**
     * Confirms that the dialog showing carries the expected message, then presses its positive
     * button to agree.
     */
    private void answer(int messageId) {
        assertEquals(main.getString(messageId), dialogText());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheVisitorsDeletesOneAndClearsAll() throws Exception {
        RecyclerView list = history(2);
        assertEquals("Ben", text(row(list, 0), R.id.tv_title));
        assertEquals("Ann", text(row(list, 1), R.id.tv_title));

        row(list, 0).findViewById(R.id.delete).performClick();
        answer(R.string.delete_current);
        // The delete goes through the server, so the test polls until two rows remain: Ann and the
        // clear-all row.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("Ann", text(row(list, 0), R.id.tv_title));
        assertEquals(1, serverLog(VISITORS).length());

        // The last row is the clear-all action, labelled with the same string its dialog shows.
        assertEquals(main.getString(R.string.alert_clearAllRecord), text(row(list, 1), R.id.tv_title));
        row(list, 1).performClick();
        answer(R.string.alert_clearAllRecord);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        // After clearing, the only row left is the no-record placeholder.
        assertEquals(main.getString(R.string.alert_noRecord), text(row(list, 0), R.id.tv_title));
        assertEquals(0, serverLog(VISITORS).length());
        row(list, 0).performClick();
        // The earlier dialog was closed by its button, so a null here means tapping the
        // placeholder opened no new dialog.
        assertNull("nothing to clear, nothing asked", dialogText());
    }
}
