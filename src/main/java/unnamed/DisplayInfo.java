/*
 * Mutable record of text and URL fields used to display an item, plus an enabled flag.
 */
package unnamed;

public final class DisplayInfo {

  public String label;

  public String title;

  public String subtitle;

  public String description;

  public String iconUrl;

  public String linkUrl;

  public boolean enabled;
}
