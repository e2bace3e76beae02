/*
 * Drawing record whose body is four signed 32-bit edges, left, top, right and bottom, read and
 * written in that order, for a 16-byte body and a 24-byte total size.
 */
package app.sheet;

public final class InsetRecord extends DrawingRecord2 {
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;

	public InsetRecord() {
		this.left = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = 0;
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final boolean readBody(ByteArrayStream stream) {
		boolean ok = super.readBody(stream);
		this.left = CurrencySymbols.readInt32(stream);
		this.top = CurrencySymbols.readInt32(stream);
		this.right = CurrencySymbols.readInt32(stream);
		this.bottom = CurrencySymbols.readInt32(stream);
		return ok;
	}

	@Override
	public final int getBodySize() {
		int size = super.getBodySize();
		// Four bytes per edge: 0 + 4 × 4 = 16.
		size += 4;
		size += 4;
		size += 4;
		size += 4;
		return size;
	}

	@Override
	public final boolean writeBody(BufferStream stream) {
		// Stops at the first failed write, since && short-circuits.
		return super.writeBody(stream) && CurrencySymbols.writeInt32(stream, this.left) && CurrencySymbols.writeInt32(stream, this.top) && CurrencySymbols.writeInt32(stream, this.right) && CurrencySymbols.writeInt32(stream, this.bottom);
	}
}
