/*
 * Opens the header-column colour popup when its view is clicked.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

/**
 * Table header column on click listener
 */
public final class TableHeaderColumnClickListener
    implements View.OnClickListener
{

    /**
     * The table options page argument is not kept.
     */
    public TableHeaderColumnClickListener(TableOptionsPage paramTableOptionsPage)
    {
    }

    @Override
    public final void onClick(View view)
    {
        PopupEvent.show(ColourTarget.HEADER_COLUMN, false);
    }
}
