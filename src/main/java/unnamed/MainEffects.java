package unnamed;

/** The main screen's effect stream: submitted effects go to its observers. */
public final class MainEffects {
    public static final MainEffects shared = new MainEffects();

    /**
     * Holds null until the first effect is submitted.
     */
    public final ObservableValue<EffectActions> effects = new ObservableValue<>(null);

    public void submit(EffectActions effect) {
        effects.post(effect);
    }
}
