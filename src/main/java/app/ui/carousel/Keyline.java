/*
 * Declares Keyline, a final class with no members or behavior.
 */
package app.ui.carousel;

public final class Keyline {
}
