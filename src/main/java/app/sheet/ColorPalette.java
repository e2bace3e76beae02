/*
 * Holds a growing list of integer colors and serializes them as four little-endian bytes per
 * color.
 */
package app.sheet;

public final class ColorPalette extends RefCountedObject {
	public int colorCount = 0;
	private int[] colorTable = null;

	public ColorPalette() {
		this.colorCount = 0;
		this.colorTable = null;
	}

	@Override
	public final void onRelease() {
		this.colorTable = null;
	}

	/**
	 * Each call allocates a table exactly one slot longer and copies the earlier colors into it,
	 * so the table length always equals colorCount.
	 */
	public final void addColor(int color) {
		int newCount = ++this.colorCount;
		int[] newTable = new int[newCount];
		if(this.colorCount > 1) {
			ArrayUtil.copyIntsAt(newTable, 0, this.colorTable, 0, this.colorCount - 1);
			this.colorTable = null;
		}

		this.colorTable = newTable;
		this.colorTable[this.colorCount - 1] = color;
	}

	/**
	 * The caller must supply at least four bytes per color; for example 0x11223344 is written as
	 * the bytes 44 33 22 11.
	 */
	public final void writeColors(byte[] bytes) {
		int offset = 0;

		for(int index = 0; index < this.colorCount; offset += 4) {
			int color = this.colorTable[index];
			bytes[offset] = (byte)color;
			bytes[offset + 1] = (byte)((color >>> 8) & 255);
			bytes[offset + 2] = (byte)((color >>> 16) & 255);
			bytes[offset + 3] = ((byte)((color & -16777216) >> 24));
			++index;
		}

	}
}
