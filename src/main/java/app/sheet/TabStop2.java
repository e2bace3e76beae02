package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A tab stop: position, alignment type and leader type.
 * Relative tab stops are skipped when counting or indexing tab stops.
 */
public final class TabStop2 extends RefCountedObject {
	public boolean relative = false;
	public double position = 0.0;
	public TabStopType justification = TabStopType._tst_left;
	public TabLeaderType leader = TabLeaderType._tslt_none;

	public TabStop2(boolean r)
	{
		this.relative = r;
		this.position = 0.0;
		this.justification = TabStopType._tst_left;
		this.leader = TabLeaderType._tslt_none;
	}

	/** No dynamic fields to free. */
	@Override
	public final void destroy()
	{
	}

	/** Returns a new tab stop with the same 4 fields. */
	public final TabStop2 copy()
	{
		// The constructor sets relative; copyTo then sets all four fields.
		TabStop2 result = new TabStop2(this.relative);
		copyTo(result);
		return result;
	}

	/** Copies the 4 fields to the destination. */
	private void copyTo(TabStop2 dst)
	{
		dst.relative = this.relative;
		dst.position = this.position;
		dst.justification = this.justification;
		dst.leader = this.leader;
	}

	/**
	 * Compare all 4 tab fields for equality.
	 */
	public final boolean isEqualTo(TabStop2 o)
	{
		boolean eq = (this.relative == o.relative);
		if (!eq) return false;
		// Exact double comparison, so positions differing only by rounding are unequal.
		eq = (this.position == o.position);
		if (!eq) return false;
		eq = (this.justification == o.justification);
		if (!eq) return false;
		eq = (this.leader == o.leader);
		return eq;
	}

	/**
	 * Reads a 12-byte tab stop record at offset and advances it.
	 */
	public final void readFrom(byte[] data, IntHolder offset)
	{
		/* position: double LE @ +0 */
		this.position = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		// wrap does not move offset.value, so it is advanced here; the three steps add up to the
		// 12-byte record.
		if (offset != null) {
			offset.value += 8;
		}
		/* justification: uint16LE @ +8 */
		this.justification = TabStopType.fromValue(
			(char)((data[offset.value] & 0xFF)
				| ((data[offset.value + 1] & 0xFF) << 8)));
		if (offset != null) {
			offset.value += 2;
		}
		/* leader: uint16LE @ +10 */
		this.leader = TabLeaderType.fromValue(
			(char)((data[offset.value] & 0xFF)
				| ((data[offset.value + 1] & 0xFF) << 8)));
		if (offset != null) {
			offset.value += 2;
		}
	}

	/**
	 * Writes a 12-byte tab stop record at offset and advances it.
	 */
	public final void writeTo(byte[] data, IntHolder offset)
	{
		/* position: double LE @ +0 */
		ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.position);
		// Same layout and byte order as readFrom.
		if (offset != null) {
			offset.value += 8;
		}
		/* justification: uint16LE @ +8 */
		data[offset.value] = (byte)(this.justification.code & 0xFF);
		// High byte second, little-endian.
		data[offset.value + 1] = (byte)((this.justification.code >>> 8) & 0xFF);
		if (offset != null) {
			offset.value += 2;
		}
		/* leader: uint16LE @ +10 */
		data[offset.value] = (byte)(this.leader.code & 0xFF);
		data[offset.value + 1] = (byte)((this.leader.code >>> 8) & 0xFF);
		if (offset != null) {
			offset.value += 2;
		}
	}
}
