/*
 * Opens the visitor card in two ways, from the new-visitor form on page 0 and from a history row's
 * share button, and checks the card against the visitor record. assertCard decodes the card's QR
 * bitmap with ZXing and compares it with the record's qr_code, then checks the name, the expiry
 * line and the card number. The last test lists the history first, creates a visitor, and expects
 * that visitor at the top when the history is shown again.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen;

import static org.junit.Assert.*;

/** The visitor card, opened for a new visitor and for a history row. */
@RunWith(RobolectricTestRunner.class)
public class VisitorCardTest extends MainScreen {

    /** Fills the new-visitor form (from now+1h to the given expiry) and confirms it. */
    private View createVisitor(String name, String to) throws Exception {
        View form = page(0, OtherPagerFragment.class).getView();
        ((EditText) form.findViewById(R.id.nameET)).setText(name);
        ((EditText) form.findViewById(R.id.startTimeET)).setText(time(1));
        ((EditText) form.findViewById(R.id.expireTimeET)).setText(to);
        form.findViewById(R.id.confirmBtn).performClick();
        // Returns the form rather than the card, so the caller can check that the form is cleared
        // after Back.
        assertTrue(waitFor(() -> card() != null));
        return form;
    }

    /** The card shows the server's QR code, the name, the expiry and the card number. */
    private View assertCard(JSONObject visitor, String name) throws Exception {
        assertTrue(waitFor(() -> card() != null));
        View card = card();
        // Assumes the image holds a BitmapDrawable; any other drawable fails the cast.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrCodeImg_main)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        // A stride of w gives the row-major ARGB array that RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // decode throws when no QR code is found, which fails the test.
        assertEquals(visitor.getString("qr_code"), new QRCodeReader().decode(bits).getText());
        assertEquals(name, text(card, R.id.nameTextview));
        // The expiry line must be the literal prefix followed by the record's to value, unchanged.
        assertEquals("Expiry at: " + visitor.getString("to"), text(card, R.id.departmentTextView));
        assertEquals(visitor.getString("card_id"), text(card, R.id.cardNum));
        return card;
    }

    @Test
    public void aNewVisitorGetsTheCardOfTheServersQrCodeAndBackReturnsToAnEmptyForm() throws Exception {
        openMain();
        String to = time(3);
        View form = createVisitor("Chan Siu Ming", to);
        JSONObject visitor = serverLog(VISITORS).getJSONObject(0);
        // Confirms that the first server-log entry is the visitor just created, with the expiry
        // that was typed.
        assertEquals(to, visitor.getString("to"));
        assertCard(visitor, "Chan Siu Ming").findViewById(R.id.backBtn).performClick();
        // Back must both remove the card and show the form again.
        assertTrue(waitFor(() -> card() == null && form.isShown()));
        assertEquals("", text(form, R.id.nameET));
        assertEquals("", text(form, R.id.expireTimeET));
    }

    @Test
    public void aHistoryRowsShareOpensTheCardOfThatVisitor() throws Exception {
        JSONObject visitor = addVisitor("Lee Ka Yan", 2, 5);
        openMain();
        history(1).getChildAt(0).findViewById(R.id.share).performClick();
        assertCard(visitor, "Lee Ka Yan");
    }

    /** The card marks the history for a reload when its page shows again. */
    @Test
    public void aHistoryListedBeforeShowsTheNewVisitorWhenOpenedAgain() throws Exception {
        openMain();
        // Listing the history before the visitor exists makes the later check a reload check: the
        // row must come from a fresh list, not the earlier one.
        history(0);
        createVisitor("Ho Wing", time(4));
        card().findViewById(R.id.backBtn).performClick();
        assertTrue(waitFor(() -> card() == null));
        assertEquals("Ho Wing", text(history(1).getChildAt(0), R.id.tv_title));
    }
}
