package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import mobile.acx.com.mailbox_visitor.AppTestSupport;
import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
    private void fill(Login login, String code, String active, String pw) {
        ((EditText) login.findViewById(R.id.ipAddress)).setText(code);
        ((EditText) login.findViewById(R.id.activecode)).setText(active);
        ((EditText) login.findViewById(R.id.pw)).setText(pw);
        ((EditText) login.findViewById(R.id.name)).setText("Chan");
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void goodInputOpensMainActivityAndStoresTheLogin() throws Exception {
        final Login login = startApp();
        fill(login, MAILBOX_CODE, "ACX123", "123456");
        // Login finishes only after the server answers, so the test polls rather than checking
        // once.
        assertTrue(waitFor(() -> login.isFinishing()));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SQLTool sqlTool = new SQLTool(login);
        assertEquals("127.0.0.1:8080", sqlTool.readData("mailBox_ipAddress"));
        assertEquals("ACX123", sqlTool.readData("active_code"));
        assertTrue(sqlTool.readData("card_id").length() > 0);
    }

    @Test
    public void aPasswordWithAmpersandSpaceAndPlusIsSentAsTyped() throws Exception {
        // The seed home's password is changed so that only a password sent exactly as typed
        // matches: an unescaped & would split the query, and a + or space could arrive as a
        // different character.
        standIn.home().put("password", "p&ss +1=");
        final Login login = startApp();
        fill(login, MAILBOX_CODE, "ACX123", "p&ss +1=");
        assertTrue(waitFor(() -> login.isFinishing()));
        assertEquals("p&ss +1=", new SQLTool(login).readData("mailBox_user_pw"));
    }

    @Test
    public void wrongPasswordShowsTheServersTextAndTheButtonWorksAgain() throws Exception {
        final Login login = startApp();
        fill(login, MAILBOX_CODE, "ACX123", "bad");
        final Button button = login.findViewById(R.id.loginBtn);
        // The button is disabled at once on click, before any answer comes back.
        assertFalse(button.isEnabled());
        assertTrue(waitFor(() -> button.isEnabled()));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message text comes from the server's refusal.
        assertEquals("Wrong activation code or password", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void anEmptyFieldShowsNoInfoAndSendsNothing() throws Exception {
        final Login login = startApp();
        // Each form leaves a different one of the three fields empty.
        String[][] forms = {{"", "ACX123", "123456"}, {MAILBOX_CODE, "", "123456"}, {MAILBOX_CODE, "ACX123", ""}};
        for (String[] form : forms) {
            fill(login, form[0], form[1], form[2]);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(login.getString(R.string.noInfo), shadowOf(dialog).getMessage().toString());
            // The button stays enabled, showing that the form was refused before any request
            // started.
            assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
            dialog.dismiss();
        }
        // a request sent would be refused or fail, and its answer would show another dialog
        settle(1000);
        // Three dialogs, one for each form; any dialog from a network answer would raise the
        // count.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertFalse(login.isFinishing());
    }
}
