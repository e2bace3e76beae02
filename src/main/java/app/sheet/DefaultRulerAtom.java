/*
 * Record with type code RT_DefaultRulerAtom that wraps one TextRulerData. Reading, writing and
 * sizing are all handed to that ruler. The IdCounter passed in must be a ShapeTable, and dispose
 * releases the ruler and leaves it null.
 */
package app.sheet;

final class DefaultRulerAtom extends RecordBase {
    private TextRulerData ruler = null;
    
    public DefaultRulerAtom() {
        super((byte)0, '\0', (char)RecordType2.RT_DefaultRulerAtom.typeCode);
        this.ruler = new TextRulerData();
    }
    
    @Override
    public final void dispose() {
        if (this.ruler != null) {
            this.ruler.release();
            this.ruler = null;
        }
    }
    
    @Override
    public final boolean acceptsWith(final ByteArrayStream in, final IdCounter context) {
        // The cast throws ClassCastException when context is not a ShapeTable.
        final ShapeTable shapeTab = (ShapeTable)context;
        boolean ret = true;
        ret = this.ruler.readFrom(in, shapeTab);
        return ret;
    }
    
    @Override
    public final int getMode() {
        int ret = super.getMode();
        // The size is the base value plus whatever the ruler reports.
        ret += this.ruler.getSize();
        return ret;
    }
    
    @Override
    public final boolean isEligibleWith(final BufferStream out, final IdCounter context) {
        final ShapeTable shapeTab = (ShapeTable)context;
        boolean ret = true;
        ret = this.ruler.writeTo(out, shapeTab);
        return ret;
    }
}
