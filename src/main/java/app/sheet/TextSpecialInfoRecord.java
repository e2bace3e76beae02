/*
 * Record of type RT_TextSpecialInfoDefaultAtom whose payload is one TextSpecialInfoData. Reading,
 * writing and the size beyond the base record are all passed to that object. The context given to
 * acceptsWith and isEligibleWith must be a ShapeTable, since both cast it.
 */
package app.sheet;

final class TextSpecialInfoRecord extends RecordBase {

	public TextSpecialInfoData data = null;

	public TextSpecialInfoRecord() {
		super((byte) 0, '\0',
				(char) RecordType2.RT_TextSpecialInfoDefaultAtom.code);
		data = new TextSpecialInfoData();
	}

	@Override
	public final void dispose() {
		if (data != null) {
			data.release();
			data = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
		ShapeTable table = (ShapeTable) context;
		boolean result;
		result = data.readFrom(stream, table);
		return result;
	}

	@Override
	public final int getMode() {
		int size;
		size = super.getMode();
		size = size + data.getSize();
		return size;
	}

	@Override
	public final boolean isEligibleWith(BufferStream out, IdCounter context) {
		ShapeTable table = (ShapeTable) context;
		boolean result;
		result = data.writeTo(out, table);
		return result;
	}
}
