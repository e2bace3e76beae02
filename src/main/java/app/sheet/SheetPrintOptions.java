/*
 * Reads the fLocksWithSheet and fPrintsWithSheet attributes of a node into two text fields,
 * without converting them to booleans. releaseFields releases and clears both.
 */
package app.sheet;

final class SheetPrintOptions extends DrawingObjectBase {

    private TextBuffer3 locksWithSheet;

    private TextBuffer3 printsWithSheet;

    private SheetPrintOptions(XmlNode node) {
        super(node);

        locksWithSheet = null;
        printsWithSheet = null;
    }

    @Override
    public final void releaseFields() {
        if (null != locksWithSheet) {
            locksWithSheet.release();
            locksWithSheet = null;
        }
        if (null != printsWithSheet) {
            printsWithSheet.release();
            printsWithSheet = null;
        }
    }

    /**
     * Takes no ValueHolder2 because it reads only attributes and never visits children.
     */
    public static SheetPrintOptions parse(XmlNode node) {
        SheetPrintOptions props = new SheetPrintOptions(node);
        // One holder carries both attributes in turn, with takeText right after each read, and it
        // is released only after both values are taken out.
        ObjectHolder4 tmp = new ObjectHolder4();

        node.readAttribute("fLocksWithSheet", tmp);
        props.locksWithSheet = tmp.takeText();

        node.readAttribute("fPrintsWithSheet", tmp);
        props.printsWithSheet = tmp.takeText();

        tmp.release();

        return props;
    }

}
