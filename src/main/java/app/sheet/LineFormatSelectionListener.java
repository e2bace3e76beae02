/*
 * Turns an index selection on a line-format page into a style change event, using the chosen
 * start-arrow type and posting the event on the shape format page's bus.
 */
package app.sheet;

import com.valroro.infopopover.LineFormatPage;
import com.valroro.infopopover.ShapeFormatPage;

public final class LineFormatSelectionListener implements Visitor
{
    private LineFormatPage page;

    public LineFormatSelectionListener(LineFormatPage page)
    {
        this.page = page;
    }

    @Override
    public final void onIndexSelected(int position)
    {
    	ArrowType style;

    	// position must lie within the start-arrow array, or the lookup throws
    	// ArrayIndexOutOfBoundsException.
    	style = LineFormatPage.getStartArrows(page)[position];
    	ShapeFormatPage.bus.post(new StyleRangeEvent(EventType.CHANGE, style, null));
    }
}
