package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second;

import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

import mailboxserver.MailboxServer;
import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainActivity;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.MainFragment;

import static mobile.acx.com.mailbox_visitor.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The server around each test, and the steps the visitor tests share: visitors tab, history, card. */
public abstract class VisitorTestBase {
    private MailboxServer server;
    protected MainActivity activity;

    @Before
    public void startServerStandIn() throws Exception {
        server = startServer();
    }

    /** Also removes the screens, which stops the mailbox tab's polling thread. */
    @After
    public void stopServerStandIn() {
        if (activity != null) {
            FragmentTransaction removal = activity.getSupportFragmentManager().beginTransaction();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) removal.remove(f);
            removal.commitNowAllowingStateLoss();
        }
        server.stop();
    }

    /** A visitor made before the app starts; from and to are hours from now. */
    static JSONObject seedVisitor(String name, int from, int to) throws Exception {
        return call("query_one_visitor", "&visitor_name=" + name + "&from=" + time(from) + "&to=" + time(to));
    }

    /** The server's visitors, newest first. */
    static JSONArray serverVisitors() throws Exception {
        return call("query_top_visitor_record", "").getJSONArray("log");
    }

    private static JSONObject call(String call, String params) throws Exception {
        String url = "http://127.0.0.1:" + PORT + "/api/" + call + "?user_id=resident01&password=123456" + params;
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    static String time(int hoursFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + hoursFromNow * 3600_000L));
    }

    /** Logs in and opens the main screen. Its mailbox icons pulse forever, so frames run only in idle(). */
    void openApp() throws Exception {
        ShadowChoreographer.setPaused(true);
        storeLogin(RuntimeEnvironment.getApplication());
        activity = startApp();
        idle(20);
    }

    /** Runs the main looper with the clock moved on (frames, animations, delayed posts). */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits, with frames running, until the condition holds. */
    static boolean until(Callable<Boolean> condition) throws Exception {
        return waitFor(() -> {
            idle(20);
            return condition.call();
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Fragment visitorsTab() {
        MainFragment main = activity.findFragment(MainFragment.class);
        return main.getChildFragmentManager().findFragmentByTag(WechatSecondTabFragment.class.getName());
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : visitorsTab().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /** Taps the visitors tab, then (once its pages are laid out) its page tab: 0 new visitor, 1 history. */
    <T extends Fragment> T openVisitors(int position, Class<T> type) throws Exception {
        TabLayout bar = activity.findViewById(R.id.bottomBar);
        if (bar.getSelectedTabPosition() != 1) bar.getTabAt(1).select();
        assertTrue(until(() -> page(OtherPagerFragment.class) != null && page(HistoryFragment.class) != null));
        ((TabLayout) visitorsTab().getView().findViewById(R.id.tab)).getTabAt(position).select();
        assertTrue(until(() -> page(type).getUserVisibleHint()));
        return page(type);
    }

    /** The history list once it shows the given number of visitors (and its clear row). */
    RecyclerView history(int visitors) throws Exception {
        RecyclerView list = openVisitors(1, HistoryFragment.class).getView().findViewById(R.id.recy);
        assertTrue(until(() -> list.getAdapter().getItemCount() == visitors + 1 && list.getChildCount() == visitors + 1));
        return list;
    }

    /** The card screen, when open. */
    View card() {
        Fragment f = activity.findFragment(Qrcode_shareFragment.class);
        return f != null && f.isResumed() ? f.getView() : null;
    }

    /** The card shows the server's QR code, the name, the expiry and the card number. */
    View assertCard(JSONObject visitor, String name) throws Exception {
        assertTrue(until(() -> card() != null));
        View card = card();
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrCodeImg_main)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(visitor.getString("qr_code"), new QRCodeReader().decode(bits).getText());
        assertEquals(name, text(card, R.id.nameTextview));
        assertEquals("Expiry at: " + visitor.getString("to"), text(card, R.id.departmentTextView));
        assertEquals(visitor.getString("card_id"), text(card, R.id.cardNum));
        return card;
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
            File file = new File(getContext().getCacheDir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            files.add(file);
            Uri item = ContentUris.withAppendedId(uri, files.size());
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
            if (id.matches("\\d+")) cursor.addRow(new Object[]{files.get(Integer.parseInt(id) - 1).getAbsolutePath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
