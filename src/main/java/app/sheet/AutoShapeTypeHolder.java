/*
 * Mutable box holding one ArrowType, set to _as_none unless another value is passed in.
 */
package app.sheet;

/**
 * Auto shape type type
 */
public final class AutoShapeTypeHolder {
    public ArrowType value = ArrowType._as_none;

    public AutoShapeTypeHolder() {
        value = ArrowType._as_none;
    }

    public AutoShapeTypeHolder(ArrowType value) {
        this.value = value;
    }
}
