// Plain stand-in for the outside sharing SDK (MobTech ShareSDK), not rebuilt: just enough so the app's code runs.
package cn.sharesdk.whatsapp;

public final class WhatsApp {

    public static final String NAME = "WhatsApp";

    private WhatsApp() {
    }
}
