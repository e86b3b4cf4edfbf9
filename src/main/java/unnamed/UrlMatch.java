package unnamed;

import java.util.regex.Matcher;

/** A successful match of a pattern against input, with its capture groups. */
public final class UrlMatch {
    public final String input;
    public final MatchGroups groups;

    public UrlMatch(Matcher matcher, String input) {
        this.input = input;
        // matcher must come from a successful match against input.
        this.groups = new MatchGroups(matcher);
    }
}
