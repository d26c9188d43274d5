package mobile.acx.com.mailbox_visitor.demo_wechat.share.email;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;

import com.mob.MobSDK;

import java.io.File;

import mobile.acx.com.mailbox_visitor.demo_wechat.share.ResourcesManager;

/**
 * Shares an image file through Email, with the title and text from ResourcesManager.
 */
public class EmailShare {

    private final PlatformActionListener listener;

    public EmailShare(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the file is shared; fileName is not used.
     */
    public void shareImage(String fileName, File file) {
        Platform platform = ShareSDK.getPlatform(Email.NAME);
        platform.setPlatformActionListener(listener);
        platform.share(ResourcesManager.getInstace(MobSDK.getContext()).imageParams(file));
    }
}
