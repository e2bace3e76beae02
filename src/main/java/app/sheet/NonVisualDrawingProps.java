/*
 * Parses the cNvPr element shared by shapes, pictures, connectors, graphic frames and groups. The
 * descr, hidden, id, name and title attributes are copied as text, and the children supply an
 * extension list and click and hover hyperlinks. Values stay as text, so hidden and id are not
 * converted to a boolean or a number here. Every field starts null and stays null when its
 * attribute or child is missing.
 */
package app.sheet;

final class NonVisualDrawingProps extends DrawingObjectBase {

    private TextBuffer3 description;

    private TextBuffer3 hidden;

    private TextBuffer3 shapeId;

    private TextBuffer3 name;

    private TextBuffer3 title;

    private ExtensionList3 extensionList;

    private PassthroughRecord hyperlinkClick;

    private PassthroughRecord hyperlinkHover;

    private NonVisualDrawingProps(XmlNode node) {
        super(node);

        description = null;
        hidden = null;
        shapeId = null;
        name = null;
        title = null;
        extensionList = null;
        hyperlinkClick = null;
        hyperlinkHover = null;
    }

    @Override
    public final void releaseFields() {
        if (null != description) {
            description.release();
            description = null;
        }
        if (null != hidden) {
            hidden.release();
            hidden = null;
        }
        if (null != shapeId) {
            shapeId.release();
            shapeId = null;
        }
        if (null != name) {
            name.release();
            name = null;
        }
        if (null != title) {
            title.release();
            title = null;
        }
        if (null != extensionList) {
            extensionList.release();
            extensionList = null;
        }
        if (null != hyperlinkClick) {
            hyperlinkClick.release();
            hyperlinkClick = null;
        }
        if (null != hyperlinkHover) {
            hyperlinkHover.release();
            hyperlinkHover = null;
        }
    }

    public static NonVisualDrawingProps parse(XmlNode node, ValueHolder2 parseContext) {
        NonVisualDrawingProps props = new NonVisualDrawingProps(node);
        // One holder carries all five attributes in turn; each takeText directly follows its own
        // readAttribute, so the value goes into the matching field.
        ObjectHolder4 tmp = new ObjectHolder4();

        node.readAttribute("descr", tmp);
        props.description = tmp.takeText();

        node.readAttribute("hidden", tmp);
        props.hidden = tmp.takeText();

        node.readAttribute("id", tmp);
        props.shapeId = tmp.takeText();

        node.readAttribute("name", tmp);
        props.name = tmp.takeText();

        node.readAttribute("title", tmp);
        props.title = tmp.takeText();

        tmp.release();

        XmlNode child;
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            // extLst is matched with the xdr prefix but both hyperlinks with the a prefix, so a
            // child carrying another prefix is not matched. The click link goes to
            // PlainNodeEffect.create and the hover link to ColorChoice4.create, and both are
            // stored as PassthroughRecord.
            if (child.equalsString("xdr:extLst")) {
                props.extensionList = ExtensionList3.create(child, parseContext);
            } else if (child.equalsString("a:hlinkClick")) {
                props.hyperlinkClick = PlainNodeEffect.create(child, parseContext);
            } else if (child.equalsString("a:hlinkHover")) {
                props.hyperlinkHover = ColorChoice4.create(child, parseContext);
            }
        }

        return props;
    }

}
