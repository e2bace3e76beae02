/*
 * Reads and writes two 16-bit chars as one 4-byte little-endian record, with second stored before
 * first, and moves the shared offset past the record.
 */
package app.sheet;

final class CharPair2 extends RecordNode
{
    private char second = '\0';
    public char first = '\0';
    
	
	public CharPair2() {
		second = '\0';
        first = '\0';
	}
   
	@Override
	public final boolean fillBytes(byte[] data, IntHolder dataOffset) {
		int r = dataOffset.value;
		// Low byte comes first, so the bytes 0x41, 0x00 give the char 0x0041.
		second = (char) ((data[r] & 255) + ((data[r+1] & 255) << 8));
		r += 2;
		first = (char) ((data[r] & 255) + ((data[r+1] & 255) << 8));
		r += 2;
		if (dataOffset != null)
			dataOffset.value = r;
		return true;
	}
	
	@Override
	public final int dataLength() {
		return 4;
	}

	@Override	
	public final boolean writeBytes(byte ret[], IntHolder offset) {
	    int r = offset.value;
	    // Writing uses the same byte order as fillBytes, so a written record reads back unchanged.
	    ret[r] = (byte) second;
	    ret[r + 1] = (byte) ((second >>> 8) & 0xFF);
	    r += 2;
	    ret[r] = (byte) first;
	    ret[r + 1] = (byte) ((first >>> 8) & 0xFF);
	    r += 2;
	    if (offset != null)
	         offset.value = r;
		return true;
	}

}
