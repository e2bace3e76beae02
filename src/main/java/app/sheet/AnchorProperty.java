/*
 * Wraps one public HeightType value, which defaults to _dht_absolute when built without an
 * argument.
 */
package app.sheet;

public final class AnchorProperty {
    public AnchorProperty() {
        anchor = HeightType._dht_absolute;
    }

    public AnchorProperty(HeightType anchor) {
        this.anchor = anchor;
    }

    public HeightType anchor;
}
