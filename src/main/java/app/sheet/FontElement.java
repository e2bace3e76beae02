/*
 * Holds four font attributes as text: readValue captures charset, panose, pitchFamily and typeface
 * into TextBuffer3 fields, anything else falls through to ExtensibleElement, and dispose releases
 * whichever were set. Only typeface is public, so other code can read just that value. The class
 * is not final but readValue is, so a subclass can add child elements but cannot change this
 * attribute mapping.
 */
package app.sheet;

class FontElement extends ExtensibleElement {

    // attributes:
    private TextBuffer3 charset = null;
    private TextBuffer3 panose = null;
    private TextBuffer3 pitchFamily = null;
    public TextBuffer3 typeface = null;

    public FontElement(XmlNode objectNode) {
        super(objectNode);
        charset = null;
        panose = null;
        pitchFamily = null;
        typeface = null;
    }

    @Override
    public void dispose() {
        // Each field is released and then nulled, so calling dispose twice releases nothing a
        // second time.
        if (charset != null) {
            charset.release();
            charset = null;
        }
        if (panose != null) {
            panose.release();
            panose = null;
        }
        if (pitchFamily != null) {
            pitchFamily.release();
            pitchFamily = null;
        }
        if (typeface != null) {
            typeface.release();
            typeface = null;
        }
    }

    // Methods

    @Override
    public final boolean readValue(TextValue child, ValueHolder2 node) {
        boolean result;

        if (child.equalsString("charset")) {
            charset = child.getText(true);
            result = true;
        } else if (child.equalsString("panose")) {
            panose = child.getText(true);
            result = true;
        } else if (child.equalsString("pitchFamily")) {
            pitchFamily = child.getText(true);
            result = true;
        } else if (child.equalsString("typeface")) {
            typeface = child.getText(true);
            result = true;
        } else {
            result = super.readValue(child, node);
        }

        return result;
    }
}
