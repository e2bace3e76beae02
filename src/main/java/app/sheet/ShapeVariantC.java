/*
 * Shape record defaulting to instance 0x46A and type 0xF01D; instances 0x46B and 0x6E3 add the
 * optional properties block.
 */
package app.sheet;

public final class ShapeVariantC extends ShapeRecord5 {
	public ShapeVariantC() {
		this.header.instance = '\u046a';
		this.header.recordType = '\uf01d';
	}

	@Override
	public final boolean hasOptionalProperties() {
		return this.header.instance == '\u046b' || this.header.instance == '\u06e3';
	}
}
