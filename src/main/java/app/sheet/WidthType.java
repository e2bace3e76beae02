/*
 * Maps width kinds to integer codes. fromValue returns the matching constant, or ftsNil for an
 * unknown code such as 0x04.
 */
package app.sheet;

public enum WidthType {

	ftsNil(0x00), 
	ftsAuto(0x01), 
	ftsPercent(0x02), 
	ftsDxa(0x03), 
	ftsDxaSys(0x13);
	
	final int value;
	private WidthType(int value){
		this.value = value;
	}
	
	/**
	 * Get instance by value
	 */
	public static WidthType fromValue(int value){
		WidthType result = WidthType.ftsNil;
		
		for(WidthType type: WidthType.values())
			if(type.value == value)
				result = type;
		
		return result;
	}
}
