/*
 * Creates its property group and anchor lazily, on first access through the getters. apply passes
 * a visitor to the property group's children only when properties exist.
 */
package app.sheet;

public final class ChartPart
extends ShapeRecord6 {
    @Override
    public final ShapeChildList getProps() {
        if (this.props == null) {
            this.props = new ShapeGroup();
        }
        return this.props;
    }

    @Override
    public final ShapeContainer getAnchor() {
        if (this.anchor == null) {
            this.anchor = new ShapeConverter();
        }
        return this.anchor;
    }

    /**
     * Does nothing while props is still null.
     */
    public final void apply(CharacterStyleApplier visitor) {
        if (this.props != null) {
            ((ShapeGroup)this.props).writeChildren(visitor);
        }
    }
}
