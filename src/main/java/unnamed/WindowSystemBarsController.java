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
        WindowInsetsController insetsController = window.getInsetsController();
        this.insetsController = insetsController;
        this.window = window;
    }

    @Override
    public void setLightNavigationBars(boolean z) {
        // The same value 16 serves as both the legacy flag and the appearance bit.
        setSystemBarAppearance(16, 16, z);
    }

    @Override
    public void setLightStatusBars(boolean z) {
        // The legacy flag 8192 corresponds to appearance bit 8.
        setSystemBarAppearance(8192, 8, z);
    }

    // Uses the legacy system UI flags when a window is set, otherwise the insets controller.
    public final void setSystemBarAppearance(int i, int i2, boolean z) {
        Window window = this.window;
        if (window != null) {
            if (z) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(i | decorView.getSystemUiVisibility());
                return;
            }
            View decorView2 = window.getDecorView();
            // XOR with -1 is bitwise NOT, so this clears only the bits in i and keeps the other
            // flags.
            decorView2.setSystemUiVisibility((i ^ -1) & decorView2.getSystemUiVisibility());
            return;
        }
        WindowInsetsController windowInsetsController = this.insetsController;
        if (z) {
            // Sets only the bits in i2; the mask leaves other appearance bits untouched.
            windowInsetsController.setSystemBarsAppearance(i2, i2);
        } else {
            WindowInsetsHelper.clearAppearance(windowInsetsController, i2);
        }
    }
}
