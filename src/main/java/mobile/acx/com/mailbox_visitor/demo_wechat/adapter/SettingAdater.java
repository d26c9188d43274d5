/*
 * Shows a list of setting labels, one text row per string, and passes a row click to an
 * OnItemClickListener with that row's current adapter position, view and holder. setDatas replaces
 * the labels and redraws the list. The listener is looked up when the click happens, so it can be
 * set before or after the list is filled. SettingViewHolder also has click and long-click handlers
 * of its own that only log.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.adapter;

import android.content.Context;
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

/**
 * - 设置界面
 */
public class SettingAdater  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;//布局的实例化
    private List<String> mItems = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public SettingAdater(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The elements are copied, so the adapter keeps its own list, and the whole list is redrawn
     * because any row may have changed.
     */
    public void setDatas(List<String> datas) {
        mItems.clear();
        mItems.addAll(datas);
        this.notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {

        View view = mInflater.inflate(R.layout.adater_setting_item,parent, false);
        final SettingViewHolder viewHolder = new SettingViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    Log.v(" ----- ","");
                    // getAdapterPosition is taken at click time and can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    onItemClickListener.onItemClick(viewHolder.getAdapterPosition(), view, viewHolder);
                }
            }
        });
        return viewHolder ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SettingViewHolder viewHolder = (SettingViewHolder) holder;
        // The position is always below mItems.size() because getItemCount returns that size, so
        // each row maps to exactly one label.
        String title = mItems.get(position);
        viewHolder.contentView.setText(title);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnitemClickListener(OnItemClickListener itemClickListener){
        this.onItemClickListener =itemClickListener;
    }

    class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener,View.OnClickListener{
      private TextView contentView;
        private View setting;

        public SettingViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.setting_itemLabel);
            setting = itemView.findViewById(R.id.setting);
        }

        @Override
        public boolean onLongClick(View view) {

            Log.v(" --- "," -------- setting");
            getAdapterPosition();
            if (onItemClickListener != null) {
                Log.v(" --- "," --22------ setting");
            }
            return true;
        }

        @Override
        public void onClick(View view) {
            Log.v(" --- "," ---33----- setting");
            getAdapterPosition();
            if (onItemClickListener != null) {
                Log.v(" --- "," --2233------ setting");
            }
        }
    }
}
