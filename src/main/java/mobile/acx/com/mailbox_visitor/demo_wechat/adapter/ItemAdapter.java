/*
 * Shows strings as centred rows and, for the first rows, plays a looping pulse on an icon chosen
 * by a tag kept at the same position in a second list. setDatas sets the texts and
 * setAnimatorWithList sets the tags; both rebind every row, and binding is what starts or stops
 * each animation. There is one AnimatorSet each for mail, door and lock, shared by all holders. A
 * tag either starts the matching set with its icon drawable, or ends it and clears the icon. Row
 * clicks go to a single OnItemClickListener with the position, view and holder.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.OnItemClickListener;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder>
{

    private List<String> mItems = new ArrayList<>() ;
    /**
     * Tags indexed like mItems. When not empty, it needs an entry for every position bound in the
     * first half of the list, because onBindViewHolder reads it with get(position).
     */
    private List<String> list_animator = new ArrayList<>() ;

    private LayoutInflater mInflater;
    private Context context ;

    private OnItemClickListener mClickListener ;

    /**
     * Overwritten by each onCreateViewHolder, so it only refers to the most recently inflated row.
     */
    private View view_item ;

    /**
     * One set per icon kind for the whole adapter, so starting or ending one affects whichever row
     * last used it.
     */
    final AnimatorSet animatorSet_mail ;
    final AnimatorSet animatorSet_door ;
    final AnimatorSet animatorSet_lock ;

    /**
     * Replaced on each start call; the earlier animators remain only in the set they were added
     * to.
     */
    ObjectAnimator scaleXAnimator ;
    ObjectAnimator scaleYAnimator ;



    public ItemAdapter(Context context)
    {
        this.context = context ;
        mInflater = LayoutInflater.from(context);
        animatorSet_mail = new AnimatorSet();
        animatorSet_door = new AnimatorSet();
        animatorSet_lock = new AnimatorSet();
    }



    public void setDatas(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Only records the tags; the animations start or stop in onBindViewHolder when
     * notifyDataSetChanged rebinds the rows.
     */
    public void setAnimatorWithList(List<String> items)
    {
        list_animator.clear();
        list_animator.addAll(items);

        Log.v(" --set list -- "," --- "+ list_animator);

        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view_item = mInflater.inflate(R.layout.item_text_center, parent, false);

        final MyViewHolder holder = new MyViewHolder(view_item);

        Log.v("-" ," ---- 看看 创建了多少次");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Taken at click time because the holder is reused for other positions.
                 int position = holder.getAdapterPosition();
                 Log.v(" -- " , " --- adapter -- position -- " + position);

                 if (mClickListener != null) {
                     mClickListener.onItemClick(position,v, holder);
                 }




             }
         });


        return holder ;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // getItemCount returns mItems.size(), so RecyclerView does not bind any row while the list
        // is empty.
        if(mItems.size() == 0)
        {

            holder.tvTitle.setText("");
            holder.tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        else if(position < (mItems.size() /2) || mItems.size() == 0)
      {
          // Rows in the first half, where position is below size/2 with integer division, get
          // their text and an animation choice. Example with 6 items: positions 0, 1 and 2 land
          // here, and positions 3 to 5 go to the last branch.
          final String item = mItems.get(position);

          Log.v(" ---- adata "," ----- item ---- "+item + " ----- list -- "+ list_animator);

          holder.tvTitle.setText(item);


          // With no tags set, binding changes no animation, and any pulse already running keeps
          // looping.
          if(list_animator.size()>0)  {
              String tag = list_animator.get(position);
              final String MAIL = "MailBox_mail";
              final String MAIL_CANCEL = "MAILBOX_MAIL_Cancel";
              final String DOOR = "MailBox_door";
              final String DOOR_CANCEL = "MAILBOX_DOOR_Cancel";
              final String LOCK = "MailBox_lock" ;
              final String LOCK_CANCEL = "MAILBOX_LOCK_Cancel";

              // Which tags a row obeys depends on its position: row 0 handles mail, door and lock;
              // row 1 handles door and lock; row 2 handles lock only. Other rows or unknown tags
              // change nothing.
              if(position == 0)
              {
                  if(tag.equals(MAIL))
                  {

                          setScaleImgAnimator_mail(holder);
                      }else if(tag.equals(MAIL_CANCEL))
                      {
                          cancelAnimator_mail(holder);


                  }
                  else if(tag.equals(DOOR))
                  {
                      setScaleImgAnimator_door(holder);
                  }
                  else if(tag.equals(DOOR_CANCEL))
                  {
                      cancelAnimator_door(holder);
                  }
                  else if(tag.equals(LOCK))
                  {
                      setScaleImgAnimator_lock(holder);
                  }
                  else if(tag.equals(LOCK_CANCEL))
                  {
                      cancelAnimator_lock(holder);
                  }

              }
              else
              {
                  if(position == 1)
                  {
                      if(tag.equals(DOOR))
                      {
                          setScaleImgAnimator_door(holder);
                      }
                      else if(tag.equals(DOOR_CANCEL))
                      {
                          cancelAnimator_door(holder);
                      }
                      else if(tag.equals(LOCK))
                      {
                          setScaleImgAnimator_lock(holder);
                      }
                      else if(tag.equals(LOCK_CANCEL))
                      {
                          cancelAnimator_lock(holder);
                      }

                  }else if(position == 2)
                  {
                      if(tag.equals(LOCK))
                      {
                          setScaleImgAnimator_lock(holder);
                      }
                      else if(tag.equals(LOCK_CANCEL))
                      {
                          cancelAnimator_lock(holder);
                      }
                  }
              }

          }



      }else
        {
            // Second-half rows only show their text, centred, and never touch the animations.
            String item = mItems.get(position);
            Log.v(" ---- "," ------ position ---- "+ position);
            holder.tvTitle.setText(item);
            holder.tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
    }

    @Override
    public int getItemCount() {

            return mItems.size();

    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }



    //when start animator
    private void setScaleImgAnimator_mail(final MyViewHolder holder) {


        Log.v(" --- ","--start animator- -- " + holder.getAdapterPosition());




        // The icon is drawn as the ImageView background, which is set here and cleared by
        // cancelAnimator_mail.
        holder.tipImg.setBackground(context.getResources().getDrawable(R.drawable.xinfeng));
        // Both axes shrink to half size and return to full size together; with the 1500 ms
        // duration, one pulse takes 1.5 s.
        scaleXAnimator = ObjectAnimator.ofFloat(
                holder.tipImg,"scaleX", 1f,0.5f,1f);

        scaleYAnimator = ObjectAnimator.ofFloat(
                holder.tipImg,"scaleY", 1f,0.5f,1f);


        animatorSet_mail.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet_mail.setDuration(1500);
        // Restarting the set on each end makes the pulse loop until the cancel method removes its
        // listeners. A rebind replaces the listener rather than adding another.
        animatorSet_mail.removeAllListeners();
        animatorSet_mail.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.start();
            }

        });
        animatorSet_mail.start();



    }


    //when start animator
    private void setScaleImgAnimator_door(final MyViewHolder holder)
    {

        Log.v(" --- ","--start animator- -- " + holder.getAdapterPosition());

        // Same looping pulse as the mail icon, but with the door drawable and animatorSet_door.
        holder.tipImg.setBackground(context.getResources().getDrawable(R.drawable.men));
        scaleXAnimator = ObjectAnimator.ofFloat(
                holder.tipImg,"scaleX", 1f,0.5f,1f);

        scaleYAnimator = ObjectAnimator.ofFloat(
                holder.tipImg,"scaleY", 1f,0.5f,1f);


        animatorSet_door.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet_door.setDuration(1500);
        animatorSet_door.removeAllListeners();
        animatorSet_door.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarting on each end makes the door pulse repeat until cancelAnimator_door
                // removes this listener.
                animation.start();
            }

        });
        animatorSet_door.start();
    }


    private void setScaleImgAnimator_lock(final MyViewHolder holder) {


        Log.v(" --- ","--start animator- -- " + holder.getAdapterPosition());

        // Lock drawable on the same kind of looping pulse, run by animatorSet_lock.
        holder.tipImg.setBackground(context.getResources().getDrawable(R.drawable.suo));

        scaleXAnimator = ObjectAnimator.ofFloat(
                holder.tipImg,"scaleX", 1f,0.5f,1f);

        scaleYAnimator = ObjectAnimator.ofFloat(
                holder.tipImg,"scaleY", 1f,0.5f,1f);


        animatorSet_lock.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet_lock.setDuration(1500);

        animatorSet_lock.removeAllListeners();
        animatorSet_lock.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Keeps the lock pulse looping until cancelAnimator_lock clears the listeners.
                animation.start();
            }

        });
        animatorSet_lock.start();

    }




    //cancel animator
    private void cancelAnimator_mail(final MyViewHolder holder) {

        Log.v(" --- "," --cancel --" );

        // Removing the listeners first means neither this end nor a later one restarts the set.
        // Clearing the background then hides the icon.
        animatorSet_mail.removeAllListeners();
        // For a running set, end() jumps the scale animators to their final value of 1, so the
        // icon is back at full size before it is hidden.
        animatorSet_mail.end();

        holder.tipImg.setBackground(null);



    }

    private void cancelAnimator_door(MyViewHolder holder)
    {

        Log.v(" --- "," --cancel --" );

        animatorSet_door.removeAllListeners();
        // Same order as the mail cancel: listeners first, then end, so the door set does not
        // restart.
        animatorSet_door.end();

        holder.tipImg.setBackground(null);


    }

    private void cancelAnimator_lock(MyViewHolder holder)
    {
        Log.v(" --- "," --cancel --" );

        animatorSet_lock.removeAllListeners();
        // Listeners go before end() here too; ending first would let the listener start the lock
        // pulse again.
        animatorSet_lock.end();

        holder.tipImg.setBackground(null);


    }





    /**
     * Row with a title and an icon; the animation methods change only the icon's background and
     * scale.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {

        private TextView tvTitle;



        public ImageView tipImg ;


        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);

            // The icon is looked up in the same item_text_center layout as the title, so that
            // layout must contain tipImg.
            tipImg = (ImageView) view.findViewById(R.id.tipImg) ;

        }




    }


}
