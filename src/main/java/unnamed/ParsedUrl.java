package unnamed;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a request URL into scheme-derived port, host, path, query and fragment; identity for
 * equals and hashCode is only the raw url and method.
 */
public final class ParsedUrl {

  public final String url;

  public final String method;

  public final String host;
  public final int port;
  public final String path;
  public final String query;
  public final String fragment;

  /**
   * Groups: 1 scheme, 2 host up to the first ':', '/', '?' or '#', 3 port digits, 4 path, 5 query,
   * 6 fragment.
   */
  private static final Pattern PATTERN =
    Pattern.compile("^(?:([A-Za-z][A-Za-z0-9+.-]*)://)?([^/?#:]+)(?::(\\d+))?([^?#]*)(?:\\?([^#]*))?(?:#(.*))?$");

  public ParsedUrl(String requestUrl, String method) {

    String url = requestUrl;
    // Fails fast with a NullPointerException when requestUrl is null.
    requestUrl.getClass();
    this.url = url;

    this.method = method;

    UrlMatch match;
    Matcher matcher = PATTERN.matcher(url);

    if (!matcher.find(0)) {
      match = null;
    } else {
      match = new UrlMatch(matcher, url);
    }

    if (match == null) {
      Errors.fail("Invalid URL");
      throw null;
    }

    String scheme;

    MatchGroups groups = match.groups;
    MatchGroup group1 = groups.get(1);
    if (group1 != null) {
      scheme = group1.value;
    } else if (method.equals("CONNECT")) {
      scheme = "https";
    } else {
      scheme = "http";
    }

    MatchGroups groups2 = match.groups;
    MatchGroup group2 = groups2.get(2);
    String group2Value = group2 != null ? group2.value : null;
    if (group2Value == null) {
      Errors.fail("Invalid URL");
      throw null;
    }
    String hostAndPortStr = group2Value;

    // host part is everything before the first ':'
    String[] strArray = new String[1];
    strArray[0] = ":";
    // Splitting "example.com:8443" on ':' gives "example.com" as the host; the port digits stay
    // out of the host.
    List strList = StringsKt.split(hostAndPortStr, strArray, 0, 6);

    String hostValue = (String) strList.get(0);
    if (hostValue == null) {
      Errors.fail("Invalid URL");
      throw null;
    }
    this.host = hostValue;

    MatchGroups groups3 = match.groups;
    MatchGroup group3 = groups3.get(3);

    Integer port;
    if (group3 != null) {
      String numericValue = group3.value;
      // A port that does not parse falls back to the scheme default below.
      port = NumberParser.parseOrNull(numericValue);
    } else {
      port = null;
    }

    int portValue;
    if (port != null) {
      portValue = port;
    } else {
      String scheme2 = scheme;
      if (scheme2.equals("http")) {
        portValue = 80;
      } else if (scheme2.equals("https")) {
        portValue = 443;
      } else {
        // Only http and https have a default port; any other scheme fails unless a port was given.
        Errors.fail("Unknown scheme: ".concat(scheme2));
        throw null;
      }
    }
    this.port = portValue;

    MatchGroups groups4 = match.groups;
    MatchGroup group4 = groups4.get(4);
    String pathValue;
    if (group4 != null) {
      pathValue = group4.value;
    } else {
      // Absent path, query and fragment become empty strings, never null.
      pathValue = "";
    }

    this.path = pathValue;

    MatchGroups groups5 = match.groups;
    MatchGroup group5 = groups5.get(5);
    String queryValue;
    if (group5 != null) {
      queryValue = group5.value;
    } else {
      queryValue = "";
    }

    this.query = queryValue;

    MatchGroups groups6 = match.groups;
    MatchGroup group6 = groups6.get(6);
    String fragmentValue;
    if (group6 != null) {
      fragmentValue = group6.value;
    } else {
      fragmentValue = "";
    }

    this.fragment = fragmentValue;
  }

  @Override public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ParsedUrl) {
        ParsedUrl that = (ParsedUrl) other;
        if (Objects2.equal(this.url, that.url) && this.method.equals(that.method)) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  @Override public final int hashCode() {
    return this.method.hashCode() + 31 * this.url.hashCode();
  }

  @Override public final String toString() {
    return "URL(url=" + this.url + ", method=" + this.method + ")";
  }
}
