package mobile.acx.com.mailbox_visitor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobile.acx.com.mailbox_visitor";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.1";
  public static final int VERSION_CODE = 11;
}
