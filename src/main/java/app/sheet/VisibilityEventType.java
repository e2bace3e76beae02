/*
 * Visibility states a VisibilityEvent reports: shown, changed or dismissed.
 */
package app.sheet;

public enum VisibilityEventType {
    SHOW,
    CHANGED,
    DISMISS
}
