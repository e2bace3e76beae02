/*
 * Connects a transparency seek bar to a colour palette view. While the bar moves, the label shows
 * the progress value. On release, the progress becomes the alpha byte of the selected colour, and
 * the change is reported for the palette's type.
 */
package app.sheet;

import android.widget.SeekBar;

import com.valroro.infopopover.ColorPaletteView;
import com.valroro.o2.api.R;

public final class TransparencyListener implements SeekBar.OnSeekBarChangeListener
{
    private ColorPaletteView view;

    public TransparencyListener(ColorPaletteView object)
    {
        view = object;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (view.transparencyLabel != null)
        {
            view.transparencyLabel.setText(view.getResources().getString(R.string.o2__color_transparency, progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        int progress = seekBar.getProgress();
        float percentage = 100.0F;
        // Progress is taken as a percent of 255. At 40, 40 * 255 / 100 = 102, and alpha becomes
        // 255 - 102 = 153, so higher progress means more transparency.
        float alpha = progress * 255 / percentage;
        int value = Math.round(alpha);
        int alpha1 = 255 - value;
        alpha1 &= 255;
        int rgb = view.selectedColor;
        // The low 24 RGB bits are kept and only the alpha byte is replaced.
        rgb &= 16777215;
        int colour = alpha1 << 24 | rgb;
        ColorPaletteView.updateSelectedColor(view, colour);
        ColourChangeEvent.changeColour(ColorPaletteView.getPaletteType(view), view.selectedColor);
    }
}
