package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Uses the legacy system UI flags when a window is held, otherwise the insets controller.
 */
public class WindowSystemBarsController extends SystemBarsController {
    public final WindowInsetsController insetsController;
    public final Window window;

    public WindowSystemBarsController(Window window) {
        // Passes 11 to the superclass.
        super(11);
        this.insetsController = window.getInsetsController();
        this.window = window;
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setSystemBarAppearance(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setSystemBarAppearance(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    // Uses the legacy system UI flags when a window is set, otherwise the insets controller.
    public final void setSystemBarAppearance(int legacyFlag, int appearance, boolean set) {
        if (window != null) {
            if (set) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(legacyFlag | decorView.getSystemUiVisibility());
                return;
            }
            View decorView = window.getDecorView();
            // Clears only the bits in legacyFlag and keeps the other flags.
            decorView.setSystemUiVisibility(~legacyFlag & decorView.getSystemUiVisibility());
            return;
        }
        if (set) {
            // Sets only the appearance bits; the mask leaves other appearance bits untouched.
            insetsController.setSystemBarsAppearance(appearance, appearance);
        } else {
            WindowInsetsHelper.clearAppearance(insetsController, appearance);
        }
    }
}
