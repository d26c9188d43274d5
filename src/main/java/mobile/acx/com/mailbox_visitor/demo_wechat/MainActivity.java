/*
 * Main screen after login. It hosts MainFragment through the fragmentation library's
 * SupportActivity and asks for runtime permissions on Android M and later. Depending on the SDK
 * level it either queries images or clears a stored QR code folder. Its handler is registered as
 * MyMessageReceiver's static listener, so incoming messages are parsed by their "action" field.
 * For recycle, reuse and delete actions whose card_id matches the stored "card_id", it calls
 * deleteData and shows a dialog that can only be closed by leaving the activity.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.MyMessageReceiver;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.ToolInstance;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.MainFragment;

public class MainActivity extends SupportActivity {
    private MessageListener messageListener;
    /**
     * Request code used by showContacts and matched again in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//设置软件盘不自动弹出 并且界面上移
        setContentView(R.layout.wechat_activity_main);
        messageListener = new MessageListener(mhandler);
        // The listener is held in a static field, so a newer MainActivity replaces the handler
        // registered by an older one.
        MyMessageReceiver.m_MessageListener = messageListener;
        // After the activity is recreated the fragment can already be restored from saved state,
        // so the root is only loaded when none is found; this avoids stacking a second
        // MainFragment.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showContacts();
        }
        // SDK levels 30 and above take the queryImg path. Level 29 and below delete files under
        // the fixed external storage path instead.
        if (Build.VERSION.SDK_INT > 29) {
            ToolInstance.queryImg(this);
        } else {
            ToolInstance.deleteFolderFile("/storage/emulated/0/ACX_SMARTLIVING/shareQRCode_visitor", true);//清除之前的邮箱二维码
        }
    }

    @Override
    public void onBackPressedSupport() {

        // 把栈内最上面的Fragment出栈
        // Fragment回退栈
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 设置横向动画
        return new DefaultHorizontalAnimator();
    }

    /**
     * The InputMethodManager is fetched once and cached. Each call then hides the keyboard for the
     * window of the view passed in.
     */
    public void onClick(View view) {
        if (imm == null) {
            Log.v(" --- clock", " ----- 2");
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showContacts() {
        // If any one of the four permissions is missing, all four are requested together in a
        // single call, so already granted ones are included again.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.INTERNET,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_NETWORK_STATE,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
            }, BAIDU_READ_PHONE_STATE);
        }
    }

    /**
     * 动态获取后的回调
     *
     * @param requestCode     动态请求传递进来的requestcode
     * @param permissions     所有的权限
     * @param grantResults    对应上面所有的权限的状态
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // An interrupted request delivers empty arrays
                int permission = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                break;
        }
    }
    /**
     * Each message's "MsgString" is parsed twice: first for "action", then for the nested "data"
     * object, from which individual fields such as card_id are read.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = msg.getData().getString("MsgString");
            Log.v(" ---main activity --", " ------- handler message ---- " + data);
            String actionData = HttpRequest.parseDataToString(data, "action");
            // A new SQLTool is created for every incoming message.
            SQLTool sqlTool = new SQLTool(MainActivity.this);
            // "recyle_user" and "reuse" share one branch and one message, spelled exactly as the
            // sender's action names. Only "delete_user" uses the credential message.
            if (actionData.equals("recyle_user") || actionData.equals("reuse")) {
                String data_detail = HttpRequest.parseDataToString(data, "data");
                String card_id = HttpRequest.parseDataToString(data_detail, "card_id");
                String location_id = sqlTool.readData("card_id");
                // Only a message whose card_id equals the locally stored one ends the session.
                // Messages about other cards are ignored.
                if (card_id.equals(location_id)) {
                    sqlTool.deleteData("");
                    ShowRegisterDialogForExit(getString(R.string.message_expirt_data));
                }
            } else if (actionData.equals("add_new_visitor")) {
            } else if (actionData.equals("delete_user")) {
                String data_detail = HttpRequest.parseDataToString(data, "data");
                String card_id = HttpRequest.parseDataToString(data_detail, "card_id");
                String location_id = sqlTool.readData("card_id");
                if (card_id.equals(location_id)) {
                    sqlTool.deleteData("");
                    ShowRegisterDialogForExit(getString(R.string.message_expirt_credential));
                }
            } else if (actionData.equals("mailbox_status")) {//收到邮箱状态更新信息
                String data_detail = HttpRequest.parseDataToString(data, "data");
                String mail_status = HttpRequest.parseDataToString(data_detail, "mail_status");
                String door_status = HttpRequest.parseDataToString(data_detail, "door_status");
                String lockStatus = HttpRequest.parseDataToString(data_detail, "lock_status");
            }
        }
    };
    /**
     * Shows a dialog that cannot be cancelled, so Back or a touch outside cannot dismiss it. The
     * only way out is OK, which finishes the activity.
     */
    protected void ShowRegisterDialogForExit(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.message_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }
}
