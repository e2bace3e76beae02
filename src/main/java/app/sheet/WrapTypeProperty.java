/*
 * Wraps one WrapType2 value, _wt_none when built without an argument.
 */
package app.sheet;

public final class WrapTypeProperty {
	
	WrapType2 wrapType = WrapType2._wt_none;
	
	public WrapTypeProperty(){
		wrapType = WrapType2._wt_none;
	}
	
	public WrapTypeProperty(WrapType2 wt){
		wrapType = wt;
	}
}
