/*
 * Collects a visitor's name, purpose, start time and expire time, then asks the server to create
 * that visitor and opens a QR share screen with the result. A confirm tap validates the form and
 * requests the user's settings through getVisitorInfo. The reply comes back through mMsgHandler,
 * which either calls queryOneVisitor directly or first runs checkNumberLimitWithData against the
 * visitor quota. A single TimePickerView serves both time fields, and editIndex records which
 * field opened it. The two Handlers receive messages through listeners stored in static fields on
 * NetworkRequest and Qrcode_shareFragment, so whichever listener was assigned last gets the
 * messages.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.yokeyword.fragmentation.SupportFragment;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.StaticLoadingAnimation;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.ToolInstance;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener_visito_new;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.NetworkRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.MainFragment;

public class OtherPagerFragment extends SupportFragment {
    /**
     * Input fields of the form; name, start time and expire time are required before a request is
     * sent, while purpose may stay empty.
     */
    private EditText nameET,purposeET,startTimeET,expireTimeET;
    private Button confirmBtn;
    private ToolInstance tool;
    private SQLTool sqlTool;
    private TextView namtTV,purposeTV,startTV,expireTV;
    private ImageView loading;
    private StaticLoadingAnimation staticLoadingAnimation;
    private MessageListener messageListener;
    private MessageListener_visito_new messageListener_visito_new;
    private InputMethodManager imm;
    /**
     * One picker shared by both time fields; it is built once in initTimePicker, after the touch
     * listeners that use it are registered but before any touch can reach them.
     */
    private TimePickerView pvTime;
    /**
     * Holds "start" or "expire" to tell the picker callbacks which field is being edited; it stays
     * null until a time field has been touched.
     */
    private String editIndex;

    /**
     * Receives server replies forwarded by messageListener. A settings reply of "0" skips the
     * quota check and creates the visitor at once; any other reply is the settings data to check
     * against the quota.
     */
    private Handler mMsgHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The payload travels in the message Bundle under the key "MsgString"; a message
            // without it would leave aMsgString null and fail at equals.
            String aMsgString = msg.getData().getString("MsgString");
            Log.v(" ---- ","visitor --create visitor -------  "+aMsgString);
            switch (msg.what) {
                case MessageType.VISITOR_GET_SETTING:
                    if(aMsgString.equals("0")){
                        queryOneVisitor();
                    }else{
                        // 检查访客数量限制
                        checkNumberLimitWithData(aMsgString);
                    }

                    break;
                case MessageType.VISITOR_CREATE:
                    Log.v(" -- "," ---- 创建结束 --- ");
                    break;
            }
        }
    };

    /**
     * Receives the VISITOR_NEW signal through messageListener_visito_new and resets the whole form
     * so a fresh visitor can be entered; the payload string is read but not used.
     */
    Handler handler_new = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData().getString("MsgString_visitor");
            switch (msg.what) {
                case MessageType.VISITOR_NEW:
                    // 清空输入
                    nameET.setText("");
                    purposeET.setText("");
                    startTimeET.setText("");
                    expireTimeET.setText("");
                    break;
            }

        }
    };

    /**
     * Factory that puts the given string into the arguments Bundle before the fragment is
     * attached.
     */
    public static OtherPagerFragment newInstance(String param) {
        Bundle args = new Bundle();
        OtherPagerFragment fragment = new OtherPagerFragment();
        args.putString("", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form layout and wires every view, listener and the picker in initView
        // before the view is returned.
        View view = inflater.inflate(R.layout.wechat_fragment_tab_second_pager_other, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Creates the helpers and listeners, finds the views and registers the click and touch
        // handlers that drive the whole request flow.
        tool = new ToolInstance();
        nameET = (EditText) view.findViewById(R.id.nameET);
        purposeET = (EditText) view.findViewById(R.id.purposeET);
        startTimeET = (EditText) view.findViewById(R.id.startTimeET);
        expireTimeET = (EditText) view.findViewById(R.id.expireTimeET);
        confirmBtn = (Button)view.findViewById(R.id.confirmBtn);
        namtTV = (TextView)view.findViewById(R.id.nameTV);
        purposeTV = (TextView)view.findViewById(R.id.purposeTV);
        startTV = (TextView)view.findViewById(R.id.startTimeTV);
        expireTV = (TextView)view.findViewById(R.id.expireTimeTV);
        setTextViewInfo();
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three required fields must hold at least one character; otherwise a toast is
                // shown and nothing is sent.
                if(!(nameET.getText().toString().length() >= 1 && startTimeET.getText().toString().length() >= 1 && expireTimeET.getText().toString().length() >= 1)){
                    Toast.makeText(_mActivity,getString(R.string.noInfo), Toast.LENGTH_LONG).show();
                }else{
                    // A network state of "0" shows a dialog instead of starting the request chain.
                    String networking_state = tool.getNetworkingState(_mActivity);
                    if (networking_state.equals("0")) {
                        // 无网络
                        ShowRegisterDialog(getString(R.string.noNetwork));
                    } else {
                        // 开始创建
                        getVisitorInfo();
                    }
                }
            }
        });
        // Local storage is read for the saved user id and password each time a request is built.
        this.sqlTool = new SQLTool(_mActivity);
        // 初始化监听器
        messageListener = new MessageListener(mMsgHandler);
        // NetworkRequest keeps its listener in a static field, so this assignment routes replies
        // to mMsgHandler; the same assignment is repeated before each request.
        NetworkRequest.m_MessageListener = messageListener;
        messageListener_visito_new = new MessageListener_visito_new(handler_new);
        // Stored on Qrcode_shareFragment so code there can send VISITOR_NEW back to handler_new
        // and clear this form.
        Qrcode_shareFragment.messageListener_visito_new = messageListener_visito_new;

        // Opens the picker for the expire field, preselecting an hour after the start time when
        // one is set, or the current time otherwise.
        expireTimeET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Input type 0 keeps the soft keyboard from opening, so the field is filled only
                // by the picker.
                expireTimeET.setInputType(0);
                editIndex = "expire";
                String startTime_text = startTimeET.getText().toString();
                Calendar calendar = Calendar.getInstance();
                Date originalDate = new Date();
                calendar.setTime(originalDate);
                // With no start time there is no lower bound to apply, so the picker opens at the
                // current time.
                if(startTime_text.length() < 1){
                    calendar = Calendar.getInstance();
                    pvTime.setDate(calendar);
                }else{
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        Date date = formatter.parse(startTime_text);
                        Calendar calendar_lowestlimit = Calendar.getInstance();
                        calendar_lowestlimit.setTime(date);
                        // Example: a start of 2:00 PM preselects 3:00 PM, the earliest expire time
                        // the change listener allows; an unparsable start leaves the picker's date
                        // as it was.
                        calendar_lowestlimit.add(Calendar.HOUR,1);
                        pvTime.setDate(calendar_lowestlimit);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                pvTime.show();
                // Returning false leaves the touch event unconsumed, so the field still handles it
                // normally.
                return false;
            }
        });

        // Opens the same picker for the start field; the range checks happen while scrolling and
        // on confirm.
        startTimeET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startTimeET.setInputType(0);
                editIndex = "start";
                pvTime.show();
                return false;
            }
        });




        // The loading image is hidden until queryOneVisitor starts its animation.
        loading = (ImageView) view.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        // Must run after the touch listeners are set but before any touch, because both listeners
        // call pvTime.
        initTimePicker();
    }

    /**
     * Loads every label and the button text from string resources; onResume calls it again.
     */
    private void setTextViewInfo(){
        namtTV.setText(getResources().getString(R.string.name));
        purposeTV.setText(getResources().getString(R.string.purpose));
        startTV.setText(getResources().getString(R.string.start_time));
        expireTV.setText(getResources().getString(R.string.expire_time));
        confirmBtn.setText(getResources().getString(R.string.message_ok));
    }
    /**
     * First step after a valid confirm: asks for the user's settings, whose reply reaches
     * mMsgHandler as VISITOR_GET_SETTING.
     */
    private void getVisitorInfo(){
        // Parameters are joined as an ampersand-separated query string, each value URL-encoded.
        String aData = "&user_id=" + encodeParam(sqlTool.readData("mailBox_user_id")) + "&password=" + encodeParam(sqlTool.readData("mailBox_user_pw"));
        NetworkRequest.m_MessageListener = messageListener;
        // 先请求用户设置
        NetworkRequest.query_home_setting(_mActivity,aData);
    }
    /**
     * Sends the create request with the user's credentials and the form values, showing a spinning
     * indicator and disabling the confirm button until the callback returns.
     */
    private void queryOneVisitor(){
        NetworkRequest.m_MessageListener = messageListener;
        // Disabling the button keeps a second tap from sending a duplicate request while one is in
        // flight.
        confirmBtn.setEnabled(false);
        loading.setBackgroundResource(R.drawable.loading);
        loading.setVisibility(View.VISIBLE);
        // Rotation animation of the loading image, set to last 1400 ms per cycle.
        staticLoadingAnimation = new StaticLoadingAnimation(14);
        staticLoadingAnimation.setDuration(1400);
        loading.startAnimation(staticLoadingAnimation);
        // The time fields are sent in the picker's "yyyy-MM-dd HH:mm" form, for example "&from="
        // followed by the encoded start time.
        String aData = "&user_id=" + encodeParam(sqlTool.readData("mailBox_user_id")) + "&password=" + encodeParam(sqlTool.readData("mailBox_user_pw")) + "&from="+encodeParam(startTimeET.getText().toString())+"&to="+encodeParam(expireTimeET.getText().toString())+"&visitor_name="+encodeParam(nameET.getText().toString())+"&remark="+encodeParam(purposeET.getText().toString());
        // The callback may run off the main thread, so onSuccess posts every view change through
        // runOnUiThread.
        NetworkRequest.query_one_visitor(_mActivity, aData, new NetworkRequest.NetWorkCallback() {
            @Override
            public void onSuccess(final String successMsg) {
                Log.v(" ==== "," ----- success msg --- "+successMsg);
                _mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A reply of "0" means no visitor was created: the form is just unlocked.
                        // Any other reply is passed on as the share data.
                        if(successMsg.equals("0")){
                            confirmBtn.setEnabled(true);
                            loading.clearAnimation();
                            loading.setVisibility(View.GONE);
                        }else{
                            confirmBtn.setEnabled(true);
                            loading.clearAnimation();
                            loading.setVisibility(View.GONE);
                            Log.v(" -- "," ---- 正在移除动画，并且准备跳转到分享二维码界面 --- ");
                            // The fragment sits two levels below MainFragment, which starts the
                            // share screen as a sibling of its own container.
                            MainFragment mainFragment = (MainFragment) getParentFragment().getParentFragment();
                            // Passes the reply, the visitor name and the mode "new" to the share
                            // screen.
                            mainFragment.startBrotherFragment(Qrcode_shareFragment.newInstance(successMsg,nameET.getText().toString(),"new"));
                        }
                    }

                });
            }

            @Override
            public void onFailure(String failureMsg) {
                Log.v(" --- "," ---- failure ----");
                // Unreached server: the form works again, as after a refusal
                onSuccess("0");
            }
        });
    }
    /**
     * URL-encodes one parameter value as UTF-8; the catch returns the value unchanged, though
     * UTF-8 is a charset every Java platform must support.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
    /**
     * Reads the quota fields from the settings reply and decides whether another visitor may be
     * created, either showing a limit dialog or calling queryOneVisitor.
     */
    private void checkNumberLimitWithData(String aData){
        String mConfirmNum_str = HttpRequest.parseDataToString(aData,"visitor_global_number");
        String mDailyLimitNum_str = HttpRequest.parseDataToString(aData,"visitor_external_number");
        String mServerCurrentVisitorNum_str = HttpRequest.parseDataToString(aData,"visitor_current_number");
        String mLastSyncDatetime = HttpRequest.parseDataToString(aData,"update_visitor_external_number_datetime");
        // Each count must be a decimal integer; a non-numeric field throws NumberFormatException
        // here.
        int mConfirmNum = Integer.parseInt(mConfirmNum_str);
        int mDailyLimitNum = Integer.parseInt(mDailyLimitNum_str);
        int mServerCurrentVisitorNum = Integer.parseInt(mServerCurrentVisitorNum_str);
        // Starts as "1", so with no sync time recorded the daily allowance is counted.
        String checkDateResult = "1";
        if(mLastSyncDatetime.length() > 0){
            checkDateResult = checkDate(mLastSyncDatetime);
        }
        int mCurrentNum;
        // Capacity is the global number, plus the external number only when the last sync happened
        // today. Example: global 5, external 3, current 7 gives 8 if synced today, so creation
        // goes ahead; on any other day the capacity is 5, so the limit dialog appears.
        if(checkDateResult.equals("0")){
            mCurrentNum = mConfirmNum+0;
        }else{
            mCurrentNum = mConfirmNum+mDailyLimitNum;
        }
        // Reaching the capacity exactly already counts as full.
        if(mServerCurrentVisitorNum >= mCurrentNum){
            // limit
            ShowRegisterDialog(getString(R.string.times_limit1)+mServerCurrentVisitorNum+getString(R.string.times_limit2));
        }else if(mServerCurrentVisitorNum < mCurrentNum){
            // can create
            queryOneVisitor();
        }

    }

    /**
     * Returns "1" when the given date-time falls on today's date in the device's time zone, "0"
     * otherwise.
     */
    private String checkDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        String dateTime_current = sdf.format(new Date());
        // Only the first ten characters, the "yyyy-MM-dd" part, are compared; a shorter string
        // throws StringIndexOutOfBoundsException.
        String dateTime_record = dateStr.substring(0,10);
        if (dateTime_current.equals(dateTime_record)) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Hides the soft keyboard for the tapped view.
     */
    public void onClick(View v) {
        hiddenKeyBoard(v);
    }

    private void hiddenKeyBoard(View view) {
        // The InputMethodManager is looked up once and then reused.
        if (imm == null) {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Builds the shared picker for year, month, day, hour and minute, selectable from now up to
     * four days ahead, shown as a bottom dialog.
     */
    private void initTimePicker(){
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Date now = new Date();
        endDate.setTime(now);
        // The outer picker range ends four days from now; the change listener narrows it further
        // for each field.
        endDate.add(Calendar.DATE, 4);
        // On confirm, writes the chosen time to the field named by editIndex, then checks the span
        // between the two times.
        pvTime = new TimePickerBuilder(_mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Log.i("pvTime", " ----------------- onTimeSelect");
                // This format matches the one every parse in this class expects, so the fields can
                // be read back as dates.
                String selectedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                if(editIndex.equals("start")){
                    startTimeET.setText(""+selectedTime);
                }else if(editIndex.equals("expire")){
                    expireTimeET.setText(""+selectedTime);
                }

                // 时间处理：比较两个时间，如果大了，重置；如果前后时间小于一小时，重置
                String startTime_text = startTimeET.getText().toString();

                String expireTime_text = expireTimeET.getText().toString();
                // Checks run only once both fields are filled; whenever a check fails, the expire
                // field is cleared and the start field is kept.
                if(startTimeET.getText().toString().length() > 0 && expireTimeET.getText().toString().length() > 0){
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        Date startTime_date = formatter.parse(startTime_text);
                        Date expireTime_date = formatter.parse(expireTime_text);
                        // Seconds since the epoch, so the span check below works in whole seconds.
                        int start_sc = getSecondTimestamp(startTime_date);
                        int end_sc = getSecondTimestamp(expireTime_date);
                        // An expire time before the start time is rejected.
                        if (startTime_date.getTime() > expireTime_date.getTime()){
                            expireTimeET.setText("");
                            ShowRegisterDialog(getString(R.string.startTime_too_big));
                        }else if(startTime_date.getTime() <= expireTime_date.getTime()){
                            // The span must be at least 3540 seconds (59 minutes) and at most
                            // 86400 (24 hours). Example: 10:00 to 10:30 is 1800 seconds and is
                            // cleared; 10:00 to 11:00 is 3600 and is kept.
                            if(end_sc - start_sc < 3540){
                                // time too short
                                expireTimeET.setText("");
                                ShowRegisterDialog(getString(R.string.time_too_short));
                            }else if(end_sc - start_sc > 60*60*24){
                                // Time too long
                                expireTimeET.setText("");
                                ShowRegisterDialog(getString(R.string.time_too_long));
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).setDate(selectedDate).setRangDate(startDate,endDate).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "--------1--------- onTimeSelectChanged");

                // While scrolling, pulls the wheel back inside the allowed window: for the start
                // field, from now to three days ahead.
                if(editIndex.equals("start")){
                    Calendar calendar = Calendar.getInstance();
                    Date originalDate = new Date();
                    calendar.setTime(originalDate);
                    // After this add, calendar holds the upper limit, so the later setDate snaps
                    // the wheel to exactly three days from now.
                    calendar.add(Calendar.DATE,3);
                    Date userSelectedDate_highestlimit = calendar.getTime();
                    // A time in the past is reset to the current time.
                    if(date.getTime() < originalDate.getTime()){
                        calendar = Calendar.getInstance();
                        pvTime.setDate(calendar);
                    }else if(userSelectedDate_highestlimit.getTime() < date.getTime()){
                        // 不可
                        pvTime.setDate(calendar);
                    }
                }else if(editIndex.equals("expire")){
                    String startTime = startTimeET.getText().toString();
                    Calendar calendar = Calendar.getInstance();
                    Date originalDate = new Date();
                    calendar.setTime(originalDate);
                    // Without a start time, expire may range from now to one day ahead; calendar
                    // again holds that upper limit when reused.
                    if(startTime.length() < 1){
                        calendar.add(Calendar.DATE,1);
                        Date userSelectedDate_highestlimit = calendar.getTime();
                        if(date.getTime() < originalDate.getTime()){
                            // 选中的时间早于当前时间
                            calendar = Calendar.getInstance();
                            pvTime.setDate(calendar);
                        }else if(userSelectedDate_highestlimit.getTime() < date.getTime()){
                            //用户选中的时间超过限制的时间
                            pvTime.setDate(calendar);
                        }
                    }else {
                        // With a start time, expire may range from one hour after it to one minute
                        // short of a day after it.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date startTime_date = formatter.parse(startTime);
                            Calendar calendar_highestlimit = Calendar.getInstance();
                            calendar_highestlimit.setTime(startTime_date);
                            // Example: start 09:00 gives an upper limit of 08:59 the next day,
                            // which fits the 86400-second limit in onTimeSelect.
                            calendar_highestlimit.add(Calendar.DATE, 1);
                            calendar_highestlimit.add(Calendar.MINUTE,-1);
                            Date userSelectedDate_highestlimit = calendar_highestlimit.getTime();

                            Calendar calendar_lowestlimit = Calendar.getInstance();
                            calendar_lowestlimit.setTime(startTime_date);
                            calendar_lowestlimit.add(Calendar.HOUR,1);
                            Date userSelectedDate_lowestlimit = calendar_lowestlimit.getTime();
                            // A time below the lower limit snaps to start plus one hour; a time
                            // above the upper limit snaps to that limit.
                            if(date.getTime() < userSelectedDate_lowestlimit.getTime()){
                                pvTime.setDate(calendar_lowestlimit);
                            }else if(date.getTime() > userSelectedDate_highestlimit.getTime()){
                                pvTime.setDate(calendar_highestlimit);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.message_ok))
                .setCancelColor(0xff000000).setSubmitColor(0xff000000).setLabel(" -", "  -", "  ", "  :", "", "")
                .isDialog(true).addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "---------2-------- onCancelClickListener");
                    }
                }).build();
        // The picker is built as a dialog, so its container and window are restyled: full width at
        // the bottom with a slide animation and light dimming.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // MATCH_PARENT width with zero side margins lets the picker span the whole screen
            // width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置灰度
            }
        }
    }
    /**
     * Converts a Date to whole seconds by dropping the last three digits of its millisecond value.
     * Example: 1700000000123 ms becomes 1700000000. A null date, or a value under 1000 ms, gives
     * 0.
     */
    public static int getSecondTimestamp(Date date){
        if (null == date) {
            return 0;
        }
        // Uses string truncation rather than division; for non-negative values the result is the
        // same as dividing by 1000.
        String timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        if (length > 3) {
            return Integer.valueOf(timestamp.substring(0,length-3));
        } else {
            return 0;
        }
    }
    // 获取时间
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Formats a date with seconds, unlike the minute-precision format the form fields use.
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Labels are reloaded from resources each time the fragment resumes, not just when the
        // view is created.
        setTextViewInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint可判断Fragment是否显示/隐藏状态(同: onHiddenChanged)
        getUserVisibleHint();
    }
    // 提示框
    protected void ShowRegisterDialog(String msg) {
        // Shows a plain message dialog whose single OK button only dismisses it; used for the
        // network, quota and time-range messages.
        AlertDialog aAlertDialog = new AlertDialog.Builder(_mActivity).create();
        aAlertDialog.setMessage(msg);
        aAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        aAlertDialog.show();
        // Set display text style
        Button nbutton = aAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setAllCaps(false);
    }

    private void runInMainThread(String text){
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
