/*
 * Tests the new-visitor page of the visitors tab: create fills the name, start and expiry fields
 * and presses confirm, and the result is read from the server's VISITORS log, the card screen, the
 * latest toast or the latest dialog. The cases are a successful creation, a failing request, an
 * empty field and the visitor limit.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.OtherPagerFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.Qrcode_shareFragment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NewVisitorTest extends MainScreen {
    /** Fills the new-visitor page and presses confirm; returns the page. */
    private View create(String name) throws Exception {
        // page(0, ...) selects the visitors tab and its first page and waits until that page is
        // visible, so its fields exist before they are filled.
        View page = page(0, OtherPagerFragment.class).getView();
        ((EditText) page.findViewById(R.id.nameET)).setText(name);
        ((EditText) page.findViewById(R.id.startTimeET)).setText(time(1));
        ((EditText) page.findViewById(R.id.expireTimeET)).setText(time(3));
        // The page is returned so a caller can inspect its loading view and button after the
        // request.
        page.findViewById(R.id.confirmBtn).performClick();
        return page;
    }

    @Test
    public void confirmCreatesTheVisitorAndOpensItsCard() throws Exception {
        openMain();
        create("Lee");
        assertTrue(waitFor(() -> card() != null));
        // Exactly one visitor reaches the server, and the card shows the name sent together with
        // the card_id the server gave it.
        assertEquals(1, serverLog(VISITORS).length());
        JSONObject visitor = serverLog(VISITORS).getJSONObject(0);
        assertEquals("Lee", visitor.getString("visitor_name"));
        assertEquals("Lee", text(card(), R.id.nameTextview));
        assertEquals(visitor.getString("card_id"), text(card(), R.id.cardNum));
    }

    @Test
    public void anUnreachableServerLeavesTheFormUsable() throws Exception {
        // The stored mailbox address points at a local port where the request fails.
        openMain("mailBox_ipAddress", "127.0.0.1:1");
        View page = create("Lee");
        View loading = page.findViewById(R.id.loading);
        // the spinner was set up for the request, and is gone again
        assertTrue(waitFor(() -> loading.getBackground() != null));
        settle(500);
        // After the failure the confirm button is enabled again and the spinner is hidden, so the
        // form can be sent again.
        assertTrue(page.findViewById(R.id.confirmBtn).isEnabled());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void anEmptyFieldOrTheVisitorLimitCreatesNothing() throws Exception {
        openMain();
        // An empty name only brings up the noInfo toast.
        create("");
        assertEquals(main.getString(R.string.noInfo), ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 7; i++) addVisitor("v" + i, 1, 3); // seed limit: 5 + 2 external
        create("Lee");
        // The limit message joins times_limit1, the count 7 and times_limit2.
        String limit = main.getString(R.string.times_limit1) + 7 + main.getString(R.string.times_limit2);
        assertTrue(waitFor(() -> limit.equals(dialogText())));
        settle(500);
        // The server still holds only the seven visitors, and no card screen was opened.
        assertEquals(7, serverLog(VISITORS).length());
        assertNull(main.findFragment(Qrcode_shareFragment.class));
    }
}
