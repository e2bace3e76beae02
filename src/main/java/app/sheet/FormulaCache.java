/*
 * Wraps one FlagRecord2, filling it from an input stream and handing it to an output stream.
 * dispose releases the record and leaves the field null.
 */
package app.sheet;

final class FormulaCache extends RefCountedObject {
    private FlagRecord2 cache = null;
    
    public FormulaCache() {
        this.cache = new FlagRecord2();
    }
    
    @Override
    public final void dispose() {
        if (this.cache != null) {
            this.cache.release();
            this.cache = null;
        }
    }
    
    public final boolean readFrom(final ByteArrayStream in) {
        this.cache.readFlags(in);
        // Always reports success, whatever readFlags did.
        return true;
    }
    
    public final boolean writeTo(final BufferStream out) {
        // The result of matchFlags is returned unchanged.
        return this.cache.matchFlags(out);
    }
}
