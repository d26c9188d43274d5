package mobile.acx.com.mailbox_visitor.demo_wechat.share.wechat.friends;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;

import java.io.File;

import mobile.acx.com.mailbox_visitor.demo_wechat.share.ResourcesManager;

/**
 * Shares an image file through Wechat, with the title and text from ResourcesManager.
 */
public class WechatShare {

    private final PlatformActionListener listener;

    public WechatShare(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the file is shared; bitmap (the same image) is not used.
     */
    public void shareImage(Bitmap bitmap, File file) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(listener);
        platform.share(ResourcesManager.getInstace(MobSDK.getContext()).imageParams(file));
    }
}
