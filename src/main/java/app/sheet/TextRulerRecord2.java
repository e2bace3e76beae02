/*
 * Record of type RT_TextRulerAtom whose payload is one TextRulerData. Reading, writing and the
 * size beyond the base record are all passed to that object. The context must be a ShapeTable,
 * since each call casts it.
 */
package app.sheet;

final class TextRulerRecord2 extends RecordBase {

	public TextRulerData data = null;

	public TextRulerRecord2() {
		super((byte) 0, '\0', (char) RecordType2.RT_TextRulerAtom.code);
		data = new TextRulerData();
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
		return this.data.readFrom(stream, table);
	}

	@Override
	public final int getMode() {
		int size = super.getMode();
		size += this.data.getSize();
		return size;
	}

	@Override
	public final boolean isEligibleWith(BufferStream out, IdCounter context) {
		ShapeTable table = (ShapeTable) context;
		return this.data.writeTo(out, table);
	}
}
