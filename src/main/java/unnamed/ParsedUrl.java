/*
 * Parses a request URL with one regex anchored at both ends into host, port, path, query and
 * fragment, choosing defaults from the HTTP method and the scheme. Input the regex rejects, and an
 * unknown scheme with no port, go to Errors.fail. Equality and hashing use only the raw URL and
 * the method.
 */
package unnamed;

import com.google.common.base.Objects;

import kotlin.text.StringsKt;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    requestUrl.getClass();
    this.url = requestUrl;

    this.method = method;

    UrlMatch match;
    Matcher matcher = PATTERN.matcher(requestUrl);

    // Because the pattern is anchored at both ends, a match has to cover the whole URL.
    if (!matcher.find(0)) {
      match = null;
    } else {
      match = new UrlMatch(matcher, requestUrl);
    }

    if (match == null) {
      Errors.fail("Invalid URL");
      throw null;
    }

    String scheme;

    MatchGroups groups = match.groups;
    MatchGroup schemeGroup = groups.get(1);
    if (schemeGroup != null) {
      scheme = schemeGroup.value;
    } else if (method.equals("CONNECT")) {
      scheme = "https";
    } else {
      scheme = "http";
    }

    MatchGroup hostGroup = groups.get(2);
    String hostAndPort = hostGroup != null ? hostGroup.value : null;
    if (hostAndPort == null) {
      Errors.fail("Invalid URL");
      throw null;
    }

    // host part is everything before the first ':'
    // Splitting "example.com:8443" on ':' gives "example.com" as the host; the port digits stay
    // out of the host.
    List<String> parts = StringsKt.split(hostAndPort, new String[] {":"}, false, 0);

    String hostValue = parts.get(0);
    if (hostValue == null) {
      Errors.fail("Invalid URL");
      throw null;
    }
    this.host = hostValue;

    MatchGroup portGroup = groups.get(3);

    Integer port;
    if (portGroup != null) {
      // Digits too large for an int give null here, which then falls back to the scheme's default
      // port.
      port = StringsKt.toIntOrNull(portGroup.value);
    } else {
      port = null;
    }

    int portValue;
    if (port != null) {
      portValue = port;
    } else {
      // Only http and https have default ports; any other scheme with no explicit port fails.
      if (scheme.equals("http")) {
        portValue = 80;
      } else if (scheme.equals("https")) {
        portValue = 443;
      } else {
        Errors.fail("Unknown scheme: ".concat(scheme));
        throw null;
      }
    }
    this.port = portValue;

    MatchGroup pathGroup = groups.get(4);
    String pathValue;
    // Absent groups become empty strings rather than null.
    if (pathGroup != null) {
      pathValue = pathGroup.value;
    } else {
      pathValue = "";
    }

    this.path = pathValue;

    MatchGroup queryGroup = groups.get(5);
    String queryValue;
    if (queryGroup != null) {
      queryValue = queryGroup.value;
    } else {
      queryValue = "";
    }

    this.query = queryValue;

    MatchGroup fragmentGroup = groups.get(6);
    String fragmentValue;
    if (fragmentGroup != null) {
      fragmentValue = fragmentGroup.value;
    } else {
      fragmentValue = "";
    }

    this.fragment = fragmentValue;
  }

  @Override public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ParsedUrl) {
        ParsedUrl that = (ParsedUrl) other;
        // Parsed fields are left out of the comparison because they are all derived from url and
        // method.
        if (Objects.equal(this.url, that.url) && this.method.equals(that.method)) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  @Override public final int hashCode() {
    // Combines the same two fields that equals compares, keeping hashCode consistent with equals.
    return this.method.hashCode() + 31 * this.url.hashCode();
  }

  @Override public final String toString() {
    return "URL(url=" + this.url + ", method=" + this.method + ")";
  }
}
