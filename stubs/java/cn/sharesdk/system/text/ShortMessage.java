// Plain stand-in for the outside sharing SDK (MobTech ShareSDK), not rebuilt: just enough so the app's code runs.
package cn.sharesdk.system.text;

public final class ShortMessage {

    public static final String NAME = "ShortMessage";

    private ShortMessage() {
    }
}
