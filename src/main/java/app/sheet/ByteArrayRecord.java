/*
 * Keeps, as a raw byte array, whatever bytes of a record lie beyond the size that BaseBox accounts
 * for.
 */
package app.sheet;

public final class ByteArrayRecord extends BaseBox {
	private byte[] data = null;
	
	@Override
	public void onRelease() {
		data = null;	
	}
	
	public ByteArrayRecord() {
		data = null;
	}
	
	@Override
	public boolean read(BinaryReader in) {
		boolean result = super.read(in);
		int size = this.size4();

		// Example: recordSize 40 and size4 28 read 12 trailing bytes; if recordSize is not larger,
		// data stays null.
		if (this.recordSize > size) {
			data = new byte[this.recordSize - size];
			result = result && CurrencySymbols.readBytesChecked(in, data, 0,
					(this.recordSize - size), true);
		}

		return result;		
	}
}
