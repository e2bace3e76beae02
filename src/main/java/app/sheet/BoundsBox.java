package app.sheet;

/**
 * The world-space to page-space transform of an enhanced metafile record (an XForm object):
 * six 32-bit floats, 24 bytes.
 */
public final class BoundsBox extends RefCountedObject {

	public float m11 = 0;
	public float m12 = 0;
	public float m21 = 0;
	public float m22 = 0;
	public float dx = 0;
	public float dy = 0;

	public BoundsBox() {
		this.m11 = 0;
		this.m12 = 0;
		this.m21 = 0;
		this.m22 = 0;
		this.dx = 0;
		this.dy = 0;
	}

	public final boolean read(BinaryReader reader) {
		this.m11 = CurrencySymbols.readFloat(reader);
		this.m12 = CurrencySymbols.readFloat(reader);
		this.m21 = CurrencySymbols.readFloat(reader);
		this.m22 = CurrencySymbols.readFloat(reader);
		this.dx = CurrencySymbols.readFloat(reader);
		this.dy = CurrencySymbols.readFloat(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}
