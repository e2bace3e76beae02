/*
 * Holds the four text values that identify a style and its links: styleId, name, basedOn and
 * linkedStyle. dispose releases each one, and reset is overridden with an empty body, so it leaves
 * them in place.
 */
package app.sheet;

final class StyleReferences extends RunGroup
{
	public TextBuffer3 styleId;
	public TextBuffer3 name;
	public TextBuffer3 basedOn;
	public TextBuffer3 linkedStyle;

	@Override
	public final void dispose()
	{
		if (styleId != null)
		{
			styleId.release();
			styleId = null;
		}

		if (name != null)
		{
			name.release();
			name = null;
		}

		if (basedOn != null)
		{
			basedOn.release();
			basedOn = null;
		}

		if (linkedStyle != null)
		{
			linkedStyle.release();
			linkedStyle = null;
		}
	}

	@Override
	public final void reset()
	{
	}

	public StyleReferences(ShapeBase shape)
	{
		super(shape);
		this.styleId = null;
		this.name = null;
		this.basedOn = null;
		this.linkedStyle = null;
	}
}
