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
     * Both texts come from the container's paints, so getContainer() must not return null here.
     */
    @Override
	public TextBuffer3 getFirstText()
	{
		ShapeContainer2 fill = getContainer();
		return fill.getFillPaint();
	}
	
    @Override
	public TextBuffer3 getSecondText()
	{
		ShapeContainer2 fill = getContainer();
		return fill.getLinePaint();
	}
  
    @Override
	public void dispose()
	{
	}
}
