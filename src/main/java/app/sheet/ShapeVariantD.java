/*
 * Shape record defaulting to instance 0x542 and type 0xF01C; instance 0x543 adds the optional
 * properties block.
 */
package app.sheet;

final class ShapeVariantD extends ShapeRecord5 {
	public ShapeVariantD() {
		this.header.instance = '\u0542';
		this.header.recordType = '\uf01c';
	}

	@Override
	public final boolean hasOptionalProperties() {
		return this.header.instance == '\u0543';
	}
}
