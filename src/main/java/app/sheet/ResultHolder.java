/*
 * Plain holder for a slide, its preview and whether it is selected.
 */
package app.sheet;

public final class ResultHolder {
	public ShapeProperties5 slide;
	public boolean selected = false;
	public TextBuffer3 preview;
}
