/*
 * Turns a selected index into a CHANGE ShapeStyleEvent posted on the shared ShapeFormatPage.bus,
 * adjusting the page's stored line width before the event is built.
 */
package app.sheet;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeFormatSliderListener
implements Visitor
{
	private ShapeFormatPage page;
	
	public ShapeFormatSliderListener( ShapeFormatPage page )
	{
		this.page = page;
	}
	
	@Override
	public final void onIndexSelected( int value )
	{
		if( value > 0 )
		{
			// Index 0 means no line, so styles are offset by one: value 3 selects
			// LineStyle3.fromIndex(2).
			LineStyle3 style = LineStyle3.fromIndex( value - 1 );
			if( ShapeFormatPage.getLineWidth(page) <= 0 )
				ShapeFormatPage.setLineWidth( page, 1 );
			// A nonzero saved width is used first; otherwise the current width is used, which was
			// raised to 1 just above if it was zero or negative.
			float width = ( ShapeFormatPage.getSavedLineWidth(page) == 0 ? (float)ShapeFormatPage.getLineWidth(page) : ShapeFormatPage.getSavedLineWidth(page) );
			ShapeFormatPage.bus.post( new ShapeStyleEvent( EventType.CHANGE, null, null, width, style, null, null,
				null, null ) );
		}
		else
		{
			// A positive saved width is copied back as the current width before the zero-width
			// solid event is posted.
			if( ShapeFormatPage.getSavedLineWidth(page) > 0 )
				ShapeFormatPage.setLineWidth( page, ShapeFormatPage.getSavedLineWidth(page) );
			ShapeFormatPage.bus.post( new ShapeStyleEvent( EventType.CHANGE, null, null, 0f, LineStyle3._ls_solid, null, null,
				null, null ) );
		}
	}
}
