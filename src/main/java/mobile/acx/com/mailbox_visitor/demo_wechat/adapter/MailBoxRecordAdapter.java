/*
 * Feeds a RecyclerView with mailbox history records. Each record is a raw string from which a
 * date-time and a status are read, and the record kind (mail, door or lock) chosen at construction
 * decides the title wording. How many rows exist depends on both the list and the loadMore flag:
 * an empty list shows one placeholder row, and flag "1" adds a progress footer after the records.
 * getItemCount and getItemViewType together decide which rows exist and which is the footer, and
 * onBindViewHolder fills the content rows. setDatas and setLoadMore both redraw the whole list
 * because either one can change the row count.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.adapter;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.OnItemClickListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;

/**
 * - 信箱记录(信件/开锁/开门)
 * @变量: item_mailbox_record
 */
public class MailBoxRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType; a footer row gets its own layout and holder, and
     * every other row uses MyViewHolder.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;
    private Context context;
    private LayoutInflater mInflater;//布局的实例化
    private List<String> mItems = new ArrayList<>();
    /**
     * Record kind: "MailBox_mail", "MailBox_door" or "MailBox_lock" picks the title wording and
     * the highlight rule in onBindViewHolder.
     */
    private String _type = "";
    private OnItemClickListener mClickListener;
    /**
     * "1" adds a loading footer row, "0" shows the records only, and any other value makes
     * getItemCount return 1.
     */
    private String loadMore;

    public MailBoxRecordAdapter(Context context, String type, String loadMore) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        _type = type;
        this.loadMore = loadMore;
    }

    /**
     * The given list's elements are copied into mItems, so later changes to the caller's list are
     * not seen until setDatas is called again.
     */
    public void setDatas(List<String> datas) {
        mItems.clear();
        mItems.addAll(datas);
        this.notifyDataSetChanged();
    }

    public void setLoadMore(String loadMore) {
        this.loadMore = loadMore;
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.activity_main_foot, parent, false);
            return new FootViewHolder(view);
        }

        View view = mInflater.inflate(R.layout.item_mailbox_record, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not bind time, so it follows any moves since
                // binding; the empty-list placeholder uses this holder too, so a click on it
                // reports position 0.
                int position = holder.getAdapterPosition();
                if (mClickListener != null) {
                    mClickListener.onItemClick(position, view, holder);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            Log.v(" --- ", " ------ TYPE_FOOTER");

        } else {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            // The placeholder shows whenever the list is empty, whatever loadMore holds, because
            // getItemViewType never treats position 0 of an empty list as a footer.
            if (mItems.size() == 0 && position == 0) {
                Log.e(" --", " -------- size = 0");
                myViewHolder.tvTitle.setText(context.getString(R.string.record_no));
                myViewHolder.tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                myViewHolder.time.setText("");
            } else if (mItems.size() != 0 && position < mItems.size()) {

                Log.v(" ---- ", " ------ position ---- " + position + " ------ item --- " + mItems);

                final String item = mItems.get(position);

                myViewHolder.time.setText(HttpRequest.parseDataToString(item, "datetime"));
                // Both alignments, and the title's colour (the time's, never changed), are set on
                // every bind because a recycled holder may still carry the centred placeholder
                // alignment or the first row's orange.
                myViewHolder.time.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                myViewHolder.tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                myViewHolder.tvTitle.setTextColor(myViewHolder.time.getTextColors());

                String status = HttpRequest.parseDataToString(item, "status");

                Log.v(" ---- ", " ----- status --- " + status + " ------ position ---- " + position + " ------ adapther size --- " + getItemCount());
                // For mail, status "1" means mail is waiting, and only then is the first row
                // coloured orange.
                if (_type.equals("MailBox_mail")) {
                    if (status.equals("1")) {

                        myViewHolder.tvTitle.setText(context.getString(R.string.mail_PleaseCheckMail));

                    } else {

                        myViewHolder.tvTitle.setText(context.getString(R.string.mail_mailCheck));
                    }

                    // Only the top row can be highlighted; every other row keeps the time's colour
                    // set above.
                    if (position == 0 && mItems.size() != 0) {

                        Log.v(" --", " ----- status -1-- " + status);

                        if (status.equals("1")) {

                            Log.v(" --", " ----- status -2-- " + status);
                            myViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.orange_location));
                        }
                    }
                } else if (_type.equals("MailBox_door")) {
                    // For door and lock records, status "1" is the normal state, so unlike mail
                    // the first row turns orange when the status is anything other than "1".
                    if (status.equals("1")) {

                        myViewHolder.tvTitle.setText(context.getString(R.string.mail_normal));
                    } else {

                        myViewHolder.tvTitle.setText(context.getString(R.string.mail_mailDoor));
                    }

                    if (position == 0 && mItems.size() != 0) {

                        if (!status.equals("1")) {
                            myViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.orange_location));
                        }
                    }
                } else if (_type.equals("MailBox_lock")) {
                    if (status.equals("1")) {

                        myViewHolder.tvTitle.setText(context.getString(R.string.mail_normal));

                    } else {

                        myViewHolder.tvTitle.setText(context.getString(R.string.mail_mailLock));
                    }

                    if (position == 0 && mItems.size() != 0) {

                        if (!status.equals("1")) {
                            myViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.orange_location));
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 records and loadMore "1", getItemCount is 4 and position 3 is the
        // footer; with no records, position 0 equals size 0 but stays content, so the placeholder
        // is drawn there.
        if (position == mItems.size()) {
            if (mItems.size() == 0) {
                return TYPE_CONTENT;
            } else {
                return TYPE_FOOTER;
            }
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // Example: loadMore "0" with no records gives 1 row (the placeholder), while "1" with 3
        // records gives 4 (records plus footer).
        if (loadMore.equals("0")) {
            if (mItems.size() == 0) {
                return 1;
            } else {
                return mItems.size();
            }
        } else if (loadMore.equals("1")) {
            return mItems.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Footer row holder; onBindViewHolder only logs for footers, so its look comes from the
     * activity_main_foot layout.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {

        ContentLoadingProgressBar contentLoadingProgressBar;

        public FootViewHolder(View view) {
            super(view);
            contentLoadingProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.pb_progress);

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, time;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            time = (TextView) itemView.findViewById(R.id.tv_Time);
        }
    }

    /**
     * 监听
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        // The listener is read at click time, so it may be set after holders exist, and null
        // leaves clicks with no effect.
        mClickListener = clickListener;
    }

}
