/*
 * Shows visitor records in a RecyclerView as rows with a name and a from/to time range, then a
 * centred clear-all row, then a progress footer while more data loads. The load-state string
 * decides how many rows exist. getItemViewType maps each position to a row type by comparing it
 * with the record count. Clicks on a record's main, share or delete views, and on the clear-all
 * row, all reach one OnItemClickListener with the position, the clicked view and the holder.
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

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned copy of the records; setDatas replaces its contents, so later changes to the caller's
     * list do not show up here.
     */
    private List<String> mItems = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context ;


    private static final int TYPE_CONTENT = 0;

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_DELETE = 2;

    private  OnItemClickListener mClickListener ;

    /**
     * Load state: "0" means the records plus the clear-all row, "1" also adds the footer, and any
     * other value gives a single row. It must not be null, because getItemCount calls equals on
     * it.
     */
    private String loadMore ;
    private View main ;

    public HistoryAdapter(Context context, String state) {
        this.context = context ;
        mInflater = LayoutInflater.from(context);
        this.loadMore = state;
    }



    public void setDatas(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    public void setLoadMore(String state)
    {
        this.loadMore = state ;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type comes from getItemViewType, so a footer is only created at position size+1 and
        // the clear-all row at position size.
        if(viewType==TYPE_FOOTER)
        {
            View v = mInflater.inflate(R.layout.activity_main_foot, parent, false);

            return new FootViewHolder(v);
        }else if(viewType==TYPE_DELETE)
        {

            Log.v(" ------- " , " ---adapter--- delete ------- " );

            View v = mInflater.inflate(R.layout.item_text_center, parent, false);
            final DeleteItemViewHolder holder = new DeleteItemViewHolder(v);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than captured here, because the holder is reused
                    // for other positions.
                    int position = holder.getAdapterPosition();

                    if (mClickListener != null) {
                        mClickListener.onItemClick(position,v, holder);
                    }
                }
            });

            return holder;

        }else
        {
            View view = mInflater.inflate(R.layout.item_history, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view,context);

            return myViewHolder;
        }


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer rows need no binding; the progress bar shows as inflated.
        if(getItemViewType(position) == TYPE_FOOTER)
        {

        }else if (getItemViewType(position) == TYPE_DELETE)
        {

            DeleteItemViewHolder deleteItemViewHolder = (DeleteItemViewHolder) holder;

            deleteItemViewHolder.content.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            // This row doubles as an empty-list message: with no records it shows the no-record
            // text, otherwise it offers to clear every record.
            if(mItems.size() == 0)
            {
                deleteItemViewHolder.content.setText("" + context.getString(R.string.alert_noRecord));
            }else
            {
                deleteItemViewHolder.content.setText(context.getString(R.string.alert_clearAllRecord));
            }

        }
        else
        {
            MyViewHolder myViewHolder = (MyViewHolder) holder ;

            if(position == mItems.size() && mItems.size() != 0)
            {

            }else if( position < mItems.size() || mItems.size() != 0)
            {

                // Each record is a string passed to HttpRequest.parseDataToString with a field
                // name; the name fills the title and the from and to values are joined as "from ~
                // to".
                String item = mItems.get(position);

                String name = HttpRequest.parseDataToString(item , "visitor_name");

                myViewHolder.tvTitle.setText(name);

                myViewHolder.time.setVisibility(View.VISIBLE);

                String from = HttpRequest.parseDataToString(item , "from");
                String to = HttpRequest.parseDataToString(item , "to");

                myViewHolder.time.setText(from + " ~ "+ to);

            }

        }


    }

    @Override
    public int getItemViewType(int position) {
        // The order is records, then the clear-all row, then the footer. Example with 3 records:
        // positions 0-2 are content, 3 is clear-all and 4 is the footer.
        if (position == mItems.size()+1) return TYPE_FOOTER;
        else if (position == mItems.size()) return TYPE_DELETE;
        else return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {

        // These counts match getItemViewType: with 3 records, "0" gives 4 rows and no footer,
        // while "1" gives 5. Any other state gives 1 row: the clear-all row with the no-record
        // text when the list is empty, otherwise the first record.
        if(loadMore.equals("0"))
        {
            return mItems.size() + 1;
        }else if (loadMore.equals("1"))
        {
            return mItems.size() + 2;
        }else
        {
            return 1;
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }



    /**
     * Record row whose three clickable child views share one handler, so the listener tells them
     * apart by the view it receives.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , View.OnLongClickListener{

        private TextView tvTitle;
        private TextView time ;
        private View share , delete ;
        private Context context ;
        private View main ;


        public MyViewHolder(View view, Context context) {
            super(view);
            this.context = context ;
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            time = (TextView) view.findViewById(R.id.time_visitor);

            main = view.findViewById(R.id.main) ;
            delete = view.findViewById(R.id.delete) ;
            share = view.findViewById(R.id.share) ;

            main.setOnClickListener(this);
            delete.setOnClickListener(this);
            share.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Looked up per click because the holder is rebound to other rows.
            int position = getAdapterPosition();
            if (mClickListener != null) {

                mClickListener.onItemClick(position, v ,this);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            v.getId() ;

            return false;
        }



    }

    private class DeleteItemViewHolder extends RecyclerView.ViewHolder {

        private TextView content ;

        public DeleteItemViewHolder(View itemView) {
            super(itemView);

           content =  (TextView) itemView.findViewById(R.id.tv_title);

        }
    }


    /**
     * Holds the footer's progress bar; nothing in this adapter starts or stops it.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {

        ContentLoadingProgressBar contentLoadingProgressBar ;
        public FootViewHolder(View itemView) {
            super(itemView);

            contentLoadingProgressBar = (ContentLoadingProgressBar) itemView.findViewById(R.id.pb_progress);

        }
    }



}
