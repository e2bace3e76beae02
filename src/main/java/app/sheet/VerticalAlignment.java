/*
 * Maps top, center and bottom alignment to the codes 0 to 2. fromValue returns vaTop for any other
 * code, such as 7.
 */
package app.sheet;

public enum VerticalAlignment {

	/**
	 * vaTop
	 **/
	vaTop(0x00),
	/**
	 * vaCenter
	 **/
	vaCenter(0x01), 
	/**
	 * vaBottom
	 **/
	vaBottom(0x02);
	
	final int value;
	private VerticalAlignment(int value){
		this.value = value;
	}
	
	/**
	 * Get instance by value
	 */
	public static VerticalAlignment fromValue(int value){
		VerticalAlignment result = VerticalAlignment.vaTop;
		
		for(VerticalAlignment type: VerticalAlignment.values())
			if(type.value == value)
				result = type;
		
		return result;
	}
}
