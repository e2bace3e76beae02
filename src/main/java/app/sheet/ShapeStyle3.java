/*
 * Pairs a tab stop type, held in shape, with a tab leader type, held in style.
 */
package app.sheet;

public final class ShapeStyle3 {
	public TabStopType shape;
	public TabLeaderType style;
	
	public ShapeStyle3(TabStopType shape, TabLeaderType style, boolean drawn)
	{
		this.shape = shape;
		this.style = style;
	}
}
