package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base reader. Subclasses supply ensureData, readBytes, readByte, getPosition and seek. Multi-byte
 * values are read least significant byte first.
 */
public class BinaryReader extends RefCountedObject {

	// Constructors
	public BinaryReader() {
	}

	// Methods
	// stub for subclasses: whether data can be read now
	public boolean ensureData( BoolFlag hasMore ) {
		return false;
	}

	public int available() {
		return 0;
	}

	/*
		Fill the array [b] starting at [offset] with up to
				[length] bytes.
				
				Throws a RuntimeException if no data could be read while
				[required == true].
		@param b array to fill
		@param offset array index to write at
		@param length maximum number of bytes to read
		@param required throw if no data is available
		@return false if a read returned no bytes
	*/
	public final boolean readFully( byte[] b, int offset, int length, boolean required ) {
		boolean keepGoing = true;
		// Loops until length bytes are read or a read returns nothing. It throws only when no data
		// came and required is set.
		while ( length > 0 && keepGoing ) {
			BoolFlag hadData = new BoolFlag( false );
			if ( this.ensureData( hadData ) ) {
				int read;
				if ( ( read = this.readBytes( b, offset, length ) ) > 0 ) {
					offset += read;
					length -= read;
				}
				else {
					// A read of zero or fewer bytes ends the loop, and the method returns false.
					keepGoing = false;
				}
			}
			else if ( !hadData.value && required ) {
				throw new RuntimeException( "Read Error" );
			}
			else {
				keepGoing = false;
			}
		}
		return keepGoing;
	}

	// basic functions overridden by subclasses
	public int readBytes( byte[] b, int offset, int maxLen ) {
		return -1;
	}

	public byte readByte() {
		return 0;
	}

	public final short readShort() {
		short s1 = ( short ) ( ( ( short ) this.readByte() ) & 0x000000FF );
		short s2 = ( short ) ( ( ( short ) this.readByte() ) & 0x000000FF );
		// Masking with 0xFF stops sign extension. Bytes 0x34 then 0x12 give 0x1234.
		return ( short ) ( s1 | ( s2 << 8 ) );
	}

	public final char readChar() {
		char s1 = ( char ) ( this.readByte() & 0x000000FF );
		char s2 = ( char ) ( this.readByte() & 0x000000FF );
		return ( char ) ( s1 | ( s2 << 8 ) );
	}

	public final int readInt() {
		int i1 = ( ( int ) this.readByte() & 0x000000FF );
		int i2 = ( ( int ) this.readByte() & 0x000000FF );
		int i3 = ( ( int ) this.readByte() & 0x000000FF );
		int i4 = ( ( int ) this.readByte() & 0x000000FF );
		// i4 shifted by 24 can set the sign bit, so bytes FF FF FF FF give -1.
		return i1 | ( i2 << 8 ) | ( i3 << 16 ) | ( i4 << 24 ) ;
	}

	public final int readUnsignedInt() {
		int i1 = ( this.readByte() & 0x000000FF );
		int i2 = ( this.readByte() & 0x000000FF );
		int i3 = ( this.readByte() & 0x000000FF );
		int i4 = ( this.readByte() & 0x000000FF );
		// Returns the same bits as readInt. Values of 2^31 and above come out negative.
		return i1 | ( i2 << 8 ) | ( i3 << 16 ) | ( i4 << 24 ) ;
	}

	public final long readLong() {
		// Each byte is widened to long before shifting, so shifts of 32 and more keep their bits.
		long l1 = ( this.readByte() & 0x000000FF );
		long l2 = ( this.readByte() & 0x000000FF );
		long l3 = ( this.readByte() & 0x000000FF );
		long l4 = ( this.readByte() & 0x000000FF );
		long l5 = ( this.readByte() & 0x000000FF );
		long l6 = ( this.readByte() & 0x000000FF );
		long l7 = ( this.readByte() & 0x000000FF );
		long l8 = ( this.readByte() & 0x000000FF );
		return l1 | ( l2 << 8 ) | ( l3 << 16 ) | ( l4 << 24 ) | ( l5 << 32 ) | ( l6 << 40 ) | ( l7 << 48 ) | ( l8 << 56 );
	}

	public final float readFloat() {
		float Result = 0.0f;
		byte[] data = new byte[4];
		// Passing required as true makes a read that yields no data throw, instead of decoding
		// zero bytes.
		this.readFully( data, 0, 4, true );
		Result = ByteBuffer.wrap( data, 0, 4 ).order( ByteOrder.LITTLE_ENDIAN ).getFloat();
		return Result;
	}

	public final double readDouble() {
		double Result = 0.0;
		byte[] data = new byte[8];
		this.readFully( data, 0, 8, true );
		Result = ByteBuffer.wrap( data, 0, 8 ).order( ByteOrder.LITTLE_ENDIAN ).getDouble();
		return Result;
	}

	public int getPosition() {
		return 0;
	}

	public boolean seek( long pos ) {
		return false;
	}

	/*
		seek readers ahead
		
		return new absolute byte index
	*/
	public final int skipBytes( int amount ) {
		int Result = getPosition();
		// A non-positive amount leaves the position as it is and returns it unchanged.
		if ( amount > 0 ) {
			Result += amount;
			this.seek( Result );
		}
		return Result;
	}

	/*
		move back by the amount computed from the width
				and the current position
	*/
	public final int alignTo( int width ) {
		int Result = this.getPosition();
		if ( width > 0 ) {
			Result -= MathUtils.clampNonNegative( width, Result );
			this.seek( Result );
		}
		return Result;
	}

	/*
		skip ahead so the distance from [start] is an even
				number of bytes
	*/
	public final int padToEven( int start, char scale ) {
		int Result = getPosition();
		// The distance from start is made even. With start 3 and position 8, diff is 1 and the
		// position moves to 9.
		char diff = ( char ) ( ( Result - start ) % 2 );
		if ( diff > '\0' ) {
			Result += 2 - diff;
			this.seek( Result );
		}
		return Result;
	}

}
