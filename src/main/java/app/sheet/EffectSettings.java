package app.sheet;

/**
 * Reference-counted effect settings: five flags, an optional bounding box and an attributes
 * holder. Only the visible flag and the box are serialized. writeTo emits visible, a box-present
 * flag, and then the box. readFrom consumes the same order, and computeSize counts one byte per
 * flag plus 32 for the box. The remaining four flags travel only through copyTo.
 */
final class EffectSettings extends RefCountedObject {

	public boolean visible = false;

	public boolean reflected = false;

	public boolean rotated = false;

	public boolean inverted = false;

	public boolean scaled = false;

	public BoundingBox offset = null;

	public ChartManualLayoutHolder attributes = null;

	public EffectSettings()
	{
		this.visible = false;

		this.reflected = false;

		this.rotated = false;

		this.inverted = false;

		this.scaled = false;

		this.offset = null;

		this.attributes = null;
	}

	@Override
	public final void dispose()
	{
		if(this.offset != null) {
			(this.offset).release();

			this.offset = null;
		}
	}

	public final void setBounds(double x, double y, double width, double height)
	{
		// The box is created on first use and reused afterwards. Its start receives (x, y) and its
		// end receives (width, height).
		this.offset = (this.offset == null ? new BoundingBox() : this.offset);

		(this.offset).setStart(x, y);

		(this.offset).setEnd(width, height);
	}

	public final void copyTo(EffectSettings target)
	{
		target.visible = this.visible;

		target.reflected = this.reflected;

		target.rotated = this.rotated;

		target.inverted = this.inverted;

		target.scaled = this.scaled;

		// The target's existing box is reused when present. When the source has no box, the
		// target's box is released, so the target ends up matching the source's presence.
		if(this.offset != null) {
			target.offset = (target.offset == null ? new BoundingBox() : target.offset);

			(this.offset).copyTo(target.offset);
		} else if(target.offset != null) {
			(target.offset).release();

			target.offset = null;
		}
	}

	/**
	 * For example, settings without a box measure 2 bytes, and settings with a box measure 2 + 32
	 * = 34 bytes.
	 */
	public final int computeSize()
	{
		int size = 0;

		++(size);

		++(size);

		if(this.offset != null) {
			size += 32;
		}

		return size;
	}

	public final boolean readFrom(BinaryReader reader, LinkedSource linked)
	{
		this.visible = (CurrencySymbols.readBoolean(reader));

		boolean hasOffset = (CurrencySymbols.readBoolean(reader));

		// The box is read only when the presence flag read just before is true.
		if(hasOffset) {
			this.offset = new BoundingBox();

			(this.offset).readFrom(reader);
		}

		return true;
	}

	public final boolean writeTo(AlignedReader writer, LinkedSource linked)
	{
		// This write order must mirror readFrom. The && chain skips the remaining writes after the
		// first failure.
		boolean result = CurrencySymbols.writeBoolean(writer, this.visible) && CurrencySymbols.writeBoolean(writer, this.offset != null);

		if(this.offset != null) {
			result = result && (this.offset).writeTo(writer);
		}

		return result;
	}
}
