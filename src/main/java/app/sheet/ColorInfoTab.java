/*
 * Sets up a dismissable info popover with a colour palette page and a colour spectrum page. Once
 * the content view exists, onContentAdded looks up the spectrum page, the palette view and the
 * transparency layout, and passes unitType to whichever of the two views is present. When
 * showTransparency is set and the layout exists, it shows that layout and gives its seek bar and
 * label to both views, so they share one alpha control. Both public fields are read only in
 * onContentAdded, so they must be set before the content is added.
 */
package app.sheet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.infopopover.ColorPaletteView;
import com.valroro.infopopover.ColorSpectrumPage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ColorInfoTab extends InfoPopoverDialog {
    /**
     * Palette type handed to both colour views; it stays UNKNOWN unless a caller sets it.
     */
    public ColourTarget unitType = ColourTarget.UNKNOWN;
    /**
     * When false, the transparency layout's visibility is left untouched and neither view gets a
     * seek bar or label.
     */
    public boolean showTransparency;

    @Override
    public final boolean isDismissable() {
        return true;
    }

    @Override
    protected final void populateTabs(ArrayList tabList) {
        tabList.add(new HexValue(R.string.o2__info_tab_color_palette, R.layout.o2__info_color_palette_page));
        tabList.add(new HexValue(R.string.o2__info_tab_color_spectrum, R.layout.o2__info_color_spectrum_page));
    }

    @Override
    protected final void onContentAdded(View rootView) {
        super.onContentAdded(rootView);
        // These stay null unless the transparency branch below runs; a null seek bar skips all
        // alpha wiring further down.
        SeekBar seekBar;
        seekBar = null;
        TextView transparencyLabel;
        transparencyLabel = null;
        ColorSpectrumPage tableLayout;
        tableLayout = ((ColorSpectrumPage)rootView.findViewById(R.id.o2__color_spectrum_page));
        ColorPaletteView palette;
        palette = ((ColorPaletteView)rootView.findViewById(R.id.o2__color_palette_view));
        LinearLayout transparencyLayout;
        transparencyLayout = ((LinearLayout)rootView.findViewById(R.id.o2__transparency_layout));
        if (this.showTransparency && transparencyLayout != null) {
            transparencyLayout.setVisibility(View.VISIBLE);
            seekBar = (SeekBar)transparencyLayout.findViewById(R.id.o2__seekBar);
            transparencyLabel = (TextView)transparencyLayout.findViewById(R.id.o2__transparency_label);
        }
        // Each view may be absent from the inflated layout, so each is configured only if it was
        // found.
        if (tableLayout != null) {
            tableLayout.setPaletteType(this.unitType);
            if (seekBar != null) {
                tableLayout.setAlphaSeekBar(seekBar);
                tableLayout.alphaLabel = transparencyLabel;
            }
        }
        if (palette != null) {
            palette.setPaletteType(this.unitType);
            if (seekBar != null) {
                palette.setTransparencySeekBar(seekBar);
                palette.transparencyLabel = transparencyLabel;
            }
        }
    }
}
