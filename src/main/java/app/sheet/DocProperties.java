/*
 * Reads a drawing's descriptive properties from one node: the descr, hidden, id, name and title
 * attributes are kept as text, and extension-list and hyperlink click and hover children are
 * parsed into sub-records. Because the constructor is private, parseDocProperties is how instances
 * are made, and releaseFields frees whatever it filled. The value holder is passed unchanged to
 * each child factory.
 */
package app.sheet;

final class DocProperties extends DrawingElement {
    private TextBuffer3 description;
    private TextBuffer3 hidden;
    private TextBuffer3 docId;
    private TextBuffer3 displayName;
    private TextBuffer3 altTitle;
    private ExtensionList3 extensionList;
    private PassthroughRecord hyperlinkClick;
    private PassthroughRecord hyperlinkHover;

    private DocProperties(XmlNode attrs) {
        super(attrs);
        description = null;
        hidden = null;
        docId = null;
        displayName = null;
        altTitle = null;
        extensionList = null;
        hyperlinkClick = null;
        hyperlinkHover = null;
    }

    /**
     * Each field is freed only if set and then nulled, so fields absent from the node are skipped
     * and a second call frees nothing again.
     */
    @Override
    public final void releaseFields() {
        if (description != null) {
            description.release();
            description = null;
        }

        if (hidden != null) {
            hidden.release();
            hidden = null;
        }

        if (docId != null) {
            docId.release();
            docId = null;
        }

        if (displayName != null) {
            displayName.release();
            displayName = null;
        }

        if (altTitle != null) {
            altTitle.release();
            altTitle = null;
        }

        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }

        if (hyperlinkClick != null) {
            hyperlinkClick.release();
            hyperlinkClick = null;
        }

        if (hyperlinkHover != null) {
            hyperlinkHover.release();
            hyperlinkHover = null;
        }
    }

    public static DocProperties parseDocProperties(XmlNode node, ValueHolder2 valueHolder) {
        DocProperties properties = new DocProperties(node);
        ObjectHolder4 charDataHolder = new ObjectHolder4();
        // One holder serves all five attributes; each read is paired with takeText before the next
        // read, so every field receives its own attribute's text.
        node.readAttribute("descr", charDataHolder);
        properties.description = charDataHolder.takeText();
        node.readAttribute("hidden", charDataHolder);
        properties.hidden = charDataHolder.takeText();
        node.readAttribute("id", charDataHolder);
        properties.docId = charDataHolder.takeText();
        node.readAttribute("name", charDataHolder);
        properties.displayName = charDataHolder.takeText();
        node.readAttribute("title", charDataHolder);
        properties.altTitle = charDataHolder.takeText();

        // Children are matched by qualified name; unknown ones are skipped, and if a name repeats,
        // the later child's record replaces the earlier one in the field.
        for (int i = 0, count = CurrencySymbols.sizeOrZero(node.children); i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, i);
            if (child.equalsString("wp:extLst")) {
                properties.extensionList = ExtensionList3.create(child, valueHolder);
            } else if (child.equalsString("a:hlinkClick")) {
                properties.hyperlinkClick = PlainNodeEffect.create(child, valueHolder);
            } else if (child.equalsString("a:hlinkHover")) {
                properties.hyperlinkHover = ColorChoice4.create(child, valueHolder);
            }
        }

        charDataHolder.release();
        return properties;
    }
}
