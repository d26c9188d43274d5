/*
 * Callback for a tapped list row that receives its position, view and holder.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View v, RecyclerView.ViewHolder holder);

}
