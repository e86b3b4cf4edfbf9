package unnamed;

/**
 * Switches the status and navigation bars between light and dark appearance; [type] tells the
 * implementations apart.
 */
public abstract class SystemBarsController {
    public final int type;

    /**
     * Fixed at construction; each subclass passes its own value.
     */
    protected SystemBarsController(int type) {
        this.type = type;
    }

    /**
     * True asks for light bars, false for dark.
     */
    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);
}
