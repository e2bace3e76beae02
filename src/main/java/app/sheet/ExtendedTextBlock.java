/*
 * A record body of a version number followed by two blocks, read and written in that fixed order;
 * both blocks are created up front and owned until dispose.
 */
package app.sheet;

final class ExtendedTextBlock extends RecordBase
{
    
    private int version = 0;
    private FormulaCache firstBlock = null;
    private TextOffsetRecord secondBlock = null;


    public ExtendedTextBlock()
    {
        super((byte) 0, (char) 0,
            (char) RecordType2.RT_Comment10Atom.recordId);
        
        version = 0;
        firstBlock = new FormulaCache();
        secondBlock = new TextOffsetRecord();
    }


    @Override
    public final void dispose()
    {
        if (firstBlock != null)
        {
            firstBlock.release();
            firstBlock = null;
        }
        if (secondBlock != null)
        {
            secondBlock.release();
            secondBlock = null;
        }
    }


    @Override
    public final boolean acceptsWith(app.sheet.ByteArrayStream in,
        app.sheet.IdCounter ctx)
    {
        boolean result = false;

        version = CurrencySymbols.readInt(in);
        // The second block is read only after the first succeeds, and its own read result does not
        // affect the return value.
        if (result = firstBlock.readFrom(in))
        {
            secondBlock.readAtom(in);
        }

        return result;
    }


    @Override
    public final boolean isEligibleWith(app.sheet.BufferStream out,
        app.sheet.IdCounter ctx)
    {
        // The && chain stops at the first failed write, so later parts are not written.
        boolean result = (CurrencySymbols.writeIntChecked(out, version)
            && firstBlock.writeTo(out)
            && secondBlock.writeAtom(out));

        return result;
    }


    
}
