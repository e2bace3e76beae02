/*
 * Listens to a transparency SeekBar on a ColorSpectrumPage. While the bar moves it only updates
 * the page's alpha label. When the touch ends it turns the bar's 0 to 100 position into an alpha
 * byte, writes it into the page's selected color and then sends the new color out through
 * ColourChangeEvent.
 */
package app.sheet;

import android.widget.SeekBar;

import com.valroro.infopopover.ColorSpectrumPage;
import com.valroro.o2.api.R;

public final class TransparencyListener2 implements SeekBar.OnSeekBarChangeListener
{
    private ColorSpectrumPage page;

    public TransparencyListener2(ColorSpectrumPage page)
    {
        this.page = page;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The label is optional; without it, moving the bar changes nothing until the touch ends.
        if (this.page.alphaLabel != null)
        {
            String text = this.page.getResources().getString(R.string.o2__color_transparency, progress);
            this.page.alphaLabel.setText(text);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        // no op
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        int progress = seekBar.getProgress();
        float progress1 = (float) 255 * progress;
        float progress2 = 100F; // [0..100] -> [0..255]
        // Rounds to the nearest byte value and then flips it: 0 gives alpha 255 (opaque) and 100
        // gives 0. For example, 40 gives 255 × 40 / 100 = 102, then 255 − 102 = 153.
        progress = Math.round(progress1 / progress2);
        progress = 255 - progress;

        // progress : [255..0]
        progress = progress & 0xff;
        progress = progress << 24;
        // Keeps the red, green and blue of the current color and replaces only its alpha.
        this.page.selectedColor = this.page.selectedColor & 0xffffff;
        this.page.selectedColor = this.page.selectedColor | progress;

        ColourChangeEvent.changeColour(ColorSpectrumPage.getPaletteType(this.page), this.page.selectedColor);
    }
}
