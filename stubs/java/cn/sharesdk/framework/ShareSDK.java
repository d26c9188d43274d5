// Plain stand-in for the outside sharing SDK (MobTech ShareSDK), not rebuilt: just enough so the app's code runs.
package cn.sharesdk.framework;

public final class ShareSDK {

    private ShareSDK() {
    }

    /**
     * A new platform for the name; names other than the known apps share to any app that takes an image.
     */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
