/*
 * Parses a text body: optional body properties, an optional list style, and any number of
 * paragraphs kept in order in a list. The list is created in the constructor so parse can append
 * each a:p child as it reaches it. The two single parts are overwritten if their child repeats.
 * dispose releases the two parts, then each paragraph, then the list.
 */
package app.sheet;

final class TextBody4 extends DrawingObjectBase {

    private PassthroughRecord bodyProperties = null;
    private PassthroughRecord listStyle = null;
    /**
     * Non-null from construction until dispose. An element without a:p children leaves it empty
     * rather than null.
     */
    private ObjectList paragraphs = null;

    private TextBody4(XmlNode xml) {
        super(xml);
        bodyProperties = null;
        listStyle = null;
        paragraphs = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        if (bodyProperties != null) {
            bodyProperties.release();
            bodyProperties = null;
        }
        if (listStyle != null) {
            listStyle.release();
            listStyle = null;
        }
        CurrencySymbols.releaseAll(paragraphs);
        if (paragraphs != null) {
            paragraphs.release();
            paragraphs = null;
        }

        return;
    }

    public static TextBody4 parse(XmlNode element, ValueHolder2 traceId) {
        XmlNode xml = element;
        TextBody4 body = new TextBody4(xml);
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;
        ParagraphNodeEffect paragraph = null;
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("a:bodyPr")) {
                XmlNode element4 = element3;

                body.bodyProperties = BodyPropertiesEffect.create(element4, traceId);
            } else if (element3.equalsString("a:lstStyle")) {
                XmlNode element5 = element3;

                body.listStyle = PassEffect5.create(element5, traceId);
            } else if (element3.equalsString("a:p")) {
                XmlNode element6 = element3;

                paragraph = ParagraphNodeEffect.create(element6, traceId);
                // Paragraphs are appended in document order. For example, three a:p children give
                // a three-item list with the first paragraph at index 0.
                CurrencySymbols.addItem(body.paragraphs, paragraph, false);
            }
        }
        return body;
    }
}
