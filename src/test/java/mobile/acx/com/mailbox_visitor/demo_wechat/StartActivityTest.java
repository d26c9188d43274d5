/*
 * Tests the start routing and SQLTool storage without MainScreen, through AppTestSupport's static
 * startApp, storeLogin and destroyAll. It checks the seeded rows, the language chosen from the
 * device locale, Login versus MainActivity depending on the stored active_code and card_id, the
 * refusal of partial wide-table writes, and deleteData's reseeding. tearDown restores the default
 * locale and destroys the activities so that neither carries over into other tests.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;

import static mobile.acx.com.mailbox_visitor.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Taken when the test instance is built, before any test changes the default locale.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(deviceLocale);
        destroyAll();
    }

    /**
     * Starts the app, requires the Login screen and returns its login button text, which shows the
     * language in use.
     */
    private String loginLabel() throws Exception {
        Activity login = startApp();
        assertTrue(login instanceof Login);
        return ((Button) login.findViewById(R.id.loginBtn)).getText().toString();
    }

    @Test
    public void firstStartSeedsTheDatabaseTakesTheDeviceLanguageAndOpensLogin() throws Exception {
        SQLTool sqlTool = new SQLTool(app);
        // A new SQLTool already reads the seeded values: license_key_index "1" and an empty
        // language.
        assertEquals("1", sqlTool.readData("license_key_index"));
        assertEquals("", sqlTool.readData("language"));
        // Chinese devices are used as they are and nothing is stored
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("登录", loginLabel());
        assertEquals("", sqlTool.readData("language"));
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("登入", loginLabel());
        assertEquals("", sqlTool.readData("language"));
        // also when the locale carries a script
        Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
        assertEquals("登录", loginLabel());
        assertEquals("", sqlTool.readData("language"));
        // any other language is stored as English, which later starts keep
        Locale.setDefault(Locale.GERMANY);
        assertEquals("Log in", loginLabel());
        assertEquals("en", sqlTool.readData("language"));
        // Once "en" is stored it wins over the device locale, so a Chinese device now gets the
        // English label.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("Log in", loginLabel());
    }

    @Test
    public void aStoredActiveCodeAndCardOpenMainActivityElseLogin() throws Exception {
        storeLogin();
        // The default stored login opens MainActivity; the active_code "A", or an empty card_id
        // beside the code "ACX123", sends the start back to Login.
        assertTrue(startApp() instanceof MainActivity);
        SQLTool sqlTool = new SQLTool(app);
        sqlTool.updateSQLData("active_code", "A");
        assertTrue(startApp() instanceof Login);
        sqlTool.updateSQLData("active_code", "ACX123");
        sqlTool.updateSQLData("card_id", "");
        assertTrue(startApp() instanceof Login);
    }

    @Test
    public void theAddressLoginStoresReadsBackOnTheNextStart() throws Exception {
        Login login = startApp();
        ((EditText) login.findViewById(R.id.ipAddress)).setText(MAILBOX_CODE);
        // Pressing login with MAILBOX_CODE in the address field stores its address under
        // mailBox_ipAddress; without an active code and card the next start still shows Login.
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(startApp() instanceof Login);
        assertEquals("127.0.0.1:8080", new SQLTool(app).readData("mailBox_ipAddress"));
    }

    @Test
    public void wideTableWritesMissingAKeyReportFailure() {
        SQLTool sqlTool = new SQLTool(app);
        // JSON holding only active_code lacks the other keys, so both the insert into
        // mailbox_table and the sqlVersion2 update of acx_table return false.
        String partial = "{\"active_code\":\"ACX123\"}";
        assertFalse(sqlTool.sqlInsertSQLData("mailbox_table", partial));
        assertFalse(sqlTool.sqlUpdateAllInfoSQLData("acx_table", partial, SQLTool.sqlVersion2));
    }

    @Test
    public void deleteDataEmptiesTheLoginAndSeedsTheRowsAgain() throws Exception {
        storeLogin();
        SQLTool sqlTool = new SQLTool(app);
        // deleteData("") clears the stored login (card_id becomes "") and seeds the rows again
        // (license_key_index "1"), so the next start shows Login.
        sqlTool.deleteData("");
        assertEquals("", sqlTool.readData("card_id"));
        assertEquals("1", sqlTool.readData("license_key_index"));
        assertTrue(startApp() instanceof Login);
        // The reseeded table still takes updates and reads them back.
        sqlTool.updateSQLData("mailBox_ipAddress", "127.0.0.1:8080");
        assertEquals("127.0.0.1:8080", sqlTool.readData("mailBox_ipAddress"));
    }
}
