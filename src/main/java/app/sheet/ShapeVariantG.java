/*
 * Shape record defaulting to instance 0x216 and type 0xF01B, with no shape id but with the 34-byte
 * extra block; instance 0x217 adds optional properties.
 */
package app.sheet;

final class ShapeVariantG extends ShapeRecord5 {
	public ShapeVariantG() {
		this.header.instance = '\u0216';
		this.header.recordType = '\uf01b';
		this.hasShapeId = false;
		this.hasExtraData = true;
	}

	@Override
	public final boolean hasOptionalProperties() {
		return this.header.instance == '\u0217';
	}
}
