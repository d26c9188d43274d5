/*
 * Shows the log history of one mailbox feature (mail, door or lock, picked by the type argument)
 * in a pull-to-refresh list, and lets the user clear it. Each fetch or clear goes through
 * NetworkRequest after its static listener is pointed at this fragment's MessageListener, and the
 * reply comes back to mHandler, which parses the "log" entries and replaces the adapter's data.
 * Paging grows listIndex by 10 and re-requests the whole, larger list, while pull-to-refresh
 * resets it to 10. onCreateView must run before any request, since it builds the listener and the
 * SQLTool that requests use.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.ToolInstance;
import mobile.acx.com.mailbox_visitor.demo_wechat.adapter.MailBoxRecordAdapter;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.OnItemClickListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.onLoadMoreListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.NetworkRequest;

/**
 * In Order to View the Mail Box Record
 */

public class MailBox_RecordFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the mailbox type that onCreate later reads into
     * _type.
     */
    private static final String ARG_TYPE = "MailBox_RecordFragment";
    private boolean mInAtTop = true;
    private RecyclerView mRecy;
    private int mScrollTotal;
    private Button backBtn,cleanBtn;

    private MailBoxRecordAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Runs the delayed load-more requests; onDestroyView removes everything posted to it.
     */
    private Handler handler=new Handler();

    /**
     * Rows currently given to the adapter; replaced by each parsed reply and emptied by a clean
     * reply.
     */
    private List<String> listRcord;

    private String _type;
    /**
     * Number of records asked for in the next request, sent as the count parameter; starts at 10
     * and rises by 10 per load-more, giving 10, 20, 30.
     */
    private int listIndex;

    // --- 网络请求 -----
    private SQLTool sqlTool;

    /**
     * Wraps mHandler; it is assigned to the static NetworkRequest.m_MessageListener before each
     * request so that the reply reaches this fragment.
     */
    private MessageListener mMessageListener;
    private ToolInstance tool;


    /**
     * getMailBoxReocrd only sends a request for "MailBox_mail", "MailBox_door" or "MailBox_lock";
     * any other type string sends nothing.
     */
    public static MailBox_RecordFragment newInstance(String type) {
        Bundle args = new Bundle();
        MailBox_RecordFragment fragment = new MailBox_RecordFragment();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _type = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_fragment_tab_first_record, container, false);

        /**
         * For Network Request:
         * MessageListener初始化, NetworkRequest静态变量初始化
          */
        mMessageListener = new MessageListener(mHandler);
        // The listener field is static and so shared by all code using NetworkRequest, which is
        // why it is set here and again before each request.
        NetworkRequest.m_MessageListener=mMessageListener;
        sqlTool=new SQLTool(_mActivity);

        initView(view);
        return view;
    }

    /**
     * Receives network replies: msg.what chooses the case, and the JSON text arrives in the data
     * bundle under "MsgString". The three status cases do the same work: they take the "log"
     * entries, end the loading state and replace rather than append the list. This matches
     * requests that fetch the whole first listIndex records each time.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String jsonStr = bundle.getString("MsgString");
            Log.v(" ---- ","new visitor ------  "+jsonStr);

            switch (msg.what){
                case MessageType.MAILBOX_STATUS_MAIL:
                    listRcord= HttpRequest.parseData(jsonStr,"log");
                    Log.v(" --- "," ---- mail record ---  ---- size --- " + listRcord.size());
                    mAdapter.setLoadMore("0");
                    mAdapter.setDatas(listRcord);
                    break;
                case MessageType.MAILBOX_STATUS_DOOR:
                    listRcord= HttpRequest.parseData(jsonStr,"log");
                    mAdapter.setLoadMore("0");
                    mAdapter.setDatas(listRcord);
                    break;
                case MessageType.MAILBOX_STATUS_LOCK:
                    listRcord= HttpRequest.parseData(jsonStr,"log");
                    mAdapter.setLoadMore("0");
                    mAdapter.setDatas(listRcord);
                    break;
                // ------ clear logs ------
                case MessageType.MAILBOX_STATUS_CLEAN:
                    // Empties the current list in place, so the adapter shows no rows until the
                    // next fetch.
                    listRcord.clear();
                    mAdapter.setDatas(listRcord);
                    break;
            }
        }
    };

    private void initView(View view) {
        tool=new ToolInstance();
        mRecy = view.findViewById(R.id.recordRecy);
        mRefreshLayout = view.findViewById(R.id.refresh_layout_record);
        mRefreshLayout.setOnRefreshListener(this);

        // The third argument is the initial load-more state, "0", the same value each reply sets
        // to end loading.
        mAdapter = new MailBoxRecordAdapter(_mActivity,_type,"0");
        mRecy.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        mRecy.setLayoutManager(manager);

        backBtn=view.findViewById(R.id.backBtn);
        cleanBtn=view.findViewById(R.id.cleanBtn);


        // Starts with an empty list so the adapter has data before the first reply arrives.
        listRcord=new ArrayList<>();
        mAdapter.setDatas(listRcord);

        mRecy.setAdapter(mAdapter);


        // 点击 back
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressed();
            }
        });

        // clean the log
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanRecord();
            }
        });

        // 底部刷新加载
        mRecy.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int allItem) {

                Log.v(" ---- "," ------ load more --------- ");
                // ------设置 自动刷新--------
                mAdapter.setLoadMore("1");
                // The one-second delay keeps the "1" loading state visible before the next
                // request. That request carries the enlarged count, for example 20 after the first
                // scroll to the bottom.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listIndex=listIndex+10;
                        getMailBoxReocrd();
                    }
                },1000);
            }
        });


        // 设置表单监听
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
                Log.v(" - "," -------- positioin ---- " + position+" ------ madapter --- " +mAdapter.getItemCount());
               if((position<(mAdapter.getItemCount()-1) && position!=0) || listRcord.size()<1)
               {

               }
            }
        });


        // The first load asks for 10 records.
        listIndex=10;
        getMailBoxReocrd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load-more still pending must not run on the closed screen
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // After 2.5 seconds the count goes back to 10 and the first page is fetched again. The
        // spinner stops as soon as the request is sent, not when its reply arrives.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.v(" --------- 循环刷新ing","");
                listIndex=10;
                getMailBoxReocrd();
                mRefreshLayout.setRefreshing(false);
            }
        }, 2500);
    }


    private List<String> getListData() {
        List<String> list = new ArrayList<>();
        for(int i=0; i<13; i++)
        {
            list.add("{datetime:2019-6-19~12:12:12,status:0}");
        }
        return list;
    }


    /**
     * 向服务器请求数据
     */
    private void getMailBoxReocrd()
    {
        // 无网络: 重置并提示
        if(tool.getNetworkingState(_mActivity).equals("0")) {
            // Resetting here makes the next successful fetch start again from 10 records, and "0"
            // ends any loading state started by a scroll.
            listIndex=10;
            mAdapter.setLoadMore("0");
            ShowRegisterDialog(getString(R.string.noNetwork));
            return;
        }
        // Credentials come from the local SQL store; with listIndex 20 the string ends
        // "&id=0&count=-20".
        String pra=NetworkRequest.param("user_id",sqlTool.readData("mailBox_user_id"))
                +NetworkRequest.param("password",sqlTool.readData("mailBox_user_pw"))+"&id=0&count=-"+listIndex;

        // Reassigned because another screen may have taken the static listener since onCreateView;
        // the type string then picks which of the three log queries is sent.
        NetworkRequest.m_MessageListener=mMessageListener;

        // -- 判断当前是哪个信箱状态-- //
        if(_type.equals("MailBox_mail"))
            NetworkRequest.query_top_mailbox_history_log(_mActivity,pra);
        else if(_type.equals("MailBox_door"))
            NetworkRequest.query_top_mailbox_door_status_log(_mActivity,pra);
        else if(_type.equals("MailBox_lock"))
            NetworkRequest.query_top_mailbox_lock_status_log(_mActivity,pra);
    }


    /**
     *Clean all records
     */
    private void cleanRecord()
    {
        if(tool.getNetworkingState(_mActivity).equals("0")) {
            ShowRegisterDialog(getString(R.string.noNetwork));
            return;
        }

        // The clear request identifies the home by floor, unit and tower read from the local
        // store, plus the stored mailbox password sent as home_password.
        String floor=sqlTool.readData("floor");
        String unit=sqlTool.readData("unit");
        String tower=sqlTool.readData("tower");
        String password=sqlTool.readData("mailBox_user_pw");

        NetworkRequest.m_MessageListener=mMessageListener;
        String pra="&floor="+floor+"&unit="+unit+"&tower="+tower+NetworkRequest.param("home_password",password);
        NetworkRequest.clear_all_mail_box_log(_mActivity,pra);
    }

    /**
     * To Show The Result Dialog
     */
    protected void ShowRegisterDialog(String string) {
        // setup the alert dialog
        AlertDialog dialog = new AlertDialog.Builder(_mActivity).create();
        // The OK listener does nothing because the dialog dismisses itself when a button is
        // pressed.
        dialog.setMessage(string);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.show();
        // The button only exists once the dialog is shown, so this call must follow show();
        // setAllCaps(false) keeps "OK" as written.
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setAllCaps(false);
    }


}
