/*
 * Wraps one public WidthUnitType value, which defaults to _dwt_absolute when constructed without
 * arguments.
 */
package app.sheet;

public final class WrapProperty {
    public WrapProperty() {
        wrap = WidthUnitType._dwt_absolute;
    }

    public WrapProperty(WidthUnitType wrap) {
        this.wrap = wrap;
    }

    public WidthUnitType wrap;
}
