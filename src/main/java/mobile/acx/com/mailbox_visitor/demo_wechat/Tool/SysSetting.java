package mobile.acx.com.mailbox_visitor.demo_wechat.Tool;

/**
 * The settings MyApplication loads from and saves to its preferences.
 */
public class SysSetting {
    // "1" while the visitor history has a new card to show
    public String visitor_history = "";
    // "1" agreed, "2" declined, "" not asked yet
    public String Acceptance_of_privacy_Agreement = "";
}
