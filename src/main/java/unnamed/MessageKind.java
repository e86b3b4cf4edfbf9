package unnamed;

/** 메시지 종류 */
public enum MessageKind {
    /**
     * Order is fixed by declaration; ordinal values follow it.
     */
    Command,
    State,
    Event
}
