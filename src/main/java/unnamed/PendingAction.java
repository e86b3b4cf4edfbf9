package unnamed;

/** An action held back until a task performs it. */
public interface PendingAction {
    /**
     * Runs the held-back action on whatever thread the performing task calls it from.
     */
    void perform();
}
