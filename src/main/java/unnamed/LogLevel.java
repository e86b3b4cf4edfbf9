package unnamed;

/** How much instance creation logs, from most to nothing. */
public enum LogLevel {
    DEBUG,
    ERROR,
    NONE
}
