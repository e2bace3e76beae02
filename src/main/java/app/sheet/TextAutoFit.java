/*
 * Three auto-fit choices; the constructor accepts an int but does not store it.
 */
package app.sheet;

public enum TextAutoFit {
    _tat_none(0),
    _tat_resize_text(1),
    _tat_resize_shape(2);

    TextAutoFit(int value) {}
}
