/*
 * Holds one public VerticalRelativeTo value; the no-argument constructor sets it to _dvrt_invalid,
 * and the other constructor stores the value it is given.
 */
package app.sheet;

public final class VerticalRotationProperty {
    public VerticalRotationProperty() {
        rotation = VerticalRelativeTo._dvrt_invalid;
    }

    public VerticalRotationProperty(VerticalRelativeTo rotation) {
        this.rotation = rotation;
    }

    public VerticalRelativeTo rotation;
}
