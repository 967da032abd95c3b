/*
 * Declares ViewDelegate, an abstract class with no members, so subclasses inherit nothing.
 */
package view;

public abstract class ViewDelegate {
}
