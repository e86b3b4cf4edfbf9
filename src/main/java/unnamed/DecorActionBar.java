package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * State of an action bar drawn in the window decor: its container, the content it may move with
 * it, the running show/hide animator and an action mode whose end waits for the hide animation.
 */
public class DecorActionBar {
    public final Container mActionBarContainer;
    public View mContentView;
    public View mOverlayView;
    public boolean mAnimateContent;
    public Animator mAnimator;
    public ActionMode mActionMode;
    public ActionModeCallback mActionModeCallback;

    public DecorActionBar(Container actionBarContainer) {
        this.mActionBarContainer = actionBarContainer;
    }

    /**
     * The view holding the bar; while transitioning it keeps focus and touches from its children.
     */
    public static class Container extends FrameLayout {
        /**
         * Set it through setTransitioning so focus blocking stays in step with it.
         */
        public boolean isTransitioning;

        public Container(Context context) {
            super(context);
        }

        public void setTransitioning(boolean transitioning) {
            this.isTransitioning = transitioning;
            // Blocking descendant focus keeps focus off child views while the bar animates.
            setDescendantFocusability(transitioning ? FOCUS_BLOCK_DESCENDANTS : FOCUS_AFTER_DESCENDANTS);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // While transitioning every touch is intercepted, so children get none until it ends.
            return isTransitioning || super.onInterceptTouchEvent(event);
        }
    }
}
