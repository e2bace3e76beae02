/*
 * Converts raw blip type codes to constants; fromValue scans values() in order and returns the
 * first match, or msoblipUNKNOWN when no constant matches.
 */
package app.sheet;

public enum BlipType {
	msoblipERROR(0x0000),
	msoblipUNKNOWN(0x0001),
	msoblipEMF(0x0002),
	msoblipWMF(0x0003),
	msoblipPICT(0x0004),
	msoblipJPEG(0x0005),
	msoblipPNG(0x0006),
	msoblipDIB(0x0007),
	msoblipTIFF(0x0011),
	msoblipCMYKJPEG(0x0012);
	// Fields and methods
	public final int value;

	private BlipType(int value) {
		this.value = value;
	}
	
	/**
	 * For example 0x11 returns msoblipTIFF, while 0x08, which no constant carries, returns
	 * msoblipUNKNOWN.
	 */
	public static BlipType fromValue(int value)
    {
	      BlipType result = BlipType.msoblipUNKNOWN;
	      for (BlipType x : BlipType.values())
	      {
	            if (x.value == value) {
	                  result = x;
	                  break;
	            }
	      }
	      return result;
	}
}
