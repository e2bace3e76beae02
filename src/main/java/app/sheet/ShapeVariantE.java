/*
 * Shape record defaulting to instance 0x6E0 and type 0xF01E, with a preset properties key;
 * instance 0x6E1 adds the optional properties block.
 */
package app.sheet;

public final class ShapeVariantE extends ShapeRecord5 {
	public ShapeVariantE() {
		this.header.instance = '\u06e0';
		this.header.recordType = '\uf01e';
		// Sets all 16 key bytes, so a newly built record starts with this fixed 16-byte key.
		this.properties.key[0] = -72;
		this.properties.key[1] = -99;
		this.properties.key[2] = 65;
		this.properties.key[3] = 41;
		this.properties.key[4] = -119;
		this.properties.key[5] = -115;
		this.properties.key[6] = -93;
		this.properties.key[7] = -17;
		this.properties.key[8] = 119;
		this.properties.key[9] = -34;
		this.properties.key[10] = 59;
		this.properties.key[11] = 17;
		this.properties.key[12] = 47;
		this.properties.key[13] = -71;
		this.properties.key[14] = 96;
		this.properties.key[15] = 110;
	}

	@Override
	public final boolean hasOptionalProperties() {
		return this.header.instance == '\u06e1';
	}
}
