/*
 * Shape record defaulting to instance 0x6E4 and type 0xF029; instance 0x6E5 adds the optional
 * properties block.
 */
package app.sheet;

final class ShapeVariantF extends ShapeRecord5 {
	public ShapeVariantF() {
		this.header.instance = '\u06e4';
		this.header.recordType = '\uf029';
	}

	@Override
	public final boolean hasOptionalProperties() {
		return this.header.instance == '\u06e5';
	}
}
