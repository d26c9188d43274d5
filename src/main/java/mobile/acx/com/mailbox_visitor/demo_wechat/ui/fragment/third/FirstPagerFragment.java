/*
 * Shows a two-row list holding a language label and the app version. It lets the user switch among
 * three locales from a bottom popup and offers account deactivation through a confirm dialog.
 * initView, run from onCreateView, builds the views, adapter, popup and event-bus registration,
 * and onDestroyView undoes that registration. Picking a language rewrites the resource
 * configuration, stores the locale through SQLTool, rebuilds the row labels and broadcasts a
 * refresh through the static messageListener2. Deactivation checks connectivity and sends a logout
 * request, then after a fixed delay deletes the stored code and closes the activity.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.third;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.ToolInstance;
import mobile.acx.com.mailbox_visitor.demo_wechat.adapter.SettingAdater;
import mobile.acx.com.mailbox_visitor.demo_wechat.event.TabSelectedEvent;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener2;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.OnItemClickListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.NetworkRequest;

import org.greenrobot.eventbus.Subscribe;

public class FirstPagerFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, PopupWindow.OnDismissListener {
    private RecyclerView mRecy;
    /**
     * Starts true because a freshly shown list has not scrolled; onTabSelectedEvent reads it to
     * choose between refreshing and scrolling back up.
     */
    private boolean mInAtTop = true;
    /**
     * Running sum of vertical scroll deltas in pixels; only the scroll listener in initView
     * changes it.
     */
    private int mScrollTotal;
    private List<String> items;
    private SettingAdater mAdapter;
    private ToolInstance tool;
    private SQLTool sqlTool; //資料庫
    private PopupWindow m_pwSelectors;  //下面的顯示多國語系的popup
    //設功能性監聽
    public static MessageListener messageListener;
    //設定多國語系監聽---
    public static MessageListener2 messageListener2;

    /**
     * Receives messages posted through messageListener, which initView hands to NetworkRequest; it
     * only logs the MsgString extra from the message data.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.v(" ------ " , "handler msg ---setting--- "+ msg.getData().getString("MsgString") );

            int method = msg.what;
        }
    };

    /**
     * Arguments are an empty Bundle, so the fragment needs no input to be created.
     */
    public static FirstPagerFragment newInstance() {
        Bundle args = new Bundle();
        FirstPagerFragment fragment = new FirstPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDismiss() {
        m_pwSelectors.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // This field is what cancelCard and setLanguage read and write, so it must be set before
        // initView wires up the clicks that reach them.
        sqlTool = new SQLTool(_mActivity); //拿來讀取sql
        initView(view);


        return view;
    }

    private void initView(View view) {
        // Paired with the unregister in onDestroyView; every onCreateView registers again, so the
        // two must stay balanced.
        EventBusActivityScope.getDefault(_mActivity).register(this);

        //註冊監聽
        messageListener=new MessageListener(mHandler); //user自己功能性的取得
        // NetworkRequest keeps the listener in a static field, so network callbacks go to the
        // handler of the fragment that ran initView most recently.
        NetworkRequest.m_MessageListener = messageListener;


        mRecy = (RecyclerView) view.findViewById(R.id.settingRecy);
        Button btnBack = (Button) view.findViewById(R.id.backBtn);

        mAdapter = new SettingAdater(_mActivity);

        mRecy.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(_mActivity);
        mRecy.setLayoutManager(llm);
        mRecy.setAdapter(mAdapter);

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolling down 120 and then up 120 gives 0, which counts as at top; any
                // positive total counts as scrolled away.
                mScrollTotal += dy;
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressed();
            }
        });

        mAdapter.setOnitemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                // Position 0 opens the language popup at the bottom of the activity's
                // params_setting view, and position 2 asks to deactivate. The popup exists by then
                // because initSelectLanguageView runs before initView returns.
                if(position==0) {
                    m_pwSelectors.showAtLocation((View) _mActivity.findViewById(R.id.params_setting),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                else if(position==2) {
                    ShowRegisterDialog(getString(R.string.deactivateAccount));
                }
            }
        });



        SQLTool sqlTool = new SQLTool(_mActivity);
        tool = new ToolInstance();
        sqlTool.readData("active_code");

        // Order matters: the language label must stay at index 0 because the click handler opens
        // the language popup for position 0.
        items = new ArrayList<>();
        items.add(getResources().getString(R.string.labLanguage));
        items.add(getResources().getString(R.string.appVersion)+tool.getVersionName(_mActivity));
        mAdapter.setDatas(items);
        mRecy.setAdapter(mAdapter);

        initSelectLanguageView();
    }

    /**
     * Single-button notice whose OK only closes it; it is not cancelable, so Back does not dismiss
     * it.
     */
    protected void ShowRegisterDialog2(String alertText) {
        final AlertDialog alertDialog = new AlertDialog.Builder(_mActivity).create();
        alertDialog.setMessage(alertText);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.message_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
    }

    /**
     * Confirmation dialog in which OK runs cancelCard and the neutral Cancel button only closes
     * it; it cannot be cancelled with Back.
     */
    protected void ShowRegisterDialog(String alertText) {
        final AlertDialog alertDialog = new AlertDialog.Builder(_mActivity).create();
        alertDialog.setMessage(alertText);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.message_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelCard();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
    }

    //---移除卡密
    private void cancelCard(){
        //檢查網路
        if(tool.getNetworkingState(_mActivity).equals("0")) {
            // Reached when getNetworkingState returns "0", which is read here as offline; the user
            // only sees a message, and nothing is sent or deleted.
            ShowRegisterDialog2(getString(R.string.noNetwork));
        }else {
            String deviceId = new ToolInstance().getdeviceID(); //本機ID
            String user_code=sqlTool.readData("active_code"); //帳號
            String user_pw=sqlTool.readData("mailBox_user_pw"); //密碼

            // Produces "&machine_id=" plus the device ID and "&machine_type=" plus the device
            // brand, followed by whatever NetworkRequest.param builds for the stored code and
            // password.
            String str = "&machine_id="+deviceId+
                    "&machine_type="+android.os.Build.BRAND+
                    NetworkRequest.param("vcp_active_code",user_code)+
                    NetworkRequest.param("password",user_pw);
            NetworkRequest.user_logout(_mActivity, str);

            //----做完後要刪除卡號
            new Handler().postDelayed(new Runnable() {
                // Runs 1300 ms later on the thread that posted it, the UI thread of this click. It
                // reads active_code again, deletes the row keyed by that value and closes the
                // activity. The delay is fixed and does not depend on the outcome of the logout.
                public void run() {
                    String acode=sqlTool.readData("active_code");
                    sqlTool.deleteData(acode);
                    _mActivity.finish();
                }
            }, 1300);
        }
    }

    /**
     * Builds the language popup once per view creation; each of its three labels dismisses the
     * popup, applies a locale index and rebuilds the rows.
     */
    private void initSelectLanguageView() {
        LayoutInflater layoutInflater = LayoutInflater.from(_mActivity);
        View view = layoutInflater.inflate(R.layout.popup_listitem_language, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.select_language_Layout);
        m_pwSelectors = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.MATCH_PARENT, //寬，
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A non-null background lets this focusable popup close on outside touches and Back, which
        // in turn fires onDismiss.
        m_pwSelectors.setBackgroundDrawable(new BitmapDrawable());
        m_pwSelectors.setOnDismissListener(this);

        TextView labSelect_zh_rCN = (TextView) view.findViewById(R.id.labSelect_zh_rCN);
        labSelect_zh_rCN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_pwSelectors.dismiss();
                // The indices map to setLanguage's switch: 1 is simplified Chinese, 5 is
                // traditional Chinese and 2 is English.
                setLanguage(_mActivity, 1);
                refreshLabel(); //刷新自己的label
            }
        });
        TextView labSelect_zh_rTW = (TextView) view.findViewById(R.id.labSelect_zh_rTW);
        labSelect_zh_rTW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_pwSelectors.dismiss();
                setLanguage(_mActivity, 5);
                refreshLabel(); //刷新自己的label
            }
        });
        TextView labSelect_zh_en = (TextView) view.findViewById(R.id.labSelect_zh_en);
        labSelect_zh_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_pwSelectors.dismiss();
                setLanguage(_mActivity, 2);
                refreshLabel(); //刷新自己的label
            }
        });
    }

    /**
     * Refills the rows in the same order so getString now resolves against the new locale, then
     * sends REFRESH_LANGUAGE through messageListener2. That static listener must be set before any
     * language is picked.
     */
    private void refreshLabel() {
        items.clear();
        items.add(getResources().getString(R.string.labLanguage));
        items.add(getResources().getString(R.string.appVersion)+tool.getVersionName(_mActivity));
        mAdapter.setDatas(items);

        //refresh event
        messageListener2.sendMessage(MessageType.REFRESH_LANGUAGE,"refresh_language");
    }

    class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            m_pwSelectors.dismiss();
        }
    }

    /**
     * Indices 0 and any unlisted value both fall back to the default locale. The configuration
     * object comes from this fragment's resources but is applied through the given context, so the
     * fragment must still be attached.
     */
    public void setLanguage(Context context,int index) {
        final Resources resources = getResources();
        Configuration c = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (index) {
            case 0:
                c.locale = Locale.getDefault();
                break;
            case 1:
                c.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                c.locale = Locale.ENGLISH;
                break;
            case 3:
                c.locale = new Locale("en_GB"); //英國
                break;
            case 4:
                c.locale = Locale.FRENCH;
                break;
            case 5:
                c.locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                c.locale = Locale.getDefault();
                break;
        }
        context.getResources().updateConfiguration(c, dm);
        // Persists Locale.toString() under "language". For example, index 1 stores "zh_CN" and
        // index 2 stores "en".
        sqlTool.updateSQLData("language",c.locale.toString());
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Only tab position 1 is handled; re-selecting it calls onRefresh when the list is at its
        // top and otherwise scrolls back to the first row.
        switch (event.position) {
            case 1:
                if (mInAtTop) {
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
    public void onRefresh() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching a fragment whose views are gone.
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }


}
