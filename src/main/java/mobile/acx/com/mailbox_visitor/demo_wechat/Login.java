/*
 * Drives the login screen: the button reads the form, saves the normalized mailbox address, starts
 * a spinner and hands the fields to NetworkRequest.login. Results come back through
 * mMessageListener, which wraps mMsgHandler. The handler reads the "MsgString" text from each
 * message and chains the steps: a "1" on LOGIN_MAILBOX registers the user, a "1" on
 * LOGIN_ACTIVECODE fetches QR code content, and "login_1" on LOGIN_QRCODE opens MainActivity. Any
 * other text is shown in a dialog and the button and spinner are reset.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.StaticLoadingAnimation;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.ToolInstance;
import mobile.acx.com.mailbox_visitor.demo_wechat.bluetooth.MyApplication;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.NetworkRequest;

public class Login extends Activity {
    private EditText ipAddress, activeCode, pw, name;
    private Button loginBtn;
    private ToolInstance tool;
    private MyApplication application;
    private SQLTool sqlTool;
    private SharedPreferences sharePrefrences;
    private ImageView loading;
    private StaticLoadingAnimation staticLoadingAnimation;
    /**
     * Static, so the listener from the most recently created Login is the one held here and in
     * NetworkRequest.m_MessageListener.
     */
    public static MessageListener mMessageListener;
    private final static String TAG = Login.class.getSimpleName() + " ----------- ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//设置软件盘不自动弹出 并且界面上移
        setContentView(R.layout.activity_login);
        tool = new ToolInstance();
        sqlTool = new SQLTool(this);
        initView();
        // The listener must be built and placed in NetworkRequest's static fields before
        // checkHttpsCer or any login request runs, so that replies reach this screen's handler.
        mMessageListener = new MessageListener(mMsgHandler);
        NetworkRequest.application = this.application;
        NetworkRequest.m_MessageListener = mMessageListener;
        // These preferences are handed to checkHttpsCer with this activity as its context.
        sharePrefrences = getSharedPreferences("SELLER_SETTING_INFO", Context.MODE_MULTI_PROCESS);
        NetworkRequest.checkHttpsCer(this, sharePrefrences);
    }

    private void initView() {
        ipAddress = (EditText) findViewById(R.id.ipAddress);
        activeCode = (EditText) findViewById(R.id.activecode);
        pw = (EditText) findViewById(R.id.pw);
        name = (EditText) findViewById(R.id.name);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        // Each press runs a full validation and request cycle. The button stays disabled until the
        // handler resets it.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAction();
            }
        });
        loading = (ImageView) findViewById(R.id.loading);
        // The spinner stays hidden until a request is actually sent.
        loading.setVisibility(View.GONE);
    }

    private void loginAction() {
        String _ipAddress = ipAddress.getText().toString();
        String _activeCode = activeCode.getText().toString();
        String _pw = pw.getText().toString();
        String _name = name.getText().toString();
        // The entered address is passed through getIpAddress and then saved under
        // "mailBox_ipAddress" before the fields are checked, so a rejected attempt still
        // overwrites the stored address.
        _ipAddress = tool.getIpAddress(_ipAddress);
        sqlTool.updateSQLData("mailBox_ipAddress", _ipAddress);
        // Only the address, activation code and password must be non-empty. An empty name is still
        // sent as a parameter.
        if (!_ipAddress.equals("") && !_activeCode.equals("") && !_pw.equals("")) {
            // The button is disabled to block a second request while one is in flight. Every reply
            // branch in mMsgHandler that ends the attempt enables it again.
            loginBtn.setEnabled(false);
            loading.setBackgroundResource(R.drawable.loading);//将loading图片 设置到imageview上
            loading.setVisibility(View.VISIBLE);
            staticLoadingAnimation = new StaticLoadingAnimation(14);
            staticLoadingAnimation.setDuration(1400);
            // The animation keeps running until a reply arrives and clearAnimation is called in
            // mMsgHandler.
            loading.startAnimation(staticLoadingAnimation);
            // The request body is built by concatenating one NetworkRequest.param piece per field,
            // in the order active_code, password, name.
            String data = NetworkRequest.param("active_code", _activeCode) + NetworkRequest.param("password", _pw)
                    + NetworkRequest.param("name", _name);
            NetworkRequest.login(this, data, _activeCode, _ipAddress, _pw);
        } else {
            ShowRegisterDialog(getString(R.string.noInfo));
        }
    }

    /**
     * This handler is created while the activity is being constructed on the main thread, so it is
     * bound to that thread's looper and can touch views directly.
     */
    Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str;
            switch (msg.what) {
                case MessageType.LOGIN_QRCODE://登录
                    str = msg.getData().getString("MsgString");
                    // Login only succeeds on the exact string "login_1". The reset below still
                    // runs after finish(), which is harmless because the activity is closing.
                    if (str.equals("login_1")) {//登录成功
                        Intent intent = new Intent(Login.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    loginBtn.setEnabled(true);
                    loading.clearAnimation();
                    loading.setVisibility(View.GONE);
                    break;
                case MessageType.LOGIN_MAILBOX:
                    str = msg.getData().getString("MsgString");
                    // On success the next step starts, and the button and spinner are left as they
                    // are because the chain is still in progress.
                    if (str.equals("1")) {
                        // The activation code is read again from the field, not from the value
                        // captured when the button was pressed, so edits made during the request
                        // are picked up.
                        NetworkRequest.RegisterUser(activeCode.getText().toString(), Login.this, "1");
                    } else {
                        loginBtn.setEnabled(true);
                        loading.clearAnimation();
                        loading.setVisibility(View.GONE);
                        ShowRegisterDialog(str);
                    }
                    break;
                case MessageType.LOGIN_ACTIVECODE:
                    str = msg.getData().getString("MsgString");
                    if (str.equals("1")) {
                        NetworkRequest.getQR_Code_Content(Login.this, activeCode.getText().toString(), "");
                    } else {
                        loginBtn.setEnabled(true);
                        loading.clearAnimation();
                        loading.setVisibility(View.GONE);
                        ShowRegisterDialog(str);
                    }
                    break;
            }
        }
    };

    /**
     * Shows the given text with a single OK button. The empty listener means the button only
     * dismisses the dialog.
     */
    protected void ShowRegisterDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
        // getButton returns the button only after show(), so the caps change must come after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//点击空白自动隐藏键盘
        // This callback only receives touches that no child view consumed, and it acts on the
        // press-down phase only.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is still passed to the default handling, so hiding the keyboard does not
        // change how the touch is treated.
        return super.onTouchEvent(event);
    }
}
