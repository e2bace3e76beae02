/*
 * Wraps one TextAlignment2 value, which is left-aligned when built without an argument.
 */
package app.sheet;

public final class TextAlignmentProperty {
	
	public TextAlignment2 alignment = TextAlignment2._ta_left;
	
	public TextAlignmentProperty(){
		alignment = TextAlignment2._ta_left;
	}
	
	public TextAlignmentProperty(TextAlignment2 ta){
		alignment = ta;
	}
}
