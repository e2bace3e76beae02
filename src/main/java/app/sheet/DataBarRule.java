/*
 * Reads a dataBar element lazily: the first getter call runs load, which takes maxLength and
 * minLength with defaults 90 and 10 and showValue with default true. It also wraps each cfvo child
 * as a ConditionalValue and a color child as a ColorSpec. load is public and overridable, and
 * loaded, maxLength, minLength and cfvos are public, so a subclass can run its own load against
 * the same state.
 */
package app.sheet;

class DataBarRule extends RefCountedObject {
    private XmlNode source = null;

    public final XmlNode getSource() {
        return source;
    }

    public boolean loaded = false;
    public int maxLength = 90;
    public int minLength = 10;
    private boolean showValue = true;
    public ObjectList cfvos = null;
    private ColorSpec color = null;

    @Override
    public void onRelease() {
        CurrencySymbols.releaseAll(cfvos);
        if (cfvos != null) {
            cfvos.release();
            cfvos = null;
        }

        if (color != null) {
            color.release();
            color = null;
        }
    }

    public DataBarRule(XmlNode source) {
        this.source = source;
        loaded = false;
        maxLength = 90;
        minLength = 10;
        showValue = true;
        cfvos = CurrencySymbols.newEmptyList();
        color = null;
    }

    public final int getMaxLength() {
        load();
        return maxLength;
    }

    public final int getMinLength() {
        load();
        return minLength;
    }

    public final boolean isShowValue() {
        load();
        return showValue;
    }

    public final NodeArray getCfvos() {
        load();
        return cfvos;
    }

    public final ColorSpec getColor() {
        load();
        return color;
    }

    public void load() {
        if (!loaded) {
            loaded = true;
            maxLength = ChartPartConverter.getIntAttr(source, "maxLength", 90);
            minLength = ChartPartConverter.getIntAttr(source, "minLength", 10);
            TriState showValueState = ChartPartConverter.getBoolAttrState(source, "showValue");
            // A missing or unreadable showValue attribute counts as true, matching the constructor
            // default.
            showValue = showValueState == TriState._invalid_bool ? true : showValueState == TriState._true;
            int i = 0;

            for (int cnt = CurrencySymbols.sizeOrZero((NodeArray) source.children); i < cnt; i++) {
                XmlNode node = (XmlNode) CurrencySymbols.itemAtList(source.children, i);
                if (node.equalsString("cfvo")) {
                    ConditionalValue value = new ConditionalValue(node);
                    CurrencySymbols.addItem(cfvos, value, false);
                } else if (node.equalsString("color")) {
                    // Only the element is wrapped here; the ColorSpec reads its attributes on
                    // first access.
                    color = new ColorSpec(node);
                }
            }
        }
    }
}
