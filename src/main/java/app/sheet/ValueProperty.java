/*
 * Holds one public VerticalAlignment2 value, which defaults to _dva_invalid when built with no
 * argument.
 */
package app.sheet;

public final class ValueProperty {
    public ValueProperty() {
        value = VerticalAlignment2._dva_invalid;
    }

    public ValueProperty(VerticalAlignment2 value) {
        this.value = value;
    }

    public VerticalAlignment2 value;
}
