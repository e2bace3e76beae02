/*
 * Shape record defaulting to instance 0x7A8 and type 0xF01F; instance 0x7A9 adds the optional
 * properties block.
 */
package app.sheet;

final class ShapeVariantA extends ShapeRecord5 {
	public ShapeVariantA() {
		this.header.instance = '\u07a8';
		this.header.recordType = '\uf01f';
	}

	@Override
	public final boolean hasOptionalProperties() {
		return this.header.instance == '\u07a9';
	}
}
