package unnamed;

/** A user of the shared network callback: keys its entry and is told whether its request is met. */
public interface CallbackKey extends Callback {
}
