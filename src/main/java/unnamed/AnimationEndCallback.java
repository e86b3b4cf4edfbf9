package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that runs {@link #run()} once its animation ends.
 */
public abstract class AnimationEndCallback extends AnimatorListenerAdapter implements Runnable {
    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so run executes for cancelled
        // animations too.
        run();
    }
}
