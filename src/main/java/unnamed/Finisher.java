package unnamed;

/** Something that can be finished, such as a screen. */
public interface Finisher {
    void finish();
}
