/*
 * Three contrast settings with display labels; LEVELS holds values() in declaration order.
 */
package theme;

public enum ContrastLevel {
  LOW("Low"),
  MEDIUM("Medium"),
  HIGH("High");

  public static final ContrastLevel[] LEVELS = values();

  public final String label;

  ContrastLevel(String label) {
    this.label = label;
  }
}
