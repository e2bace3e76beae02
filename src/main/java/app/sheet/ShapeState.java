package app.sheet;

/**
 * A paragraph layout waiting to be applied to rendered text: the paragraph properties it is
 * built from, the span of text it covers, and whether that span began at the paragraph start.
 */
public final class ShapeState
{
	public ParagraphProperties4 cursor;
	public IntPair owner;
	public boolean flag;
}
