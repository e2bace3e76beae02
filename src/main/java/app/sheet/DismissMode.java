/*
 * Enum with the single constant DISMISS, constructed with the int value 0.
 */
package app.sheet;

public enum DismissMode
{ DISMISS(0); DismissMode(int value) {} }
