/*
 * Groups six records that are read and written in the fixed order header, first block, options,
 * second block, trailer, third block. readFrom always reads the first two and reads the other four
 * only when those two used fewer bytes than the given length. writeTo writes all six and stops at
 * the first failed write. dispose releases each record that is still set and nulls it.
 */
package app.sheet;

public final class FormulaStateGroup extends RefCountedObject
{
    public StateHeaderRecord header = null;
    public StateBlockRecord firstBlock = null;
    public StateOptionRecord options = null;
    public StateBlockRecord secondBlock = null;
    public StateTrailerRecord trailer = null;
    public StateBlockRecord thirdBlock = null;

    public FormulaStateGroup()
    {
    	header = new StateHeaderRecord();
    	firstBlock = new StateBlockRecord();
    	options = new StateOptionRecord();
    	secondBlock = new StateBlockRecord();
    	trailer = new StateTrailerRecord();
    	thirdBlock = new StateBlockRecord();
    }

    @Override
    public final void dispose()
    {
    	if (header != null)
    	{
    		header.release();
    		header = null;
    	}
    	if (firstBlock != null)
    	{
    		firstBlock.release();
    		firstBlock = null;
    	}
    	if (options != null)
    	{
    		options.release();
    		options = null;
    	}
    	if (secondBlock != null)
    	{
    		secondBlock.release();
    		secondBlock = null;
    	}
    	if (trailer != null)
    	{
    		trailer.release();
    		trailer = null;
    	}
    	if (thirdBlock != null)
    	{
    		thirdBlock.release();
    		thirdBlock = null;
    	}
    }

    public final boolean readFrom(ByteArrayStream source, int length)
    {
    	// Records the start position so the bytes used by the header and first block can be
    	// compared with length. Example: a length of 20 with 20 bytes already consumed skips the
    	// remaining four records.
    	int start = source.position;
    	header.readFrom(source);
    	firstBlock.readFrom(source);

    	// The remaining parts are read only while the given length is not used up.
    	if (source.position - start < length)
    	{
    		options.readFrom(source);
    		secondBlock.readFrom(source);
    		trailer.readFrom(source);
    		thirdBlock.readFrom(source);
    	}
    	// Returns true whatever the reads do.
    	return true;
    }

    public final boolean writeTo(BufferStream sink)
    {
    	return header.writeTo(sink) && firstBlock.writeTo(sink) && options.writeTo(sink)
    			&& secondBlock.writeTo(sink) && trailer.writeTo(sink) && thirdBlock.writeTo(sink);
    }
}
