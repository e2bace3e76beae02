/*
 * Resolves fill type codes 0x00 to 0x09 into constants.
 */
package app.sheet;

// OfficeArt Fill Types
public enum FillType {
	msofillSolid(0x00),
	msofillPattern(0x01),
	msofillTexture(0x02),
	msofillPicture(0x03),
	msofillShade(0x04),
	msofillShadeCenter(0x05),
	msofillShadeShape(0x06),
	msofillShadeScale(0x07),
	msofillShadeTitle(0x08),
	msofillBackground(0x09);
	// Fields and methods
	public final int value;

	private FillType(int value) {
		this.value = value;
	}
	
	/**
	 * Does a linear scan over values() and returns msofillSolid for any code it does not
	 * recognize, so both 0x0A and a negative value come back as a solid fill.
	 */
	public static FillType fromValue(int value)
    {
	      FillType result = FillType.msofillSolid;
	      for (FillType x : FillType.values())
	      {
	            if (x.value == value) {
	                  result = x;
	                  break;
	            }
	      }
	      return result;
	}
}
