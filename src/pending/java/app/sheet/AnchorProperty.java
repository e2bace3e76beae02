package app.sheet;

/**
 * Mutable holder; the no-argument form starts at _dht_absolute.
 */
public final class AnchorProperty {
    public AnchorProperty() {
        anchor = HorizontalPositionType._dht_absolute;
    }

    public AnchorProperty(HorizontalPositionType anchor) {
        this.anchor = anchor;
    }

    public HorizontalPositionType anchor;
}
