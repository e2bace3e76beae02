package app.sheet;

/**
 * The form of an ObjectAnchor (its anchorType): which of the drawing anchors of a sheet it was
 * built from.
 */
public final class AnchorType
{
	/** Built from none of the three anchor kinds: the getters give 0. */
	public static final int NONE = 0;

	/** xdr:absoluteAnchor: a position and an extent. */
	public static final int ABSOLUTE = 1;

	/** xdr:oneCellAnchor: a top-left cell and an extent. */
	public static final int ONE_CELL = 2;

	/** xdr:twoCellAnchor: the two corner cells. */
	public static final int TWO_CELL = 3;

	private AnchorType()
	{
	}
}
