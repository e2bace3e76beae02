package app.sheet;

/*
 	utility methods to force alignments
	  
*/
public class AlignedReader extends RefCountedObject {

	// Constructors
	public AlignedReader() {
	}

	// Methods
	public boolean isEof() {
		return false;
	}

	// basic functions overridden by subclasses
	public int readBytes( byte[] b, int offset, int len ) {
		return -1;
	}

	public boolean writeByte( byte b ) {
		return false;
	}

	public int getPosition() {
		return 0;
	}

	public boolean seekTo( int offset ) {
		return false;
	}

	// pads so the distance from [offset] is a multiple of [multiple]
	public final boolean padToMultiple( int offset, int multiple ) {
		int currentOffset = this.getPosition();
		// With offset 0, position 10 and multiple 4, the remainder is 2, so 2 zero bytes are
		// written to reach 12. A multiple of 0 throws ArithmeticException.
		char padBytes = ( char ) ( ( currentOffset - offset ) % multiple );
		if ( padBytes > '\0' ) {
			int paddingAmount = multiple - padBytes;
			return this.skipBytes( paddingAmount );
		}
		// Returns true when no padding is needed.
		return true;
	}

	// writes [amount] cleared bytes
	public final boolean skipBytes( int amount ) {
		boolean Result = true;
		// A non-positive amount writes nothing and returns true.
		if ( amount > 0 ) {
			byte[] buffer = new byte[amount];
			ArrayUtil.clearBytes( buffer, 0, amount );
			Result = CurrencySymbols.writeBytesRange( this, buffer, 0, amount );
		}
		return Result;
	}

}
