/*
 * Text alignments with int codes 0 to 4; fromValue returns the constant with the given code, or
 * _ta_left for any other code, so 7 gives _ta_left.
 */
package app.sheet;

public enum TextAlignment2 {
    _ta_left(0),
    _ta_center(1),     
    _ta_right(2),
    _ta_justified(3),
    _ta_distributed(4);
	
	final int value;
    TextAlignment2(int value)
    {
    	this.value = value;
    } 
    
    public static TextAlignment2 fromValue(int value){
    	 TextAlignment2 retVal = _ta_left;
            for (TextAlignment2 al:TextAlignment2.values()){
           	 if (al.value == value){
           		 retVal = al;
           		 break;
           	 }
            }
            return retVal;
    }
}
