package app.sheet;

public final class LayoutNoneShape extends VisibleItemBase
{
	public SlideLayoutType layout;
	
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
	}
}
