/*
 * Drives a visitor card's Share button under Robolectric and checks the privacy prompt, the action
 * sheet and the send intents that a share produces. openCard registers MediaStandIn, seeds a
 * visitor and opens its card from the first history row. shareTo and answerPrivacy then tap Share
 * and inspect whichever dialog came up last. MediaStandIn keeps its inserted files in a list, so
 * an item's id is its 1-based list position, and query maps that id back to the file path. The
 * second test first answers the start-up permission request with denials, then grants the
 * permissions and makes every send fail to resolve.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen;
import mobile.acx.com.mailbox_visitor.demo_wechat.bluetooth.MyApplication;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.view.ActionSheet;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a visitor card: the privacy agreement, the sheet, the apps it hands the image to. */
@RunWith(RobolectricTestRunner.class)
public class ShareCardTest extends MainScreen {
    /**
     * The order matters: answerStartRequest pairs these names by index with its results array.
     */
    private static final String[] PERMISSIONS = {INTERNET, WRITE_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE, ACCESS_COARSE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();

    /** The card of a visitor, opened from the history. */
    private View openCard() throws Exception {
        // Registered before the screen opens, so any insert under MediaStore.AUTHORITY reaches
        // MediaStandIn.
        MediaStandIn.register();
        addVisitor("Wong Mei", 1, 4);
        openMain();
        history(1).getChildAt(0).findViewById(R.id.share).performClick();
        // waitFor returning false means the card never appeared, and the assertion fails.
        assertTrue(waitFor(() -> card() != null));
        return card();
    }

    /** Taps Share, then the sheet's row for the platform; the sheet closes. */
    private void shareTo(View card, String platform) {
        card.findViewById(R.id.shareBtn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Fails if a privacy or permission dialog came up instead of the sheet.
        assertTrue(sheet instanceof ActionSheet && sheet.isShowing());
        ArrayList<View> rows = new ArrayList<>();
        // The text match is a case-insensitive contains, and the first match is the one clicked;
        // with no match, rows.get(0) throws IndexOutOfBoundsException.
        sheet.getWindow().getDecorView().findViewsWithText(rows, platform, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        idle(20);
        // A row tap must also dismiss the sheet.
        assertFalse(sheet.isShowing());
    }

    /** Taps Share: the privacy dialog asks (again); the answer is given with the dialog's button. */
    private void answerPrivacy(View card, int button) {
        // Taken before the tap, so assertNotSame proves that this tap opened a new dialog rather
        // than leaving an old one on top.
        Dialog before = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.shareBtn).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(before, ask);
        // Not cancelable, so the prompt can only be answered with one of its buttons.
        assertFalse(shadowOf(ask).isCancelable());
        assertEquals(app.getString(R.string.privacy_statement), shadowOf(ask).getTitle().toString());
        ask.getButton(button).performClick();
        idle(20);
        // The button must not open any further dialog.
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareAsksForThePrivacyAgreementThenHandsTheCardImageToEachApp() throws Exception {
        // Granted up front so sharing skips the missing-permission path covered by the second
        // test.
        shadowOf(app).grantPermissions(PERMISSIONS);
        View card = openCard();
        // The neutral answer must store "2" and leave the prompt to ask again, which the next
        // answerPrivacy call proves.
        answerPrivacy(card, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("2", ((MyApplication) app).sysInfo.Acceptance_of_privacy_Agreement);
        answerPrivacy(card, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", ((MyApplication) app).sysInfo.Acceptance_of_privacy_Agreement);
        // Only the positive answer is also checked in the SELLER_SETTING_INFO preferences.
        assertEquals("1", app.getSharedPreferences("SELLER_SETTING_INFO", 0).getString("Acceptance_of_privacy_Agreement", ""));

        View image = card.findViewById(R.id.qrLayout);
        // A null package means the intent must not be aimed at any app; the other two rows expect
        // their package.
        String[][] platforms = {{"SMS", null}, {"Wechat", "com.tencent.mm"}, {"WhatsApp", "com.whatsapp"}, {"Email", null}};
        for (String[] platform : platforms) {
            shareTo(card, platform[0]);
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(platform[0], Intent.ACTION_SEND, sent.getAction());
            assertEquals(platform[0], platform[1], sent.getPackage());
            // getPath is read as a file-system path, so the stream must be a file at that path; an
            // unreadable file gives a null bitmap and the next line throws.
            Bitmap shared = BitmapFactory.decodeFile(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            // Sizes are compared as "WxH" strings, so a 480x640 layout must give a 480x640 image,
            // and a failure shows both sizes with the platform name.
            assertEquals(platform[0], image.getWidth() + "x" + image.getHeight(), shared.getWidth() + "x" + shared.getHeight());
        }
        // After all four shares the sheet is still the latest dialog, so no error dialog was
        // opened.
        assertTrue("no error dialog after the sheet", ShadowDialog.getLatestDialog() instanceof ActionSheet);
    }

    /** The user's answer to the permission request MainActivity makes at start. */
    private void answerStartRequest(int[] results) {
        // Takes the request that main started at launch, so later getNextStartedActivity calls see
        // only what sharing starts.
        Intent request = shadowOf(app).getNextStartedActivity();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The names and results extras pair by index, so the results array must follow the order
        // of PERMISSIONS.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void aShareThatCannotGoOnTellsTheUser() throws Exception {
        View card = openCard();
        // PackageManager.PERMISSION_DENIED (-1) for each of the four permissions.
        answerStartRequest(new int[]{-1, -1, -1, -1});
        ((MyApplication) app).sysInfo.Acceptance_of_privacy_Agreement = "1";

        shareTo(card, "SMS"); // without the permissions: a dialog and a request, nothing sent
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Nothing else was started, so no send intent went out.
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog missing = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(missing.isShowing());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // checkActivities stays on for the rest of the test, so startActivity throws
        // ActivityNotFoundException for any intent nothing resolves.
        shadowOf(app).checkActivities(true); // no app takes the image: the listener's error dialog
        shareTo(card, "WhatsApp");
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(missing, error);
        // Checks only that the exception class name appears in the message text.
        assertTrue(shadowOf(error).getMessage().toString().contains("ActivityNotFoundException"));
    }

    /** Stands in for the phone's MediaStore (authority "media"): an inserted image is a file in the cache dir. */
    public static class MediaStandIn extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        static void register() {
            Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        }

        /** Robolectric's resolver hands out the stream registered for the new item: to the file. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null DISPLAY_NAME makes the File constructor throw NullPointerException.
            File file = new File(getContext().getCacheDir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            files.add(file);
            // The id equals the new list size: the first insert gets id 1, which query turns back
            // into files.get(0).
            Uri item = ContentUris.withAppendedId(uri, files.size());
            // A new FileOutputStream is opened each time the item is opened for writing, and the
            // checked FileNotFoundException is rethrown unchecked.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return item;
        }

        /** An item's file path (DATA); the collection is empty. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            String id = uri.getLastPathSegment();
            // Only a numeric last segment gives a row. For example, ".../3" returns files.get(2),
            // a collection URI returns an empty cursor, and an id past the list throws.
            if (id.matches("\\d+")) cursor.addRow(new Object[]{files.get(Integer.parseInt(id) - 1).getAbsolutePath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Every URI reports image/png, whatever the item.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
