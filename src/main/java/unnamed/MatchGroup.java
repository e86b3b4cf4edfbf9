package unnamed;

/** The text one capture group matched. */
public final class MatchGroup {
    /**
     * Never null when made by MatchGroups.get, which returns null instead.
     */
    public final String value;

    public MatchGroup(String value) {
        this.value = value;
    }
}
