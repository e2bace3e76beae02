package com.valroro.notes;

import android.content.Context;

import app.sheet.RenderMode;
import app.sheet.RoundRectShape;
import app.sheet.TextBodyProperties;

public class CellFrameView extends ShapeFrameView
{
	int cellIndex;
	
	/**
	 * Returns the text content height plus the top and bottom insets in pixels. The shape must
	 * be a RoundRectShape, or the cast throws.
	 */
	public final double invalidateOverlay()
	{
		RoundRectShape shape = (RoundRectShape)getShape();

		TextBodyProperties properties = shape.tableStyleOrCreate();
		double textRight = toPixels(properties.getTopInset() + properties.getBottomInset());
		double stretch = textView.getContentHeight();
		return stretch + textRight;		
	}	

    /**
     * The cell index i is kept as cellIndex.
     */
    public CellFrameView(Context context, int i)
    {
        super(context);
        editMode = RenderMode.SELF_DRAWN;
        setWillNotDraw(false);
        cellIndex = i;
    }
}
