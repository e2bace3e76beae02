/*
 * On click, shows the colour popup for the FILL target; the page passed to the constructor is not
 * kept.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.CellFormatPage;

public final class FillClickListener implements View.OnClickListener {

    public FillClickListener(CellFormatPage page) {
    }

    @Override
    public final void onClick(View v) {
        PopupEvent.show(ColourTarget.FILL, false);
    }
}
