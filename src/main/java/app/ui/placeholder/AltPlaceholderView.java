/*
 * Final ViewDelegate subclass that declares no members of its own.
 */
package app.ui.placeholder;

import view.ViewDelegate;

public final class AltPlaceholderView extends ViewDelegate {
}
