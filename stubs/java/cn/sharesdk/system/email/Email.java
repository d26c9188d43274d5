// Plain stand-in for the outside sharing SDK (MobTech ShareSDK), not rebuilt: just enough so the app's code runs.
package cn.sharesdk.system.email;

public final class Email {

    public static final String NAME = "Email";

    private Email() {
    }
}
