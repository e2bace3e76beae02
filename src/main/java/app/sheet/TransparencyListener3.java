/*
 * Drives a transparency seek bar on a ShapeFormatPage. Each progress change rewrites the page's
 * label, when the label exists, with the current value. Releasing the bar stores the progress
 * through ShapeFormatPage and sends a fill colour built from it.
 */
package app.sheet;

import android.widget.SeekBar;

import com.valroro.infopopover.ShapeFormatPage;
import com.valroro.o2.api.R;

public final class TransparencyListener3 implements SeekBar.OnSeekBarChangeListener {

    private ShapeFormatPage page;

    public TransparencyListener3(ShapeFormatPage shapeFormatPage) {
        this.page = shapeFormatPage;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (ShapeFormatPage.getTransparencyLabel(this.page) != null) {
            ShapeFormatPage.getTransparencyLabel(this.page).setText(this.page.getResources().getString(R.string.o2__color_transparency, Integer.valueOf(i)));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ShapeFormatPage.setTransparency(seekBar.getProgress());
        // White with the alpha byte taken from the transparency percentage.
        int color = 0xffffff | (255 - Math.round(ShapeFormatPage.getTransparency() * 255 / 100.0f) & 0xff) << 24;
        ColourChangeEvent.changeColour(ColourTarget.FILL, color);
    }
}
