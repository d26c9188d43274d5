// Plain stand-in for the outside sharing SDK (MobTech ShareSDK), not rebuilt: just enough so the app's code runs.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * The apps shared to are not rebuilt: share() hands the image to them with an ACTION_SEND intent
 * (image/png, EXTRA_STREAM), aimed at the app's package for Wechat and WhatsApp and left to the
 * system chooser otherwise, then reports onComplete, or onError when the image is missing or no
 * app takes it.
 */
public class Platform {

    public static final int SHARE_IMAGE = 2;

    private static final int ACTION_SHARE = 9;
    private static final String AUTHORITY = "mobile.acx.com.mailbox_visitor.fileprovider";

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        try {
            Context context = MobSDK.getContext();
            if (context == null) {
                throw new IllegalStateException("MobSDK.init was not called");
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri(context, params));
            if (params.title != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
            }
            if (params.text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, params.text);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            if ("Wechat".equals(name)) {
                intent.setPackage("com.tencent.mm");
            } else if ("WhatsApp".equals(name)) {
                intent.setPackage("com.whatsapp");
            }
            context.startActivity(intent);
        } catch (IOException | RuntimeException e) { // incl. ActivityNotFoundException
            if (l != null) {
                l.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (l != null) {
            l.onComplete(this, ACTION_SHARE, params.toMap());
        }
    }

    /**
     * The image path if one was set, otherwise the image data
     * written to the cache dir. A file gets a FileProvider URI when it lies under one of the
     * provider's roots, else its file URI.
     */
    private static Uri imageUri(Context context, ShareParams params) throws IOException {
        File file;
        if (params.imagePath != null && params.imagePath.length() > 0) {
            file = new File(params.imagePath);
            if (!file.isFile()) {
                throw new FileNotFoundException("image not found: " + params.imagePath);
            }
        } else if (params.imageData != null) {
            File dir = new File(context.getCacheDir(), "share");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
            OutputStream out = new FileOutputStream(file);
            try {
                params.imageData.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } else {
            throw new FileNotFoundException("no image to share");
        }
        try {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        } catch (RuntimeException notUnderProviderRoot) {
            return Uri.fromFile(file);
        }
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        HashMap<String, Object> toMap() {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("text", text);
            map.put("title", title);
            map.put("imagePath", imagePath);
            map.put("imageData", imageData);
            map.put("shareType", shareType);
            return map;
        }
    }
}
