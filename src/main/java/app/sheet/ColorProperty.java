/*
 * Holds a color as separate RGB bytes plus five usage flags and a system marker, and converts it
 * to and from one packed int kept in a PropertyEntry's size field: readFrom unpacks it and writeTo
 * packs it.
 */
package app.sheet;

public final class ColorProperty extends RefCountedObject {
	public boolean isSystem = false;
	public byte red = 0;
	public byte green = 0;
	public byte blue = 0;
	public boolean useBlend = false;
	public boolean useOverlay = false;
	public boolean useShade = false;
	public boolean useFill = false;
	public boolean useLine = false;

	public ColorProperty() {
		this.isSystem = false;
		this.red = 0;
		this.green = 0;
		this.blue = 0;
		this.useBlend = false;
		this.useOverlay = false;
		this.useShade = false;
		this.useFill = false;
		this.useLine = false;
	}

	// Low three bytes hold RGB, bits 24-28 hold the flags; a high byte of 0xFF marks a system color.
	private int packColor() {
		// Example: red 0x10, green 0x20 and blue 0x30 with useFill give 0x10 | 0x2000 | 0x300000 |
		// 0x08000000 = 0x08302010. Bits 29-31 are never set here, so a non-system color never
		// reaches a 0xFF high byte.
		return this.isSystem ? -16777216 : this.red & 255 | (this.green & 255) << 8 | (this.blue & 255) << 16 | (this.useBlend ? 16777216 : 0) | (this.useOverlay ? 33554432 : 0) | (this.useShade ? 67108864 : 0) | (this.useFill ? 134217728 : 0) | (this.useLine ? 268435456 : 0);
	}

	public final void unpackColor(int value) {
		this.isSystem = (value & -16777216) == -16777216;
		// For a system color, the RGB bytes and the flags keep their earlier values.
		if (!this.isSystem) {
			this.red = (byte)value;
			this.green = (byte)(value >>> 8 & 255);
			this.blue = (byte)(value >>> 16 & 255);
			this.useBlend = (value & 16777216) != 0;
			this.useOverlay = (value & 33554432) != 0;
			this.useShade = (value & 67108864) != 0;
			this.useFill = (value & 134217728) != 0;
			this.useLine = (value & 268435456) != 0;
		}

	}

	public final void readFrom(PropertyEntry entry) {
		this.unpackColor(entry.size);
	}

	public final void writeTo(PropertyEntry entry) {
		entry.size = this.packColor();
	}
}
