package mobile.acx.com.mailbox_visitor.demo_wechat.Tool;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * A stepped spinner: each cycle turns the view about its centre in {@code steps} equal jumps
 * (no smooth rotation between them) and repeats until the view's animation is cleared.
 */
public class StaticLoadingAnimation extends Animation {

    private final int steps;
    private float pivotX;
    private float pivotY;

    public StaticLoadingAnimation(int steps) {
        this.steps = steps < 1 ? 1 : steps;
        setRepeatCount(INFINITE);
        setRepeatMode(RESTART);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2f;
        pivotY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int step = (int) Math.floor(interpolatedTime * steps);
        if (step >= steps) {
            step = 0;
        }
        t.getMatrix().setRotate(360f / steps * step, pivotX, pivotY);
    }
}
