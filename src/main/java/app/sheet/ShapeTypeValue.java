/*
 * Turns the val attribute of a shape node into a small integer code: box 0, cone 1, coneToMax 2,
 * cylinder 3, pyramid 4. The text buffer is released after matching.
 */
package app.sheet;

final class ShapeTypeValue extends ChartGroupSimple {

    private ShapeTypeValue(XmlNode xmlelement) {
        super(xmlelement);
        // Starts at 0, the box code, but every branch in parse replaces it.
        shapeType = 0;
    }

    @Override
    public final void releaseChildren() {}

    public static ShapeTypeValue parse(XmlNode xmlelement) {
        ShapeTypeValue shapeTypeValue = new ShapeTypeValue(xmlelement);
        ObjectHolder4 objectholder4;
        TextBuffer3 textBuffer3;

        objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        // Matching runs on the detached buffer before its release, so the comparisons must stay
        // above the release call.
        textBuffer3 = (TextBuffer3) objectholder4.detach();
        // unknown or missing values map to 5
        if (CurrencySymbols.isSameTextAsString(textBuffer3, "box")) {
            shapeTypeValue.shapeType = 0;
        } else
        if (CurrencySymbols.isSameTextAsString(textBuffer3, "cone")) {
            shapeTypeValue.shapeType = 1;
        } else
        if (CurrencySymbols.isSameTextAsString(textBuffer3, "coneToMax")) {
            shapeTypeValue.shapeType = 2;
        } else
        if (CurrencySymbols.isSameTextAsString(textBuffer3, "cylinder")) {
            // For example val="cylinder" fails the first three tests and sets 3.
            shapeTypeValue.shapeType = 3;
        } else
        if (CurrencySymbols.isSameTextAsString(textBuffer3, "pyramid")) {
            shapeTypeValue.shapeType = 4;
        } else {
           shapeTypeValue.shapeType = 5;
        }
        if (textBuffer3 != null) {
            textBuffer3.release();
        }
        return shapeTypeValue;
    }

    public int shapeType;
}
