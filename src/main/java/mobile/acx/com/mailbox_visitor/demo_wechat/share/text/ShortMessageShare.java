package mobile.acx.com.mailbox_visitor.demo_wechat.share.text;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;

import com.mob.MobSDK;

import java.io.File;

import mobile.acx.com.mailbox_visitor.demo_wechat.share.ResourcesManager;

/**
 * Shares an image file through ShortMessage, with the title and text from ResourcesManager.
 */
public class ShortMessageShare {

    private final PlatformActionListener listener;

    public ShortMessageShare(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the file is shared; fileName is not used.
     */
    public void shareImage(String fileName, File file) {
        Platform platform = ShareSDK.getPlatform(ShortMessage.NAME);
        platform.setPlatformActionListener(listener);
        platform.share(ResourcesManager.getInstace(MobSDK.getContext()).imageParams(file));
    }
}
