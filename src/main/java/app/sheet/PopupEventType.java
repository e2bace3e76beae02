/*
 * Whether a popup event shows or dismisses the popup.
 */
package app.sheet;

public enum PopupEventType {
    SHOW,
    DISMISS
}
