/*
 * Ties five text direction constants to integer codes. fromValue scans them and falls back to
 * grpfTFlrtb when no code matches, as for 2.
 */
package app.sheet;

public enum TextDirection {

	grpfTFlrtb(0x00),
	grpfTFtbrl(0x01), 
	grpfTFbtlr(0x03), 
	grpfTFlrtbv(0x04), 
	grpfTFtbrlv(0x05);
	
	final int value;
	private TextDirection(int value){
		this.value = value;
	}
	
	/**
	 * Get instance by value
	 */
	public static TextDirection fromValue(int value){
		TextDirection result = TextDirection.grpfTFlrtb;
		
		for(TextDirection textDirection: TextDirection.values())
			if(textDirection.value == value)
				result = textDirection;
		
		return result;
	}
}
