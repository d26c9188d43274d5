/*
 * Places a row's content and its menu side by side and reveals the menu by scrolling the layout
 * horizontally between 0 and getMenuWidth(). Animated moves go through settleTo, which starts a
 * Scroller and advances it once per frame with settleStep, while finger drags go through dragBy,
 * which stops any animation and clamps scrollX. The open flag records where the last settle was
 * headed, and the nested touch listener uses that flag to find the row to close. The listener is
 * attached to a RecyclerView and decides, for each gesture, whether it drags one row, closes
 * another or leaves the events to the list.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * A list row whose first child is the content (full width) and whose following children are menu
 * buttons laid out to its right. The row opens by scrolling left by the menu's total width.
 * Dragging is driven by {@link OnSwipeItemTouchListener} on the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Length of a settle animation in milliseconds.
     */
    private static final int SETTLE_DURATION = 200;

    private final Scroller scroller;
    /**
     * Set when a settle starts, not when it ends, so a row sliding shut already counts as closed;
     * dragBy leaves it unchanged.
     */
    private boolean open;
    /**
     * Each run moves the scroller to the current time, applies its X and posts itself for the next
     * frame, stopping once computeScrollOffset reports the scroll finished.
     */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            }
        }
    };

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        settleTo(getMenuWidth());
    }

    public void close() {
        settleTo(0);
    }

    /**
     * Sums the measured widths of every child after the first that is not GONE. Buttons 80 and 120
     * wide give 200; a row with only content gives 0.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    private void settleTo(int x) {
        // A target of 0, which is also what open() gives when the menu width is 0, leaves the row
        // marked closed.
        open = x > 0;
        // The running animation stops where it is, and the new one starts from the present
        // scrollX. Settling from 150 to 0 scrolls by -150, so reversing halfway continues
        // smoothly.
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
        // Removing before posting keeps a single settleStep queued, so a frame never advances the
        // scroller twice.
        removeCallbacks(settleStep);
        postOnAnimation(settleStep);
    }

    private void dragBy(float dx) {
        scroller.forceFinished(true);
        // A finger moving right (positive dx) lowers scrollX and closes the row. With a menu of
        // 200, a scrollX of 180 and dx of -40, x is 220 and is clamped to 200.
        int x = Math.round(getScrollX() - dx);
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recycled row comes back closed.
        scroller.forceFinished(true);
        removeCallbacks(settleStep);
        scrollTo(0, 0);
        open = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        // With no children the size comes from the padding alone.
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        int width;
        int height;
        if (content == null) {
            width = resolveSize(padH, widthMeasureSpec);
            height = resolveSize(padV, heightMeasureSpec);
            setMeasuredDimension(width, height);
            return;
        }
        LayoutParams lp = content.getLayoutParams();
        // The first pass measures the content against the parent's spec according to its own
        // layout params, to learn its natural size.
        content.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width),
                getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
        // resolveSize caps the natural size by the spec, and under EXACTLY 1080 the width is 1080
        // whatever the content wants.
        width = resolveSize(content.getMeasuredWidth() + padH, widthMeasureSpec);
        height = resolveSize(content.getMeasuredHeight() + padV, heightMeasureSpec);
        int innerWidth = Math.max(0, width - padH);
        int innerHeight = Math.max(0, height - padV);
        int exactHeight = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        // The second pass makes the content fill the inner box exactly, so it always spans the
        // row; it runs only when the first pass gave a different size.
        if (content.getMeasuredWidth() != innerWidth || content.getMeasuredHeight() != innerHeight) {
            content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), exactHeight);
        }
        // Menu buttons keep their own width and take the row's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getLayoutParams().width;
            // A fixed layout width (zero or more) is used exactly; MATCH_PARENT and WRAP_CONTENT
            // are negative and become AT_MOST the inner width.
            int widthSpec = childWidth >= 0
                    ? MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST);
            child.measure(widthSpec, exactHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right, so the menu starts just past the content, beyond the
        // visible width. In a 1080-wide row without padding, buttons of 80 and 120 sit at
        // 1080–1160 and 1160–1280, and a scrollX of 200 shows both.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Keep an open row fully open after a re-layout (e.g. a changed menu width).
        if (scroller.isFinished()) {
            // A settle that is still running is left alone. A drag has force-finished the
            // scroller, so a layout during a drag snaps the row to its open or closed position.
            scrollTo(open ? getMenuWidth() : 0, 0);
        }
    }

    /**
     * Lets a horizontal drag on a row slide it open or closed, and closes an open row when a touch
     * goes down anywhere else (that touch is consumed).
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Distance in pixels, scaled for the device, that a finger must move before a move counts
         * as a drag.
         */
        private final int touchSlop;
        /**
         * The row under the finger at ACTION_DOWN, or null when the touch began outside a row or
         * closed another one.
         */
        private SwipeItemLayout captured;
        private float downX;
        private float downY;
        private float lastX;
        /**
         * True once this listener has claimed the gesture, after which RecyclerView delivers the
         * events to onTouchEvent.
         */
        private boolean dragging;
        /**
         * Set when a down closed an open row; it swallows the rest of that gesture until up or
         * cancel.
         */
        private boolean blocking;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            int action = e.getActionMasked();
            // A down skips this block, so every new gesture resets the state even if the previous
            // gesture's up never arrived.
            if (blocking && action != MotionEvent.ACTION_DOWN) {
                // The rest of a gesture that closed another row is swallowed (no scrolling either).
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    blocking = false;
                }
                return true;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    downX = x;
                    downY = y;
                    lastX = x;
                    dragging = false;
                    blocking = false;
                    // findChildViewUnder returns the list's direct child, so a row counts only
                    // when the item view is itself a SwipeItemLayout.
                    View child = rv.findChildViewUnder(x, y);
                    SwipeItemLayout item = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    SwipeItemLayout openItem = findOpenItem(rv);
                    // A touch on the open row itself goes on normally, so its menu buttons can be
                    // clicked. A touch anywhere else, including empty space where item is null,
                    // closes that row and takes the whole gesture.
                    if (openItem != null && openItem != item) {
                        openItem.close();
                        captured = null;
                        blocking = true;
                        return true;
                    }
                    captured = item;
                    // Returning false leaves the events to the list and its children until a drag
                    // is recognised.
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (captured == null || dragging) {
                        // With no captured row nothing is claimed, and once dragging has started
                        // the gesture stays claimed.
                        return dragging;
                    }
                    float dx = x - downX;
                    float dy = y - downY;
                    // Only moves that are mainly horizontal and beyond the slop become drags. With
                    // a slop of 16, dx -20 and dy 5 start a drag, while dx -20 and dy 30 are left
                    // for the list to scroll.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Resetting lastX makes the first dragBy cover only the movement after the
                        // claim, so the row does not jump by the slop distance.
                        lastX = x;
                        ViewParent parent = rv.getParent();
                        if (parent != null) {
                            // Stops the list's ancestors from taking over the horizontal drag.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A gesture that never became a drag only clears the state, so taps go through
                    // as clicks.
                    captured = null;
                    dragging = false;
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (blocking) {
                // Ends the gesture that the down swallowed after closing another row.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    blocking = false;
                }
                return;
            }
            if (!dragging || captured == null) {
                return;
            }
            float x = e.getX();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Each move applies only the change since the last event.
                    captured.dragBy(x - lastX);
                    lastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A right drag closes; a left drag opens once a third of the menu shows.
                    if (x - downX < 0 && captured.getScrollX() > captured.getMenuWidth() / 3) {
                        // With a menu 210 wide the threshold is 70 (integer division): a release
                        // after a net left drag with scrollX 90 opens the row, and one at scrollX
                        // 60 closes it.
                        captured.open();
                    } else {
                        captured.close();
                    }
                    captured = null;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Returns the first attached child flagged open, or null; detached rows are already reset
         * closed by onDetachedFromWindow.
         */
        private static SwipeItemLayout findOpenItem(RecyclerView rv) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                if (child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                    return (SwipeItemLayout) child;
                }
            }
            return null;
        }
    }
}
