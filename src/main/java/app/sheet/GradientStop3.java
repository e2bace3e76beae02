/*
 * Represents one gradient stop read lazily from its XML node. The first call to a getter or to
 * isSameAs parses the stop's position and color, and later calls reuse the stored values.
 * Disposing releases the color.
 */
package app.sheet;

final class GradientStop3 extends RefCountedObject {
    private XmlNode stop;
    private boolean loaded;
    private double position;
    private ColorSpec color;

    public GradientStop3(XmlNode stop) {
        super();
        this.stop = null;
        this.loaded = false;
        this.position = 0;
        this.color = null;
        this.stop = stop;
        this.loaded = false;
        this.position = 0;
        this.color = null;
    }

    @Override
    public final void dispose() {
        if(this.color != null) {
            this.color.release();
            this.color = null;
        }
    }

    /**
     * The loaded flag is set before parsing, so each stop is parsed at most once. A missing
     * position attribute gives 0, and the color comes from a child named "color".
     */
    private void load() {
        if(!this.loaded) {
            this.loaded = true;
            this.position = ChartPartConverter.getDoubleAttr(this.stop, "position", 0);
            var count = CurrencySymbols.sizeOrZero(((NodeArray)this.stop.children));
            var index = 0;
            while(index < count) {
                var child = (ShapeProps)CurrencySymbols.itemAtRaw(this.stop.children, index);
                if(child.equalsString("color")) {
                    this.color = new ColorSpec(((XmlNode)child));
                }

                ++index;
            }

            return;
        }
    }

    public final boolean isSameAs(GradientStop3 other) {
        this.load();
        var same = false;
        if(other != null) {
            same = this.position == other.getPosition();
            // When this stop has no color, only the positions decide the result, so two stops at
            // position 0.5 match whatever the other stop's color is.
            if(same && this.color != null) {
                same = this.color.matches(other.getColor());
            }
        }

        return same;
    }

    public final double getPosition() {
        this.load();
        return this.position;
    }

    public final ColorSpec getColor() {
        this.load();
        return this.color;
    }
}
