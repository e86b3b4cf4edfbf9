package unnamed;

/** The effects the main screen can be sent. */
public enum EffectActions {
    /**
     * The only effect. Renaming it changes the value name() returns.
     */
    reset
}
