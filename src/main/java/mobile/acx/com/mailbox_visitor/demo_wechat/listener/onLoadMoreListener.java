/*
 * Scroll listener that calls onLoading when the user scrolls a RecyclerView until its final item
 * is fully visible.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public abstract  class onLoadMoreListener extends  RecyclerView.OnScrollListener {
    /**
     * True while the list is being dragged or settling, and false once it is idle.
     */
    private boolean isScolled = false;
    private int  lastItem;
    private int  countItem;
    private   RecyclerView.LayoutManager layoutManager;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        switch (newState){
            case RecyclerView.SCROLL_STATE_IDLE:
                isScolled = false;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                isScolled = true;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                isScolled = true;
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         // The counts are refreshed only for a LinearLayoutManager; with any other layout they
         // keep their old values, starting at 0.
         if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
             layoutManager= recyclerView.getLayoutManager();
             countItem = layoutManager.getItemCount();
             lastItem = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
         }
        Log.v(" count ----- ", countItem+ " ----- last ---- "+ lastItem+ " ---- is scolled ==== "+ isScolled);

          // Load more once the last item is fully visible while scrolling
          if(isScolled && countItem !=lastItem && lastItem+1== countItem ){
              onLoading(countItem,lastItem);
          }
    }

    protected abstract void onLoading(int count, int lastItem);


}
