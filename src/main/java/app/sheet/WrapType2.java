/*
 * Wrap modes with int codes 0 to 4; fromValue returns the constant with the given code, or
 * _wt_none otherwise, so 9 gives _wt_none.
 */
package app.sheet;

public enum WrapType2 {
    _wt_none(0),
    _wt_wrap_square(1),
    _wt_wrap_tight(2),
    _wt_wrap_through(3),
    _wt_above_below(4);
    
    public final int value;
    WrapType2(int value)
    {
    	this.value = value;
    } 
    
    public static WrapType2 fromValue(int value){
    	 WrapType2 retVal = _wt_none;
            for (WrapType2 al:WrapType2.values()){
           	 if (al.value == value){
           		 retVal = al;
           		 break;
           	 }
            }
            return retVal;
    }
}
