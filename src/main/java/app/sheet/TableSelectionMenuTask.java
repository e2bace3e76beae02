package app.sheet;

import com.valroro.iphone.PIXEL_POINT;
import com.valroro.wordprocessor.TableSelectionOverlayView;

// Display the selection menu.
public final class TableSelectionMenuTask
    implements Runnable
{

    // The view.
    private TableSelectionOverlayView overlay;

    // Construct a new TableSelectionMenuTask with the given view.
    public TableSelectionMenuTask(TableSelectionOverlayView paramTablesView)
    {
        overlay = paramTablesView;
    }

    // Run the task.
    @Override
    public final void run()
    {
    	// The menu is shown only when it is pending and not suppressed, and the handles are still on
    	// the screen. In every other case it is hidden.
    	if (TableSelectionOverlayView.isMenuPending(overlay) && !TableSelectionOverlayView.isMenuSuppressed(overlay) && overlay.isAttachedToWindow())
		{
			float left;
			float right;
			PIXEL_POINT pixelpoint;
			// Calculate the horizontal extent of the selection.
			if (overlay.selection.autoFit)
			{
				left = overlay.tableBounds.left;
				right = overlay.tableBounds.right;
			}
			else
			{
				// A selection inside one row that does not span whole columns uses that row's own
				// column offsets.
				if (!overlay.selection.locked && overlay.selection.right == 1)
				{
					left = overlay.getColumnOffsetInRow(overlay.selection.top, overlay.selection.left);
					right = overlay.getColumnOffsetInRow(overlay.selection.top + overlay.selection.bottom, overlay.selection.left);
				}
				else
				{
					left = overlay.getColumnOffset(overlay.selection.top);
					right = overlay.getColumnOffset(overlay.selection.top + overlay.selection.bottom);
				}
			}
			// The menu is anchored at the horizontal centre of the selection, on the first
			// selected row. Example: left 100 and right 301 give x 200, because the int cast
			// truncates.
			pixelpoint = PIXEL_POINT.create((int) (left + (right - left) / 2.0F), (int) overlay.getRowOffset(overlay.selection.left));
			TableSelectionOverlayView.getSelectionMenu(overlay).getScreenSize(pixelpoint.toPoint());
			// Hide the menu after a while, on the handler whose tasks the next menu takes back.
			TableSelectionOverlayView.getMenuHandler(overlay).postDelayed(TableSelectionOverlayView.getHideMenuTask(overlay), 5000L);
		}
		else
		{
			PointAwareView menu = TableSelectionOverlayView.getSelectionMenu(overlay);
			menu.dismiss();
		}
    }
}
