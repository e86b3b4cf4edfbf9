package unnamed;

import android.view.WindowInsetsController;

/**
 * Small operations on a window insets controller.
 */
public final class WindowInsetsHelper {
    /** Clears the appearance bits in {@code bits} and leaves the others as they are. */
    public static void clearAppearance(WindowInsetsController controller, int bits) {
        // A value of 0 under the mask clears just those bits; bits outside the mask keep their
        // value.
        controller.setSystemBarsAppearance(0, bits);
    }
}
