package app.sheet;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

/**
 * Opens the colour popup for the header row of the table options page.
 */
public final class HeaderRowClickListener implements View.OnClickListener {
    /**
     * The page is not kept; the click does not depend on it.
     */
    public HeaderRowClickListener(TableOptionsPage page) {
    }

    @Override
    public final void onClick(View view) {
        PopupEvent.show(ColourTarget.HEADER_ROW, false);
    }
}
