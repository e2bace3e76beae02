/*
 * Holds the optional fields of a text ruler record and moves them to and from a stream as a 32-bit
 * flag word followed by each present value in a fixed order. Bits 0 to 12 of the flag word say
 * which fields follow. readFrom sets the presence flags from the stream, getSize adds up bytes
 * from those flags, and writeTo rebuilds the flags from which fields are non-null before writing.
 * The tab stops are a nested TabDescriptor that reads, sizes and writes itself. Every other field
 * is a single short kept in a one-element array, and is null when absent.
 */
package app.sheet;

final class TextRulerData extends RefCountedObject {

	/**
	 * The presence flags mirror the bits of the flag word, and getSize relies on them. After a
	 * public array is assigned directly, the size stays stale until writeTo or readFrom sets the
	 * flags again.
	 */
	private boolean hasLevels = false;
	private boolean hasLeftMargins = false;
	private boolean hasTabStops = false;
	private boolean hasIndents = false;
	public boolean hasDefaultTab = false;
	public boolean hasAlignment = false;
	public boolean hasBulletIndent = false;
	public boolean hasDefaultFont = false;
	private boolean hasRightMargins = false;
	private boolean hasSpacing = false;
	private boolean hasLineSpacing = false;
	private boolean hasWrap = false;
	private boolean hasExtra = false;

	// Optional values, each one present only when its flag is set
	private short[] leftMargins = null;
	/**
	 * A present array holds exactly one value, and index 0 is the only element read or written.
	 */
	private short[] levels = null;
	private TabDescriptor tabStops = null;
	private short[] indents = null;
	private short[] rightMargins = null;
	public short[] defaultTab = null;
	private short[] spacing = null;
	public short[] alignment = null;
	private short[] lineSpacing = null;
	public short[] bulletIndent = null;
	private short[] wrap = null;
	public short[] defaultFont = null;
	private short[] extra = null;

	public TextRulerData() {
		hasLevels = false;
		hasLeftMargins = false;
		hasTabStops = false;
		hasIndents = false;
		hasDefaultTab = false;
		hasAlignment = false;
		hasBulletIndent = false;
		hasDefaultFont = false;
		hasRightMargins = false;
		hasSpacing = false;
		hasLineSpacing = false;
		hasWrap = false;
		hasExtra = false;
		leftMargins = null;
		levels = null;
		tabStops = null;
		indents = null;
		rightMargins = null;
		defaultTab = null;
		spacing = null;
		alignment = null;
		lineSpacing = null;
		bulletIndent = null;
		wrap = null;
		defaultFont = null;
		extra = null;
	}

	@Override
	public final void dispose() {
		leftMargins = null;
		levels = null;
		if (tabStops != null) {
			tabStops.release();
			tabStops = null;
		}
		indents = null;
		rightMargins = null;
		defaultTab = null;
		spacing = null;
		alignment = null;
		lineSpacing = null;
		bulletIndent = null;
		wrap = null;
		defaultFont = null;
		extra = null;
	}

	public final boolean readFrom(ByteArrayStream stream, ShapeTable table) {
		boolean result;

		int bits = CurrencySymbols.readInt(stream);

		// Bit n of the flag word selects one field. For example, 0x11 sets bits 0 and 4, so only
		// levels and defaultTab follow.
		hasLevels      = (bits & (1 << 0)) != 0;
		hasLeftMargins = (bits & (1 << 1)) != 0;
		hasTabStops     = (bits & (1 << 2)) != 0;
		hasIndents      = (bits & (1 << 3)) != 0;
		hasDefaultTab   = (bits & (1 << 4)) != 0;
		hasAlignment    = (bits & (1 << 5)) != 0;
		hasBulletIndent = (bits & (1 << 6)) != 0;
		hasDefaultFont  = (bits & (1 << 7)) != 0;
		hasRightMargins = (bits & (1 << 8)) != 0;
		hasSpacing      = (bits & (1 << 9)) != 0;
		hasLineSpacing  = (bits & (1 << 10)) != 0;
		hasWrap         = (bits & (1 << 11)) != 0;
		hasExtra        = (bits & (1 << 12)) != 0;

		result = true;

		// Values are read in this order, with leftMargins before levels, which is not the bit
		// order. getSize and writeTo use the same order, so all three must change together.
		if (hasLeftMargins) {
			leftMargins = new short[1];
			leftMargins[0] = CurrencySymbols.readShort(stream);
		}

		if (hasLevels) {
			levels = new short[1];
			levels[0] = CurrencySymbols.readShort(stream);
		}

		if (hasTabStops) {
			tabStops = new TabDescriptor();
			// Only the tab stop read can report failure. result keeps its outcome, and the later
			// fields are still read even when it fails.
			result = tabStops.readFrom(stream, table);
		}

		if (hasIndents) {
			indents = new short[1];
			indents[0] = CurrencySymbols.readShort(stream);
		}

		if (hasRightMargins) {
			rightMargins = new short[1];
			rightMargins[0] = CurrencySymbols.readShort(stream);
		}

		if (hasDefaultTab) {
			defaultTab = new short[1];
			defaultTab[0] = CurrencySymbols.readShort(stream);
		}

		if (hasSpacing) {
			spacing = new short[1];
			spacing[0] = CurrencySymbols.readShort(stream);
		}

		if (hasAlignment) {
			alignment = new short[1];
			alignment[0] = CurrencySymbols.readShort(stream);
		}

		if (hasLineSpacing) {
			lineSpacing = new short[1];
			lineSpacing[0] = CurrencySymbols.readShort(stream);
		}

		if (hasBulletIndent) {
			bulletIndent = new short[1];
			bulletIndent[0] = CurrencySymbols.readShort(stream);
		}

		if (hasWrap) {
			wrap = new short[1];
			wrap[0] = CurrencySymbols.readShort(stream);
		}

		if (hasDefaultFont) {
			defaultFont = new short[1];
			defaultFont[0] = CurrencySymbols.readShort(stream);
		}

		if (hasExtra) {
			extra = new short[1];
			extra[0] = CurrencySymbols.readShort(stream);
		}

		return result;
	}

	public final int getSize() {
		// The size is four bytes for the flag word plus two for each present short field. For flag
		// word 0x11 this gives 4 + 2 + 2 = 8.
		int total = 0 + 4; // base (flag int)

		if (hasLeftMargins) {
			total += 2; // leftMargins[0] as short
		}

		if (hasLevels) {
			total += 2; // levels[0] as short
		}

		// The nested tab stop size is taken from the object, which must be non-null whenever
		// hasTabStops is set.
		if (hasTabStops) {
			total += tabStops.getSize();
		}

		if (hasIndents) {
			total += 2; // indents[0] as short
		}

		if (hasRightMargins) {
			total += 2; // rightMargins[0] as short
		}

		if (hasDefaultTab) {
			total += 2; // defaultTab[0] as short
		}

		if (hasSpacing) {
			total += 2; // spacing[0] as short
		}

		if (hasAlignment) {
			total += 2; // alignment[0] as short
		}

		if (hasLineSpacing) {
			total += 2; // lineSpacing[0] as short
		}

		if (hasBulletIndent) {
			total += 2; // bulletIndent[0] as short
		}

		if (hasWrap) {
			total += 2; // wrap[0] as short
		}

		if (hasDefaultFont) {
			total += 2; // defaultFont[0] as short
		}

		if (hasExtra) {
			total += 2; // extra[0] as short
		}

		return total;
	}

	public final boolean writeTo(BufferStream out, ShapeTable table) {
		boolean result;

		// The flags are recomputed from which fields are non-null, so setting or clearing a field
		// decides whether it is written.
		hasLevels      = levels != null;
		hasLeftMargins = leftMargins != null;
		hasTabStops     = tabStops != null;
		hasIndents      = indents != null;
		hasDefaultTab   = defaultTab != null;
		hasAlignment    = alignment != null;
		hasBulletIndent = bulletIndent != null;
		hasDefaultFont  = defaultFont != null;
		hasRightMargins = rightMargins != null;
		hasSpacing      = spacing != null;
		hasLineSpacing  = lineSpacing != null;
		hasWrap         = wrap != null;
		hasExtra        = extra != null;

		// The flag word uses the same bit positions that readFrom tests, so a written record reads
		// back with the same fields.
		int bits = 0;
		if (hasLevels)      bits |= (1 << 0);
		if (hasLeftMargins) bits |= (1 << 1);
		if (hasTabStops)     bits |= (1 << 2);
		if (hasIndents)      bits |= (1 << 3);
		if (hasDefaultTab)   bits |= (1 << 4);
		if (hasAlignment)    bits |= (1 << 5);
		if (hasBulletIndent) bits |= (1 << 6);
		if (hasDefaultFont)  bits |= (1 << 7);
		if (hasRightMargins) bits |= (1 << 8);
		if (hasSpacing)      bits |= (1 << 9);
		if (hasLineSpacing)  bits |= (1 << 10);
		if (hasWrap)         bits |= (1 << 11);
		if (hasExtra)        bits |= (1 << 12);

		// Each later write runs only while every earlier one succeeded, because && short-circuits.
		// The first failure leaves result false and skips the rest.
		result = CurrencySymbols.writeInt(out, bits);

		// The write order must match readFrom's read order exactly, or a reader would assign
		// values to the wrong fields.
		if (hasLeftMargins) {
			result = result && CurrencySymbols.writeShort(out, leftMargins[0]);
		}

		if (hasLevels) {
			result = result && CurrencySymbols.writeShort(out, levels[0]);
		}

		if (hasTabStops) {
			result = result && tabStops.writeTo(out, table);
		}

		if (hasIndents) {
			result = result && CurrencySymbols.writeShort(out, indents[0]);
		}

		if (hasRightMargins) {
			result = result && CurrencySymbols.writeShort(out, rightMargins[0]);
		}

		if (hasDefaultTab) {
			result = result && CurrencySymbols.writeShort(out, defaultTab[0]);
		}

		if (hasSpacing) {
			result = result && CurrencySymbols.writeShort(out, spacing[0]);
		}

		if (hasAlignment) {
			result = result && CurrencySymbols.writeShort(out, alignment[0]);
		}

		if (hasLineSpacing) {
			result = result && CurrencySymbols.writeShort(out, lineSpacing[0]);
		}

		if (hasBulletIndent) {
			result = result && CurrencySymbols.writeShort(out, bulletIndent[0]);
		}

		if (hasWrap) {
			result = result && CurrencySymbols.writeShort(out, wrap[0]);
		}

		if (hasDefaultFont) {
			result = result && CurrencySymbols.writeShort(out, defaultFont[0]);
		}

		if (hasExtra) {
			result = result && CurrencySymbols.writeShort(out, extra[0]);
		}

		return result;
	}
}
