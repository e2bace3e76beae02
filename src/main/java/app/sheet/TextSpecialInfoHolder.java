/*
 * Pairs a 32-bit flags value, set to 1 when newly created, with a TextSpecialInfoData, and reads
 * and writes them in that order. Its size is four bytes plus the data's size. Writing stops before
 * the data if the flags write fails.
 */
package app.sheet;

final class TextSpecialInfoHolder extends RefCountedObject {

	public int flags = 0;
	public TextSpecialInfoData textInfo = null;

	public TextSpecialInfoHolder() {
		this.flags = 1;
		this.textInfo = new TextSpecialInfoData();
	}

	@Override
	public final void dispose() {
		if (textInfo != null) {
			textInfo.release();
			textInfo = null;
		}
	}

	public final boolean readFrom(ByteArrayStream stream, ShapeTable table) {
		boolean result = true;
		flags = CurrencySymbols.readInt(stream);
		result = textInfo.readFrom(stream, table);
		return result;
	}

	public final int getSize() {
		int total = 0;
		total += 4 + textInfo.getSize();
		return total;
	}

	public final boolean writeTo(BufferStream out, ShapeTable table) {
		boolean result;
		result = CurrencySymbols.writeInt(out, flags) && textInfo.writeTo(out, table);
		return result;
	}
}
