/*
 * Four theme modes, each paired with the label shown for it.
 */
package theme;

public enum ThemeMode {
  SYSTEM_DEFAULT("System Default"),
  BATTERY_SAVING("Battery Saving"),
  LIGHT("Light"),
  DARK("Dark");

  public final String label;

  ThemeMode(String label) {
    this.label = label;
  }
}
