/*
 * Shows a pageable list of visitor records from a server and lets the user pull to refresh, load
 * more, delete one record, clear all, or open a share screen for one record. Requests go through
 * NetworkRequest, with its static listener pointed at this fragment's MessageListener, and replies
 * arrive as Messages on mHandler. mHandler replaces or edits listRcord and hands it to
 * HistoryAdapter. Paging grows listIndex by 10 and re-requests the whole top slice instead of
 * appending. A second listener on MyMessageReceiver posts to handler_history, so code outside this
 * fragment can trigger a reload.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.MyMessageReceiver;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.ToolInstance;
import mobile.acx.com.mailbox_visitor.demo_wechat.adapter.HistoryAdapter;
import mobile.acx.com.mailbox_visitor.demo_wechat.bluetooth.MyApplication;
import mobile.acx.com.mailbox_visitor.demo_wechat.event.TabSelectedEvent;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener_refresh_visitor;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.OnItemClickListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.onLoadMoreListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.NetworkRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.MainFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.view.SwipeItemLayout;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class HistoryFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read by onTabSelectedEvent to choose between refreshing and scrolling back to the top.
     */
    private boolean mInAtTop = true;

    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    private int mScrollTotal;
    private HistoryAdapter mAdapter;

    /**
     * Main-thread handler that only runs the delayed load-more request.
     */
    private Handler handler=new Handler();

    public static HistoryFragment newInstance() {

        Bundle args = new Bundle();

        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visitor_new, container, false);

        // The static listener is shared, and the request methods set it again before each call so
        // replies come back to mHandler.
        NetworkRequest.m_MessageListener = mMessageListener = new MessageListener(mHandler);
        // Lets MyMessageReceiver post VISITOR_REFRESH_HISTORY to handler_history, which resets
        // paging and reloads.
        MyMessageReceiver.messageListener_refresh_visitor=messageListener_refresh_visitor=new MessageListener_refresh_visitor(handler_history);
        application = (MyApplication) _mActivity.getApplicationContext();
        sqlTool=new SQLTool(_mActivity);
        initView(view);
        return view;
    }

    private void initView(View view){
        tool=new ToolInstance();
        EventBusActivityScope.getDefault(_mActivity).register(this);

        mRecy = (RecyclerView) view.findViewById(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);

        mAdapter = new HistoryAdapter(_mActivity,"0");
        mRecy.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(_mActivity);

        mRecy.setLayoutManager(layoutManager);

        mRecy.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(_mActivity));
        mRecy.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        mRecy.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);


        // On loading, the footer is set to "1" and after 1 s the requested count grows by 10. For
        // example, 10 becomes 20, the next request asks for the top 20, and the reply replaces the
        // whole list.
        mRecy.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                mAdapter.setLoadMore("1");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listIndex+=10;
                        getVisitorRecord();
                    }
                }, 1000);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final int pos, View view, final RecyclerView.ViewHolder holder) {
                // The last adapter position is the clear-all footer, so a click there asks to
                // delete every record; execution then still reaches the switch, which acts only on
                // the delete and share view ids.
                if(pos>=mAdapter.getItemCount()-1){
                    // With no records there is nothing to clear, so the click is ignored entirely.
                    if(listRcord.size()<1) return;
                    ShowRegisterDialog(getString(R.string.alert_clearAllRecord), "0", "delete_all");

                }
                switch (view.getId()) {
                    case R.id.delete:
                        // pos indexes listRcord directly, so adapter rows must follow list order;
                        // card_id names the record in the delete request.
                        String listContent=listRcord.get(pos);//获取点击到的item
                        String cardID=HttpRequest.parseDataToString(listContent,"card_id");
                        ShowRegisterDialog(getString(R.string.delete_current),cardID,"delete_current");
                    break;
                    case R.id.share:
                        //分享记录
                        String recordData=listRcord.get(pos);
                        String name=HttpRequest.parseDataToString(recordData,"visitor_name");
                        // The full record JSON string and the visitor name are passed to the share
                        // screen with the type "record".
                        Qrcode_shareFragment qrcode_shareFragment=Qrcode_shareFragment.newInstance(recordData,name,"record");

                        // The share screen is started through the MainFragment two levels up, not
                        // from this child fragment.
                        MainFragment mainFragment=(MainFragment)  getParentFragment().getParentFragment();
                        mainFragment.startBrotherFragment(qrcode_shareFragment);

                        break;
                }
            }
        });

        // Starts with an empty list and a first page of 10 records, then fetches it.
        listRcord=new ArrayList<>();
        listIndex=10;
        getVisitorRecord();
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Each reply carries its payload under "MsgString"; the list and single-delete cases
            // treat "0" as nothing to apply, while clear-all acts only on "1".
            String msgString = data.getString("MsgString");

            switch(msg.what){
                case MessageType.VISITOR_RECORD://query visitor record
                    if(msgString.equals("0"))break;
                    // The "log" array is parsed into one string per record and replaces the list,
                    // since each reply holds the whole top slice.
                    listRcord = HttpRequest.parseData(msgString,"log");
                    // Resets the footer after any page arrives, including a load-more page.
                    mAdapter.setLoadMore("0");
                    mAdapter.setDatas(listRcord);
                    break;
                case MessageType.VISITOR_DELETE_ALL://delete all visitor record
                    if(msgString.equals("1")) {
                        // The local list is emptied only after the server reply is "1".
                        listRcord.clear();
                        mAdapter.setLoadMore("0");
                        mAdapter.setDatas(listRcord);
                    }
                    break;
                case MessageType.VISITOR_DELETE_CURRENT://delete current visitor record
                    if(msgString.equals("0"))break;
                    // The reply string is used as the card ID, so only that record is dropped
                    // locally without fetching again.
                    deleteVisitor(msgString);
                    break;
            }
        }
    };

    Handler handler_history=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String msgString = data.getString("MsgString_visitor");
            switch(msg.what){
                case MessageType.VISITOR_REFRESH_HISTORY:
                    // Returns to the first page of 10 before reloading.
                    listIndex=10;
                    getVisitorRecord();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // After 2.5 s it reloads the first 10 records; the spinner stops once the request is sent,
        // not when the reply arrives.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                listIndex=10;
                getVisitorRecord();
                mRefreshLayout.setRefreshing(false);
            }
        }, 2500);
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Only tab position 1 belongs to this fragment.
        if (event.position != 1) return;

        if (mInAtTop) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            scrollToTop();
        }
    }

    private void scrollToTop() {
        mRecy.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, which runs on each onCreateView.
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    private MyApplication application;
    private ToolInstance tool;
    private MessageListener mMessageListener;
    private MessageListener_refresh_visitor messageListener_refresh_visitor;
    private List<String> listRcord;
    /**
     * Number of records requested, always a multiple of 10 once initView has run.
     */
    private int listIndex=0;
    private SQLTool sqlTool;

    /**
     * Rebuilds the list without any entry whose card_id equals cardID. For example, IDs A, B, A
     * with cardID A leave only B. If parsing fails, the stack trace is printed and listRcord stays
     * unchanged.
     */
    private void deleteVisitor(String cardID){
        List<String> list=new ArrayList<>();
        try {
            JSONArray jsonArray=new JSONArray(listRcord);
            for(int i=0;i<jsonArray.length();i++){
                // The empty branch skips matching entries, so only non-matching ones are kept.
                if(HttpRequest.parseDataToString(jsonArray.getString(i),"card_id").equals(cardID));
                else list.add(jsonArray.getString(i));
            }
            // The old list is emptied, and the new filtered list becomes listRcord and is given to
            // the adapter.
            listRcord.clear();
            listRcord=list;
            mAdapter.setDatas(listRcord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getVisitorRecord(){
        // A state of "0" means no network: paging resets to 10, the footer is turned off, a notice
        // is shown and no request is sent.
        if(tool.getNetworkingState(_mActivity).equals("0")){
            listIndex=10;mAdapter.setLoadMore("0");
            ShowRegisterDialog2(getString(R.string.noNetwork));
            return;
        }
        // Reads the stored user id and password from SQLTool and appends id=0 and a negative
        // count; for example, a listIndex of 20 gives "&id=0&count=-20".
        String restParameters=NetworkRequest.param("user_id",sqlTool.readData("mailBox_user_id"))
                +NetworkRequest.param("password",sqlTool.readData("mailBox_user_pw"))
                +"&id=0&count=-"+listIndex;
        NetworkRequest.m_MessageListener = mMessageListener;
        NetworkRequest.query_top_visitor_record(_mActivity,restParameters);
    }
    private void deleteCurrentRecord(String cardID){
        if(tool.getNetworkingState(_mActivity).equals("0")){
            ShowRegisterDialog2(getString(R.string.noNetwork));
            return;
        }
        // Identifies the single record by card_id; the reply goes to mHandler through the same
        // listener.
        String restParameters=NetworkRequest.param("user_id",sqlTool.readData("mailBox_user_id"))
                +NetworkRequest.param("password",sqlTool.readData("mailBox_user_pw"))
                +"&card_id="+cardID;
        NetworkRequest.m_MessageListener = mMessageListener;
        NetworkRequest.delete_one_visitor(_mActivity,restParameters,cardID);
    }
    private void deleteAllRecord(){
        if(tool.getNetworkingState(_mActivity).equals("0")){
            ShowRegisterDialog2(getString(R.string.noNetwork));
            return;
        }
        // Clear-all sends the stored floor, unit and tower, plus the stored password as
        // home_password, and no user_id.
        String restParameters="&floor="+sqlTool.readData("floor")
                +"&unit="+sqlTool.readData("unit")
                +"&tower="+sqlTool.readData("tower")
                +NetworkRequest.param("home_password",sqlTool.readData("mailBox_user_pw"));
        NetworkRequest.m_MessageListener = mMessageListener;
        NetworkRequest.clear_all_visitor_record(_mActivity,restParameters);
    }

    /**
     * Builds a confirmation dialog; "delete_all" runs deleteAllRecord and any other type deletes
     * cardID. It cannot be cancelled, so the user must press OK or Cancel, and Cancel does
     * nothing.
     */
    protected void ShowRegisterDialog(String msg,final String cardID,final String type){
        AlertDialog alertDialog = new AlertDialog.Builder(_mActivity).create();
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.message_ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                if(type.equals("delete_all"))deleteAllRecord();
                else deleteCurrentRecord(cardID);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {

            }
        });

        alertDialog.show();
        Button buttonOK =alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonOK.setAllCaps(false);
    }

    /**
     * Builds a plain notice with one OK button that only closes it.
     */
    protected void ShowRegisterDialog2(String msg){
        AlertDialog alertDialog = new AlertDialog.Builder(_mActivity).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {

            }
        });

        alertDialog.show();
        Button buttonOK =alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonOK.setAllCaps(false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current data when the fragment resumes.
        mAdapter.notifyDataSetChanged();

    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible and the stored visitor_history flag is "1", it reloads the
        // first page and sets the flag back to "0". saveSetting persists the flag, so each setting
        // of it causes one reload.
        if(getUserVisibleHint()) {
            if(application.sysInfo.visitor_history.equals("1")){
                listIndex=10;
                getVisitorRecord();
                application.sysInfo.visitor_history="0";application.saveSetting();
            }
        }
    }
}
