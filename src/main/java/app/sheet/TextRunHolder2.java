/*
 * Mutable holder for one text selection, set at construction.
 */
package app.sheet;

public final class TextRunHolder2 {
	public TextSelection text = null;
	
	public TextRunHolder2(TextSelection text)
	{
		this.text = text;
	}
}
