package app.sheet;

/**
 * Record node that pairs an optional nested {@link ExtendedItem} with a label text.
 */
final class LabelledValue extends RecordNode {
	/** Nested item.
	 *
	 * <p>Remains {@code null} when the stored payload length is zero; serialization then writes a zero length prefix.
	 */
	private ExtendedItem child = null;

	/** Label text, read and written when flag bit {@code 0x0200} is present.
	 *
	 * <p>Initialized to the empty string.
	 */
	private TextBuffer3 label = new TextBuffer3("");

	/**
	 * Sets {@link #label} to a copy of {@code value}.
	 *
	 * @param value the {@link TextBuffer3} to store; may be {@code null}
	 */
	private void setLabel(TextBuffer3 value) {
		if (label != null) {
			label.release();
			label = null;
		}
		label = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);
	}

	public LabelledValue() {
		super();
	}

	@Override
	public final void dispose()
	{
		child = null;
		if (label != null) {
			label.release();
			label = null;
		}
	}

	@Override
	public final RecordNode newInstance() {
		return new LabelledValue();
	}

	@Override
	public final void attach(RecordNode source) {
		super.attach(source);
		LabelledValue other = (LabelledValue) source;
		child = null;
		ExtendedItem sourceChild;
		if ((sourceChild = other.child) != null) {
			// Duplicated so the copy doesn't share the source's nested item.
			child = (ExtendedItem) sourceChild.createCopy();
		}
		setLabel(other.label);
	}

	/**
	 * Returns the size of the serialized data in bytes.
	 *
	 * <p>Layout:
	 * <ul>
	 *   <li>{@code int}: {@code 4 + child.lengthFor(mode)} when child exists, else {@code 4}</li>
	 *   <li>the label text {@link #label} when flag bit {@code 0x0200} is present</li>
	 * </ul>
	 */
	public final int byteSize(Cursor2 mode, ExtendedBlock flags) {
		// The 4-byte length prefix is always present. A child of length 12 gives 16 before any
		// label.
		int size = 4;
		if (child != null) {
			size = 4 + child.lengthFor(mode);
		}

		if (flags.hasFlag(0x0200)) {
			// The same mode.code threshold is used in read and write, so the size matches the
			// bytes written.
			size += Bits.labelSize(mode.code >= 0x0600, label, false);
		}

		return size;
	}

	/**
	 * Reads this value from {@code reader}.
	 */
	public final boolean read(Cursor2 mode, BinaryReader reader, ExtendedBlock flags) {
		boolean ok = true;
		child = null;

		int payloadLen = CurrencySymbols.readIntSecond(reader);
		// A zero or negative length leaves child null and reads no payload.
		if (payloadLen > 0) {
			child = new ExtendedItem();
			ok = child.readRecordData(mode, reader, payloadLen);
		}

		// The label is skipped when the child read failed.
		if (ok && flags.hasFlag(0x0200)) {
			TextBuffer3 value = Bits.readLabel(mode.code >= 0x0600, reader);
			setLabel(value);
			// setLabel stores a copy, so the value read here is released.
			if (value != null) {
				value.release();
			}
		}

		return ok;
	}

	/**
	 * Serializes this value into {@code writer}.
	 */
	public final boolean write(Cursor2 mode, AlignedReader writer, ExtendedBlock flags) {
		boolean ok = false;

		// The zero length is what read maps back to a null child.
		if (child == null) {
			ok = CurrencySymbols.writeIntSecond(writer, 0);
		} else {
			// The prefix must equal the bytes writeData emits, because read passes it as the
			// payload length.
			ok = CurrencySymbols.writeIntSecond(writer, child.lengthFor(mode));
			if (ok) {
				ok = child.writeData(mode, writer);
			}
		}

		if (ok && flags.hasFlag(0x0200)) {
			ok = Bits.writeLabel(mode.code >= 0x0600, label, false, writer);
		}

		return ok;
	}

}
