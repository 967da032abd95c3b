/*
 * Declares LayoutContract, an interface with no methods, so implementers take on nothing.
 */
package view;

public interface LayoutContract {
}
