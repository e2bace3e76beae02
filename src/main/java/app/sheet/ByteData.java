/*
 * Holds one byte array in a public field, starting as null.
 */
package app.sheet;

public final class ByteData {
	
	public byte[] data = null;

	public ByteData() {
		
		data = null;
	}
}
