/*
 * Holds the text of one XML node as a drawing element; parseBooleanValue is the only way to build
 * it, and releaseFields frees the text buffer and clears it.
 */
package app.sheet;

final class BooleanValue2 extends DrawingElement {
    public TextBuffer3 value;

    private BooleanValue2(XmlNode node) {
        super(node);
        this.value = null;
    }

    @Override
    public final void releaseFields() {
        if (value != null) {
            value.release();
            value = null;
        }
    }

    public static BooleanValue2 parseBooleanValue(XmlNode node) {
        BooleanValue2 booleanValue = new BooleanValue2(node);
        booleanValue.value = node.getText(true);
        return booleanValue;
    }
}
