package app.sheet;

import com.valroro.wordprocessor.TableSelectionOverlayView;

// Dismiss the table selection menu.
public final class TableSelectionDismisser
    implements Runnable
{

    // The view.
    private TableSelectionOverlayView overlay;

    // Construct a new TableSelectionDismisser with the given view.
    public TableSelectionDismisser(TableSelectionOverlayView paramTablesView)
    {
        overlay = paramTablesView;
    }

    // Run the task.
    @Override
    public final void run()
    {
        // The overlay may have no menu. Hiding only happens when one is present.
        if (TableSelectionOverlayView.getSelectionMenu(overlay) != null)
        {
            PointAwareView pointawareview = TableSelectionOverlayView.getSelectionMenu(overlay);
            pointawareview.dismiss();
        }
    }
}
