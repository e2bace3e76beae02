package app.sheet;

/**
 * A break node that falls in a text column. The column keeps one for each such node, found
 * again by the node, and the page view draws a break marker at its position.
 */
public final class PageLayoutHolder {
	/** The break node. */
	public ShapeTextNode breakNode;
}
