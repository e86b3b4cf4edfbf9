package unnamed;

/** Whether the reset hook is in force. */
public final class HookConfig {
    /**
     * Final, so changing the setting takes a new HookConfig.
     */
    public final boolean enabled;

    public HookConfig(boolean enabled) {
        this.enabled = enabled;
    }
}
