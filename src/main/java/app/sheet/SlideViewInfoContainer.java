/*
 * Reads and writes a slide view info container made of a SlideViewInfoAtom, an optional
 * ViewInfoAtom, then any number of GuideAtom records. acceptsWith parses them in that order and
 * uses each following record header to decide whether the next child belongs here. isEligibleWith
 * hands the same children, in the same order, to their rejectsWith with the output. The container
 * owns all children and releases them in dispose.
 */
package app.sheet;

final class SlideViewInfoContainer extends RecordBase
{
    /**
     * Created in the constructor, so acceptsWith and isEligibleWith use it without a null check.
     */
    private SlideViewInfoAtom header;
    /**
     * Stays null unless an RT_ViewInfoAtom header follows the first atom.
     */
    private ViewInfoAtom viewInfoAtom;
    private ObjectList guides;
    
    public SlideViewInfoContainer()
    {
        super((byte)15, (char)1, (char)RecordType2.RT_SlideViewInfo.code);
        this.header = null;
        this.viewInfoAtom = null;
        this.guides = null;
        this.header = new SlideViewInfoAtom();
        this.guides = CurrencySymbols.newEmptyList();
    }
    
    @Override
    public final void dispose() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.viewInfoAtom != null) {
            this.viewInfoAtom.release();
            this.viewInfoAtom = null;
        }
        CurrencySymbols.releaseAll(this.guides);
        if (this.guides != null) {
            this.guides.release();
            this.guides = null;
        }
    }
    
    @Override
    public final boolean acceptsWith(final ByteArrayStream stream, final IdCounter context) {
        final ShapeTable shapeTable = (ShapeTable)context;
        // b records success so far; once it is false no further headers are read and the guide
        // loop stops.
        boolean b = this.header.canApply(stream, shapeTable);
        final RecordHeader2 recordHeader = new RecordHeader2();
        if (b) {
            recordHeader.readFrom(stream);
        }
        if (recordHeader.recordType == (char)RecordType2.RT_ViewInfoAtom.code) {
            this.viewInfoAtom = new ViewInfoAtom();
            this.viewInfoAtom.setHeader(recordHeader);
            if (b && this.viewInfoAtom.acceptsWith(stream, shapeTable)) {
                b = true;
            }
            else {
                b = false;
            }
            if (b) {
                recordHeader.readFrom(stream);
            }
        }
        while (b && recordHeader.recordType == (char)RecordType2.RT_GuideAtom.code) {
            final GuideAtom guide = new GuideAtom();
            // The guide joins the list before parsing, so a guide that fails to parse stays in the
            // list and is released by dispose.
            CurrencySymbols.addItem(this.guides, guide, false);
            guide.setHeader(recordHeader);
            if (b && guide.acceptsWith(stream, shapeTable)) {
                b = true;
            }
            else {
                b = false;
            }
            if (b) {
                recordHeader.readFrom(stream);
            }
        }
        // the last header read belongs to the next record
        stream.alignTo(8);
        recordHeader.release();
        return b;
    }
    
    @Override
    public final boolean isEligibleWith(final BufferStream output, final IdCounter context) {
        // Each && skips the later writes once one fails, and the result stays false.
        boolean b = this.header.rejectsWith(output, context);
        if (this.viewInfoAtom != null) {
            b = (b && this.viewInfoAtom.rejectsWith(output, context));
        }
        final int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray)this.guides);
        for (int i = 0; i < sizeOrZero; ++i) {
            b = (b && ((GuideAtom)CurrencySymbols.itemAtRaw(this.guides, i)).rejectsWith(output, context));
        }
        return b;
    }
}
