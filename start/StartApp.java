// The start: runs the mailbox server stand-in on loopback and opens the launcher, StartActivity,
// under Robolectric as a phone would (MyApplication first, then the screen StartActivity starts).
// It prints which screen opened and writes target/start-screen.png. Run: see README.
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mailboxserver.MailboxServer;
import mobile.acx.com.mailbox_visitor.demo_wechat.StartActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make decor.draw paint real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Read from the "port" system property, defaulting to 8080; a non-numeric value throws
        // before the server starts.
        int port = Integer.parseInt(System.getProperty("port", "8080"));
        MailboxServer server = MailboxServer.start(port);
        try {
            Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
            // The launcher's intent is read rather than followed; if the launcher starts nothing
            // this is null and the next line throws.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Built with the launcher's intent so its extras reach the screen.
            Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
            // Twenty rounds of idling, each followed by a 100 ms sleep (about two seconds), let
            // work posted to the main looper finish before drawing.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            System.out.println("Mailbox server stand-in on 127.0.0.1:" + port);
            System.out.println("Opened screen: " + screen.getClass().getSimpleName());
            View decor = screen.getWindow().getDecorView();
            // createBitmap throws if the decor view has zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // A relative path, so the target directory must exist in the working directory.
            File png = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // The server stops even when a step above throws.
            server.stop();
        }
    }
}
