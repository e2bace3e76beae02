/*
 * Shape record defaulting to instance 0x3D4 and type 0xF01A, with no shape id but with the 34-byte
 * extra block; instance 0x3D5 adds optional properties.
 */
package app.sheet;

final class ShapeVariantB extends ShapeRecord5 {
	public ShapeVariantB() {
		this.header.instance = '\u03d4';
		this.header.recordType = '\uf01a';
		this.hasShapeId = false;
		this.hasExtraData = true;
	}

	@Override
	public final boolean hasOptionalProperties() {
		return this.header.instance == '\u03d5';
	}
}
