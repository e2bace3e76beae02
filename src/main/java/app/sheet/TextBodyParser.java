/*
 * Builds a text body from XML child nodes. evaluate is called once per child and keeps the body
 * properties, the list style and each paragraph. It returns false for any element it does not
 * handle. dispose releases everything held.
 */
package app.sheet;

final class TextBodyParser extends DefaultFilter {
    private BodyPropertiesEffect bodyProps = null;
    private PassEffect5 listStyles = null;
    public ObjectList paragraphs = null;

    public TextBodyParser() {
        this.bodyProps = null;
        this.listStyles = null;
        this.paragraphs = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        if (this.bodyProps != null) {
            this.bodyProps.release();
            this.bodyProps = null;
        }
        if (this.listStyles != null) {
            this.listStyles.release();
            this.listStyles = null;
        }
        // The paragraph items are released first, then the list that held them.
        CurrencySymbols.releaseAll(this.paragraphs);
        if (this.paragraphs != null) {
            this.paragraphs.release();
            this.paragraphs = null;
        }
    }

    @Override
    public final boolean evaluate(XmlNode parent, ValueHolder2 nodeFilter) {
        // A repeated a:bodyPr or a:lstStyle overwrites the stored object. Each a:p is appended
        // instead, so paragraphs stay in the order evaluate sees them.
        if (((ShapeProps)parent).equalsString("a:bodyPr")) {
            this.bodyProps = BodyPropertiesEffect.create(parent, nodeFilter);
        } else if (((ShapeProps)parent).equalsString("a:lstStyle")) {
            this.listStyles = PassEffect5.create(parent, nodeFilter);
        } else if (((ShapeProps)parent).equalsString("a:p")) {
            ParagraphNodeEffect p = ParagraphNodeEffect.create(parent, nodeFilter);
            CurrencySymbols.addItem(this.paragraphs, p, false);
        } else {
            // Any other element name is left unhandled here, and the caller sees false.
            return false;
        }
        return true;
    }
}
