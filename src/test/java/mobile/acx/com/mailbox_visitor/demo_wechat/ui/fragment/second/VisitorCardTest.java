package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second;

import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobile.acx.com.mailbox_visitor.R;

import static org.junit.Assert.*;

/** The visitor card, opened for a new visitor and for a history row. */
@RunWith(RobolectricTestRunner.class)
public class VisitorCardTest extends VisitorTestBase {

    /** Fills the new-visitor form (from now+1h to the given expiry) and confirms it. */
    private View createVisitor(String name, String to) throws Exception {
        View form = openVisitors(0, OtherPagerFragment.class).getView();
        ((EditText) form.findViewById(R.id.nameET)).setText(name);
        ((EditText) form.findViewById(R.id.startTimeET)).setText(time(1));
        ((EditText) form.findViewById(R.id.expireTimeET)).setText(to);
        form.findViewById(R.id.confirmBtn).performClick();
        assertTrue(until(() -> card() != null));
        return form;
    }

    @Test
    public void aNewVisitorGetsTheCardOfTheServersQrCodeAndBackReturnsToAnEmptyForm() throws Exception {
        openApp();
        String to = time(3);
        View form = createVisitor("Chan Siu Ming", to);
        JSONObject visitor = serverVisitors().getJSONObject(0);
        assertEquals(to, visitor.getString("to"));
        assertCard(visitor, "Chan Siu Ming").findViewById(R.id.backBtn).performClick();
        assertTrue(until(() -> card() == null && form.isShown()));
        assertEquals("", text(form, R.id.nameET));
        assertEquals("", text(form, R.id.expireTimeET));
    }

    @Test
    public void aHistoryRowsShareOpensTheCardOfThatVisitor() throws Exception {
        JSONObject visitor = seedVisitor("Lee Ka Yan", 2, 5);
        openApp();
        history(1).getChildAt(0).findViewById(R.id.share).performClick();
        assertCard(visitor, "Lee Ka Yan");
    }

    /** The card marks the history for a reload when its page shows again. */
    @Test
    public void aHistoryListedBeforeShowsTheNewVisitorWhenOpenedAgain() throws Exception {
        openApp();
        history(0);
        createVisitor("Ho Wing", time(4));
        card().findViewById(R.id.backBtn).performClick();
        assertTrue(until(() -> card() == null));
        assertEquals("Ho Wing", text(history(1).getChildAt(0), R.id.tv_title));
    }
}
