// Plain stand-in for the outside sharing SDK (MobTech ShareSDK), not rebuilt: just enough so the app's code runs.
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
