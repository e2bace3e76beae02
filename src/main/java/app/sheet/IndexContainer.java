/*
 * A container record that may hold a CString atom and then an index-pair atom, in that order; it
 * reads each child only if the next header matches, and writes whichever children are present in
 * the same order.
 */
package app.sheet;

final class IndexContainer extends RecordBase
{
    
    private NullToken headerAtom = null;
    private IndexPairAtom indexAtom = null;


    public IndexContainer()
    {
        super((byte) 15, (char) 0,
            (char) RecordType2.RT_CommentIndex10.recordId);
        
        headerAtom = null;
        indexAtom = null;
    }


    @Override
    public final void dispose()
    {
        if (headerAtom != null)
        {
            headerAtom.release();
            headerAtom = null;
        }
        if (indexAtom != null)
        {
            indexAtom.release();
            indexAtom = null;
        }
    }


    @Override
    public final boolean acceptsWith(app.sheet.ByteArrayStream in,
        app.sheet.IdCounter ctx2)
    {
        app.sheet.ShapeTable ctx = (app.sheet.ShapeTable) ctx2;
        boolean result = true;

        app.sheet.RecordHeader2 header = new app.sheet.RecordHeader2();
        // One header object is reused: after each child it is refilled with the next header, so
        // each check sees the record that follows.
        header.readFrom(in);

        if (header.recordType == (char) RecordType2.RT_CString.recordId)
        {
            headerAtom = new NullToken();
            headerAtom.setHeader(header);
            result = headerAtom.acceptsWith(in, ctx);
            if (result)
            {
                header.readFrom(in);
            }
        }

        if (header.recordType == (char) RecordType2.RT_CommentIndex10Atom.recordId)
        {
            indexAtom = new IndexPairAtom();
            indexAtom.setHeader(header);
            // This branch is reached only when there was no string child or it was read, so result
            // is still true here.
            result = (result && indexAtom.acceptsWith(in, ctx));
            if (result)
            {
                header.readFrom(in);
            }
        }

        // step back over the header read ahead
        in.alignTo(8);

        header.release();

        return result;
    }


    @Override
    public final boolean isEligibleWith(app.sheet.BufferStream out,
        app.sheet.IdCounter ctx)
    {
        boolean result = true;

        if (headerAtom != null)
        {
            // Without a string child the result starts true, so the index atom's write alone
            // decides it.
            result = headerAtom.rejectsWith(out, ctx);
        }
        if (indexAtom != null)
        {
            result = (result && indexAtom.rejectsWith(out, ctx));
        }

        return result;
    }


    
}
