/*
 * A comment container that reads up to three optional CString atoms, picked by header instance 0,
 * 1 and 2 and expected in that order, followed by an extended text block that is always present.
 * Each optional atom is created only when its header matches, and writing emits the present atoms
 * in the same order before the block.
 */
package app.sheet;

final class StringContainer extends RecordBase
{
    
    private EmptyStringAtom firstAtom = null;
    private CharArrayAtom secondAtom = null;
    private StringAtomB thirdAtom = null;
    private ExtendedTextBlock fourthAtom = null;


    public StringContainer()
    {
        super((byte) 15, (char) 0, (char) RecordType2.RT_Comment10.recordId);
        
        firstAtom = null;
        secondAtom = null;
        thirdAtom = null;
        fourthAtom = new ExtendedTextBlock();
    }


    @Override
    public final void dispose()
    {
        if (firstAtom != null)
        {
            firstAtom.release();
            firstAtom = null;
        }
        if (secondAtom != null)
        {
            secondAtom.release();
            secondAtom = null;
        }
        if (thirdAtom != null)
        {
            thirdAtom.release();
            thirdAtom = null;
        }
        if (fourthAtom != null)
        {
            fourthAtom.release();
            fourthAtom = null;
        }
    }


    @Override
    public final boolean acceptsWith(app.sheet.ByteArrayStream in,
        app.sheet.IdCounter ctx2)
    {
        app.sheet.ShapeTable ctx = (app.sheet.ShapeTable) ctx2;
        boolean result = true;

        app.sheet.RecordHeader2 header = new app.sheet.RecordHeader2();
        // One header is reused: after each atom it is refilled with the next one, so an atom that
        // comes out of order is not matched by the checks below and falls through to the block.
        header.readFrom(in);

        if (header.recordType == (char) RecordType2.RT_CString.recordId
            && header.instance == (char) 0)
        {
            firstAtom = new EmptyStringAtom();
            firstAtom.setHeader(header);
            result = firstAtom.acceptsWith(in, ctx);
            if (result)
            {
                header.readFrom(in);
            }
        }

        if (header.recordType == (char) RecordType2.RT_CString.recordId
            && header.instance == (char) 1)
        {
            secondAtom = new CharArrayAtom();
            secondAtom.setHeader(header);
            // If an earlier atom failed, the header is not advanced, so this check sees the same
            // header and does not match; result stays false.
            result = (result && secondAtom.acceptsWith(in, ctx));
            if (result)
            {
                header.readFrom(in);
            }
        }

        if (header.recordType == (char) RecordType2.RT_CString.recordId
            && header.instance == (char) 2)
        {
            thirdAtom = new StringAtomB();
            thirdAtom.setHeader(header);
            result = (result && thirdAtom.acceptsWith(in, ctx));
            if (result)
            {
                header.readFrom(in);
            }
        }

        // The block takes whatever header was read last, matched or not, and is read only if every
        // earlier atom succeeded.
        fourthAtom.setHeader(header);
        result = (result && fourthAtom.acceptsWith(in, ctx));

        header.release();

        return result;
    }


    @Override
    public final boolean isEligibleWith(app.sheet.BufferStream out,
        app.sheet.IdCounter ctx)
    {
        boolean result = true;

        if (firstAtom != null)
        {
            result = firstAtom.rejectsWith(out, ctx);
        }
        if (secondAtom != null)
        {
            result = result && secondAtom.rejectsWith(out, ctx);
        }
        if (thirdAtom != null)
        {
            result = result && thirdAtom.rejectsWith(out, ctx);
        }
        // The block is written last and only if each present atom was written.
        result = result && fourthAtom.rejectsWith(out, ctx);

        return result;
    }


    
}
