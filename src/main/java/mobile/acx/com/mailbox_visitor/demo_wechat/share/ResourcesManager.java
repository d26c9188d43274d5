package mobile.acx.com.mailbox_visitor.demo_wechat.share;

import android.content.Context;

import java.io.File;

import cn.sharesdk.framework.Platform;

import mobile.acx.com.mailbox_visitor.R;

/**
 * Text and title that a share carries, read from the app's string resources.
 */
public class ResourcesManager {

    private static ResourcesManager instance;

    private final Context context;

    private ResourcesManager(Context context) {
        this.context = context;
    }

    /**
     * The first call with a non-null context fixes the (application) context used afterwards.
     * Until then the instance has no context and its strings are empty.
     */
    public static synchronized ResourcesManager getInstace(Context context) {
        if (instance == null || (instance.context == null && context != null)) {
            Context app = context == null ? null : context.getApplicationContext();
            instance = new ResourcesManager(app != null ? app : context);
        }
        return instance;
    }

    public String getText() {
        return context == null ? "" : context.getString(R.string.share_text);
    }

    public String getTitle() {
        return context == null ? "" : context.getString(R.string.share_title);
    }

    /**
     * What an image share carries: the image file, this title and text.
     */
    public Platform.ShareParams imageParams(File file) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(getTitle());
        params.setText(getText());
        params.setImagePath(file.getAbsolutePath());
        params.setShareType(Platform.SHARE_IMAGE);
        return params;
    }
}
