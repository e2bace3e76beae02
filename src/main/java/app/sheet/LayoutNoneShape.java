package app.sheet;

public final class LayoutNoneShape extends VisibleItemBase
{
	public SlideLayoutType layout;

	/** The name of the layout ("Title Slide", ...), owned by the layout; null when it has none. */
	public TextBuffer3 caption;
	
	public LayoutNoneShape(ShapeGroup3 parent)
	{
		super(parent);
		layout = SlideLayoutType.SL_LayoutNone;
	}

    /**
     * Both texts come from the parent container's paints, so parent must not be null here.
     */
    @Override
	public TextBuffer3 getFillPaint()
	{
		ShapeContainer2 fill = this.parent;
		return fill.getFillPaint();
	}
	
    @Override
	public TextBuffer3 getLinePaint()
	{
		ShapeContainer2 fill = this.parent;
		return fill.getLinePaint();
	}
  
    @Override
	public void dispose()
	{
		if (caption != null)
		{
			caption.release();
			caption = null;
		}
	}

	/**
	 * Names the layout with a copy of name.
	 */
	public final void setLayoutName(TextBuffer3 name)
	{
		TextBuffer3 old = caption;
		caption = CurrencySymbols.copyOrDefault(name, false, TriState._invalid_bool);
		if (old != null)
		{
			old.release();
		}
	}
}
