/*
 * Sets Robolectric's ConnectivityManager shadow per connection type before the main screen starts,
 * then checks whether the app's queries run or show the noNetwork dialog.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.HistoryFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest extends MainScreen {
    /**
     * The shadow's network state is set on this manager before openMain, so the first query
     * already meets it.
     */
    private final ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void withoutAMobileRadioWifiServesTheQueries() throws Exception {
        // With no mobile network info and a connected wifi, the status query must still run: an
        // icon appears and no dialog is shown.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        openMain();
        assertTrue(waitFor(() -> icon(0) != null));
        assertNull(dialogText());
    }

    @Test
    public void screensThatQueryShowTheNoNetworkDialog() throws Exception {
        // Both mobile and wifi are reported disconnected.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        openMain();
        String noNetwork = main.getString(R.string.noNetwork);
        // the mailbox tab's status query
        assertEquals(noNetwork, dialogText());
        // The first dialog is dismissed before moving on, so the second check is made after the
        // history page's own query.
        ShadowAlertDialog.getLatestDialog().dismiss();
        // the history page's visitor query
        page(1, HistoryFragment.class);
        assertEquals(noNetwork, dialogText());
    }
}
