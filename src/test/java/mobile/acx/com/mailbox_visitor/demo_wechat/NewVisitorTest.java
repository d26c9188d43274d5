package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.OtherPagerFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.Qrcode_shareFragment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NewVisitorTest extends MainScreens {
    private static String hoursFromNow(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    /** Fills the new-visitor page and presses confirm. */
    private void create(String name) throws Exception {
        View page = page(0, OtherPagerFragment.class).getView();
        ((EditText) page.findViewById(R.id.nameET)).setText(name);
        ((EditText) page.findViewById(R.id.startTimeET)).setText(hoursFromNow(1));
        ((EditText) page.findViewById(R.id.expireTimeET)).setText(hoursFromNow(3));
        page.findViewById(R.id.confirmBtn).performClick();
    }

    @Test
    public void confirmCreatesTheVisitorAndOpensItsCard() throws Exception {
        openMain();
        create("Lee");
        assertTrue(await(() -> main.findFragment(Qrcode_shareFragment.class) != null));
        assertEquals(1, serverCount(VISITORS));
        String visitor = HttpRequest.parseData(server(VISITORS, USER), "log").get(0);
        assertEquals("Lee", HttpRequest.parseDataToString(visitor, "visitor_name"));
        View card = main.findFragment(Qrcode_shareFragment.class).getView();
        assertEquals("Lee", text(card, R.id.nameTextview));
        assertEquals(HttpRequest.parseDataToString(visitor, "card_id"), text(card, R.id.cardNum));
    }

    @Test
    public void anEmptyFieldOrTheVisitorLimitCreatesNothing() throws Exception {
        openMain();
        create("");
        assertEquals(main.getString(R.string.noInfo), ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 7; i++) addVisitor("v" + i); // seed limit: 5 + 2 external
        create("Lee");
        String limit = main.getString(R.string.times_limit1) + 7 + main.getString(R.string.times_limit2);
        assertTrue(await(() -> limit.equals(dialogText())));
        frames(500);
        assertEquals(7, serverCount(VISITORS));
        assertNull(main.findFragment(Qrcode_shareFragment.class));
    }
}
