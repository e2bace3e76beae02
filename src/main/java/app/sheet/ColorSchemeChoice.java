package app.sheet;

/**
 * Color scheme used by the color mapping choice
 *
 */
final class ColorSchemeChoice extends EffectNode {

    /**
     * Constructor
     *
     * @param node
     * @see EffectNode#EffectNode(XmlNode)
     */
    private ColorSchemeChoice(XmlNode node) {
        super(node);
        //Do nothing
    }

    @Override
    public final void onRelease() {
        //Do nothing
    }

    /**
     * Parse from the passed value holder
     *
     * @param node
     * @param valueHolder
     * @return the generated color scheme
     */
    public static ColorSchemeChoice parse(XmlNode node, ValueHolder2 valueHolder) {
        // The constructor is private, so parse is the only way to build one, and it is always read
        // before it is returned.
        ColorSchemeChoice obj = new ColorSchemeChoice(node);
        obj.readSeries(valueHolder);
        return obj;
    }

    /**
     * Both overrides only delegate to EffectNode; this type handles nothing of its own.
     */
    @Override
    public final boolean readValue(TextValue node, ValueHolder2 valueHolder) {
        return super.readValue(node, valueHolder);
    }

    @Override
    public final boolean readCategory(XmlNode node, ValueHolder2 valueHolder) {
        return super.readCategory(node, valueHolder);
    }

}
