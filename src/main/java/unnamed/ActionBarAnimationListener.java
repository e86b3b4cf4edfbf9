/*
 * Runs the cleanup that ends an action bar animation, choosing the branch by kind. Kind 0 ends a
 * hide: it resets translations when content animates, hides the container, ends its transition,
 * clears the animator, destroys any deferred action mode and asks the overlay view to reapply
 * insets. Any other kind only clears the animator and requests a container layout. The listener
 * reads and writes the owner's fields directly.
 */
package unnamed;

import android.view.View;

public final class ActionBarAnimationListener extends AnimationEndCallback {
    /**
     * Zero selects the hide cleanup; every other value takes the default branch.
     */
    public final int kind;
    public final DecorActionBar owner;

    public ActionBarAnimationListener(DecorActionBar actionBar, int kind) {
        this.kind = kind;
        this.owner = actionBar;
    }

    @Override
    public final void run() {
        DecorActionBar actionBar = this.owner;
        switch (this.kind) {
            case 0:
                // Hide finished: reset offsets, hide the container and finish a deferred action mode.
                if (actionBar.mAnimateContent) {
                    View contentView = actionBar.mContentView;
                    if (contentView != null) {
                        contentView.setTranslationY(0.0F);
                        actionBar.mActionBarContainer.setTranslationY(0.0F);
                    }
                }
                actionBar.mActionBarContainer.setVisibility(View.GONE);
                actionBar.mActionBarContainer.setTransitioning(false);
                actionBar.mAnimator = null;
                // The stored callback is destroyed with the stored mode, and both are then cleared
                // so that it runs only once.
                ActionModeCallback callback = actionBar.mActionModeCallback;
                if (callback != null) {
                    callback.onDestroyActionMode(actionBar.mActionMode);
                    actionBar.mActionMode = null;
                    actionBar.mActionModeCallback = null;
                }
                View overlayView = actionBar.mOverlayView;
                if (overlayView != null) {
                    overlayView.requestApplyInsets();
                }
                return;
            default:
                actionBar.mAnimator = null;
                actionBar.mActionBarContainer.requestLayout();
                return;
        }
    }
}
