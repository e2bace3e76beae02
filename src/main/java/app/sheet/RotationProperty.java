/*
 * Holds one public HorizontalRelativeTo value, set to _dhrt_invalid unless the constructor is
 * given one.
 */
package app.sheet;

public final class RotationProperty {
    public RotationProperty() {
        rotation = HorizontalRelativeTo._dhrt_invalid;
    }

    public RotationProperty(HorizontalRelativeTo rotation) {
        this.rotation = rotation;
    }

    public HorizontalRelativeTo rotation;
}
