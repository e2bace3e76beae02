/*
 * Reads and writes a drawing container whose body is a run of DrawingChild records, each with its
 * own 8-byte header. The body length in the header bounds how many children readBody reads, and
 * writeBody writes them back in list order. getPictureDataSize totals the payload sizes of the
 * blip entries the children hold.
 */
package app.sheet;

final class DrawingGroup extends DrawingRecord2 {
	public ObjectList children8 = null;

	public DrawingGroup() {
		this.setHeaderFields((byte)15, (char)0, '\uf001');
		this.children8 = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void dispose() {
		CurrencySymbols.releaseAll(this.children8);
		if (this.children8 != null) {
			this.children8.release();
			this.children8 = null;
		}

	}

	@Override
	public final boolean readBody(ByteArrayStream stream) {
		boolean ok = super.readBody(stream);
		int start = stream.position;

		// Reads child records until the body size from the header is consumed.
		while(true) {
			// Example: a length of 0 reads no child, and a length of 40 holding two 20-byte
			// children stops after the second.
			if (stream.position - start >= this.header.length) {
				return ok;
			}

			DrawingChild child = new DrawingChild();
			ok = ok && child.readFields(stream);
			// A child is kept even when its read fails, so dispose still releases it.
			CurrencySymbols.addItem(this.children8, child, false);
			if (!ok) {
				return ok;
			}
		}
	}

	@Override
	public final int getBodySize() {
		int size = 0;
		int count = CurrencySymbols.sizeOrZero(this.children8);

		for(int index = 0; index < count; ++index) {
			size += ((DrawingChild)CurrencySymbols.itemAtRaw(this.children8, index)).getTotalSize();
		}

		return size;
	}

	@Override
	public final boolean writeBody(BufferStream stream) {
		boolean ok = super.writeBody(stream);
		int count = CurrencySymbols.sizeOrZero(this.children8);

		for(int index = 0; index < count; ++index) {
			DrawingChild child = (DrawingChild)CurrencySymbols.itemAtRaw(this.children8, index);
			ok = ok && child.writeFields(stream);
		}

		return ok;
	}

	public final int getPictureDataSize() {
		int size = 0;
		int count = CurrencySymbols.sizeOrZero(this.children8);

		for(int index = 0; index < count; ++index) {
			DrawingChild child;
			// Expects every child record to be a BlipStoreEntryRecord; entries whose instance
			// equals msoblipERROR's value add nothing.
			if ((child = (DrawingChild)CurrencySymbols.itemAtRaw(this.children8, index)).child.header.instance != BlipType.msoblipERROR.value) {
				size += ((BlipStoreEntryRecord)child.child).payloadSize;
			}
		}

		return size;
	}
}
