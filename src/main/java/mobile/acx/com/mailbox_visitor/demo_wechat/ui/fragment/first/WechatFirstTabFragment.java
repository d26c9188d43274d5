/*
 * Shows the mailbox status screen: a list of status rows and matching button rows, built from the
 * display flags stored through SQLTool, and animated from the mail, door and lock status values
 * the server reports. A status request goes out when the view is built, when the fragment is shown
 * again, on pull-to-refresh, when tab 0 is reselected at the top of the list, and every 10 seconds
 * from a background polling thread. Replies come back on mHandler through the listener placed in
 * NetworkRequest, and push notifications come back on mhandler through MyMessageReceiver. Both
 * paths end in setAdapterAnimation.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.MyMessageReceiver;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.ToolInstance;
import mobile.acx.com.mailbox_visitor.demo_wechat.adapter.ItemAdapter;
import mobile.acx.com.mailbox_visitor.demo_wechat.base.BaseMainFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.event.TabSelectedEvent;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener_notification;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.OnItemClickListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.NetworkRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.MainFragment;

import org.greenrobot.eventbus.Subscribe;

public class WechatFirstTabFragment extends BaseMainFragment
        implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = " ------ WechatFirstTabFragment ------ ";
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;

    private ItemAdapter mAdapter;

    private TextView title;
    private InputMethodManager imm;
    /**
     * Running sum of vertical scroll deltas. A sum at or below zero means the list is back at its
     * first row.
     */
    private int mScrollTotal;

    /**
     * Read by onTabSelectedEvent to choose between refreshing and scrolling back to the top.
     */
    private boolean mInAtTop = true;
    private MessageListener messageListener;
    private ToolInstance tool;
    private SQLTool sqlTool;
    /**
     * listData mirrors the rows given to the adapter, and click handling indexes into it by
     * position.
     */
    private List<String> listData,listData_animator;
    private MessageListener_notification messageListener_notification;
    public static WechatFirstTabFragment newInstance() {

        Bundle args = new Bundle();

        WechatFirstTabFragment fragment = new WechatFirstTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_fragment_tab_first, container, false);
        sqlTool=new SQLTool(_mActivity);
        // Network replies go to mHandler and push notifications go to mhandler. The static
        // receiver field means the notification listener created most recently is the one that
        // receives them.
        messageListener=new MessageListener(mHandler);
        messageListener_notification=new MessageListener_notification(mhandler);
        MyMessageReceiver.messageListener_notification=messageListener_notification;
        _checkMailState="0";
        initView(view);
        // Starts the background poll. onDestroyView stops it by setting the state back to "0".
        checkCardIsValid("1");
        return view;
    }

    private void initView(View view) {
        tool=new ToolInstance();
        title=(TextView)view.findViewById(R.id.textView_Title);
        title.setText(getResources().getString(R.string.MailBox_system));
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecy = view.findViewById(R.id.recy);
        // Registered per view and unregistered in onDestroyView, so onTabSelectedEvent only runs
        // while the view exists.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        listData=new ArrayList<>();
        listData_animator=new ArrayList<>();
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        mAdapter = new ItemAdapter(_mActivity);
        mRecy.setAdapter(mAdapter);
        queryMailBoxStatus();
        // getAdapterData is called twice, so listData and the adapter hold separate lists with the
        // same contents.
        listData=getAdapterData();
        mAdapter.setDatas(getAdapterData());
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);

        // A 0.5dp gap converted to pixels. The decoration below adds it under each row as a
        // divider.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, space);
            }
        });

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive when scrolling down. For example, after scrolling down 300 and
                // back up 300, the sum is 0 and mInAtTop becomes true again.
                mScrollTotal += dy;
                if (mScrollTotal <= 0) {
                    mInAtTop  =true;
                } else {
                    mInAtTop = false;
                }
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
                String _table="MailBox_door";
                // Rows from size/2 onward are button rows, because getAdapterData puts all status
                // rows first. For example, with mail and lock shown, the list is [haveMail,
                // lockStatus, mailBtn, lockBtn], and position 3 opens MailBox_lock. The later
                // branches need even larger positions than this one, so rows below size/2 start
                // nothing.
                if (position>=listData.size()/2){
                    if (listData.get(position).equals(getString(R.string.mail_mailBtn)))_table="MailBox_mail";
                    else if (listData.get(position).equals(getString(R.string.mail_doorBtn)))_table="MailBox_door";
                    else if (listData.get(position).equals(getString(R.string.mail_lockBtn)))_table="MailBox_lock";
                    else _table="MailBox_mail";
                    ((MainFragment) getParentFragment()).startBrotherFragment(MailBox_RecordFragment.newInstance(_table));
                }else if(position>=listData.size()/2+1){
                    if (listData.get(0).equals("door"))_table="MailBox_door";
                    else if (listData.get(0).equals("lock"))_table="MailBox_lock";
                    else _table="MailBox_mail";
                    ((MainFragment) getParentFragment()).startBrotherFragment(MailBox_RecordFragment.newInstance(_table));
                }else if(position>=listData.size()/2+2){
                    if (listData.get(0).equals("lock"))_table="MailBox_lock";
                    else _table="MailBox_mail";
                    ((MainFragment) getParentFragment()).startBrotherFragment(MailBox_RecordFragment.newInstance(_table));
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Waits 2.5 seconds and then issues the request. The spinner stops at that moment, whether
        // or not the asynchronous reply has arrived.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryMailBoxStatus();
                mRefreshLayout.setRefreshing(false); // stop  refresh animation
               }
        }, 2500);
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Only reselecting tab 0 matters here. At the top of the list it triggers a refresh;
        // otherwise it scrolls back to the first row.
        switch (event.position) {
            case 0:
                if (mInAtTop) {
                    mRefreshLayout.setRefreshing(true);
                    onRefresh();
                } else {
                    scrollToTop();
                }
                break;
        }
    }

    private void scrollToTop() {
        mRecy.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _checkMailState="0";
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    private void queryMailBoxStatus(){
        // A networking state of "0" shows a dialog and skips the request. The polling thread also
        // reaches this path.
        if (tool.getNetworkingState(_mActivity).equals("0")) {
            ShowRegisterDialog(getString(R.string.noNetwork));
            return;
        }

        String org_id = "&home_id=" + sqlTool.readData("home_id");
        // The listener sits in a static field that NetworkRequest reads, so it is set again before
        // each request to send the reply back to this fragment's mHandler.
        NetworkRequest.m_MessageListener=messageListener;
        NetworkRequest.query_mailbox_status(_mActivity,org_id);
    }


    public void onClick(View v) {
    }

    /**
     * Each display flag equal to "1" adds one status row. The same flags, in the same order, then
     * add one button row each. The list is therefore always even in length and empty when no flag
     * is "1".
     */
    private List<String> getAdapterData() {
        List<String> list = new ArrayList<>();
        String mail,door,lock;

        mail=sqlTool.readData("display_mail_status");
        door=sqlTool.readData("display_door_status");
        lock=sqlTool.readData("display_lock_status");
        if(mail.equals("1"))
            list.add(getString(R.string.mail_haveMail));
        if (door.equals("1"))
            list.add(getString(R.string.mail_doorTampered));
        if (lock.equals("1"))
            list.add(getString(R.string.mail_lockStatus));

        if(mail.equals("1"))
            list.add(getString(R.string.mail_mailBtn));
        if (door.equals("1"))
            list.add(getString(R.string.mail_doorBtn));
        if (lock.equals("1"))
            list.add(getString(R.string.mail_lockBtn));
        return list;
    }

    /**
     * Passes one entry per status row shown, in the order mail, door, lock. Only mail "1", door
     * "3" and lock "2" give the active name; any other value gives the Cancel name.
     */
    private void setAdapterAnimation(String jsString){
        String MAIL,DOOR,LOCK;
        MAIL=HttpRequest.parseDataToString(jsString,"mail_status");
        DOOR=HttpRequest.parseDataToString(jsString,"door_status");
        LOCK=HttpRequest.parseDataToString(jsString,"lock_status");
        // The entries follow the same flag checks and order as the status half of getAdapterData.
        // For example, with only mail and door shown, mail_status "1" and door_status "0" give
        // [MailBox_mail, MAILBOX_DOOR_Cancel].
        List<String> list=new ArrayList<>();
        if(sqlTool.readData("display_mail_status").equals("1"))
            list.add(MAIL.equals("1") ? "MailBox_mail" : "MAILBOX_MAIL_Cancel");
        if(sqlTool.readData("display_door_status").equals("1"))
            list.add(DOOR.equals("3") ? "MailBox_door" : "MAILBOX_DOOR_Cancel");
        if(sqlTool.readData("display_lock_status").equals("1"))
            list.add(LOCK.equals("2") ? "MailBox_lock" : "MAILBOX_LOCK_Cancel");
        mAdapter.setAnimatorWithList(list);
    }

    private void hiddenKeyBoard(View v){
        // The InputMethodManager is looked up once and cached for later calls.
        if (imm == null) {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            title.setText(getResources().getString(R.string.MailBox_system));
            // The display flags may have changed while the fragment was hidden, so the rows are
            // rebuilt before the status is requested again.
            listData=getAdapterData();
            mAdapter.setDatas(getAdapterData());
            queryMailBoxStatus();
        }
    }

    /**
     * Receives push notifications, which carry a JSON string under MsgString_notification. Only
     * the mailbox_status action does anything: its data field is passed on to setAdapterAnimation.
     * The other listed actions are accepted and ignored.
     */
    Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle=msg.getData();
            String jsString=bundle.getString("MsgString_notification");
            String action=HttpRequest.parseDataToString(jsString,"action");
            SQLTool sqlTool=new SQLTool(_mActivity);
            if (action.equals("recyle_user")||action.equals("reuse")||action.equals("delete_user")) {
            }else if (action.equals("mailbox_status")){
                String _data=HttpRequest.parseDataToString(jsString,"data");
                Log.v(TAG," ---- data mailbox ---- " + _data);
                setAdapterAnimation(_data);
            }else if (action.equals("add_new_visitor")){
            }

        }
    };

    /**
     * Receives replies to queryMailBoxStatus. For MAILBOX_STATUS, a non-empty body is passed to
     * setAdapterAnimation, and an empty body leaves the rows unchanged.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle=msg.getData();
            String MsgString=bundle.getString("MsgString");

            if (msg.what==MessageType.MAILBOX_STATUS){
                Log.v(" ----- "," -查询信箱状态--- list data ==== " + String.valueOf(listData) );
                if (MsgString.length()>0){
                    setAdapterAnimation(MsgString);
                }
                if(listData.size()>=6){

                }
            }

        }
    };

    /**
     * A modal notice that the back key cannot dismiss. The OK listener is empty, and pressing the
     * button closes the dialog.
     */
    protected void ShowRegisterDialog(String msg) {

        AlertDialog dialog = new AlertDialog.Builder(_mActivity).create();
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.message_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
        // getButton only returns the button after show has run, so setAllCaps must come after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    /**
     * Written by the fragment lifecycle and read by the polling thread. volatile makes a change to
     * "0" visible to that thread.
     */
    private volatile String _checkMailState;
    // Polls the mailbox status every 10 seconds while _checkMailState is "1"
    private void checkCardIsValid(String cmd){
        _checkMailState=cmd;
        final Thread thread=new Thread(){
            @Override
            public void run() {
                try{
                    // The inner loop spins for up to 10 seconds but checks the state on every
                    // pass. Setting "0" therefore ends the wait early and also skips the final
                    // query.
                    while(_checkMailState.equals("1")){
                        Log.v(TAG,"check card is valid");
                        long time=System.currentTimeMillis();
                        while (_checkMailState.equals("1") && System.currentTimeMillis()-time<10000){
                        }
                        if (_checkMailState.equals("1")) queryMailBoxStatus();

                    }
                }catch (Exception e){}
            }
        };
        // Any exception ends the thread quietly, which stops polling until checkCardIsValid is
        // called again.
        thread.start();
    }
}
