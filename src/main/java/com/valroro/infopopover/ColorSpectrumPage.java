/*
 * Picks a colour from a hue-by-lightness spectrum laid out inside this layout and reports it on
 * the shared event bus. Touches are mapped onto the spectrum view's bounds, with x giving hue and
 * y giving lightness, and pickColor turns that pair into an opaque colour. It updates the swatch
 * preview and moves the spectrum marker. Releasing the finger sends the colour with the current
 * alpha. CHANGED events for this page's target, or for the plain target that goes with a shape
 * target, move the marker and swatch to match and update the transparency seek bar and label.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.o2.api.R;

import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.TransparencyListener2;
import app.sheet.ValueHolder;
import app.sheet.Callback;

/**
 * Expects child views with the ids o2__color_spectrum_view and colour_spectrum_swatch; pickColor
 * and onTouchEvent look them up on every call.
 */
public class ColorSpectrumPage extends LinearLayout implements Callback
{
    // region Variables

    private int pickedColor = 0;
    /**
     * Starts opaque white. 0xffffff, white at alpha 0, is the transparent value, the same as in
     * the palette view.
     */
    public int selectedColor = 0xffffffff;

    /**
     * UNKNOWN until setPaletteType is called; it is used both to filter incoming events and to tag
     * outgoing ones.
     */
    private ColourTarget paletteType;

    /**
     * Optional; when null, a picked colour is sent fully opaque.
     */
    private SeekBar alphaSeekBar;
    /**
     * handleColorChange uses it whenever the seek bar is set, so both must be assigned together.
     */
    public TextView alphaLabel;

    /**
     * Set by a down event inside the spectrum; while set, later events are clamped to the
     * spectrum's edges.
     */
    private boolean dragging;

    /**
     * Shared with other colour views on the same bus.
     */
    private static EventBus bus = EventBus.getInstance();

    // endregion

    // region Constructors

    public ColorSpectrumPage(Context context, AttributeSet attrs)
    {
        // Leaves drawing to the child views, so no setWillNotDraw call is needed here.
        super(context, attrs);
        paletteType = ColourTarget.UNKNOWN;
    }

    // endregion

    // region Event Bus

    @Override
    protected void onFinishInflate()
    {
        // Subscribes after inflation, when the child views it looks up exist.
        bus.registerEnum(this, ColourChangeEvent.class, EventType.CHANGED);
    }

    /**
     * Unsubscribes so a detached page no longer reacts to colour events.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        bus.unregister(this);
    }

    // endregion

    // region Colour picking

    private static float mod(float a, float b)
    {
        // Truncating remainder that keeps the sign of a; rgbToHsl adds 6 first so the red case
        // never sees a negative.
        return a - (b * (int)(a / b));
    }

    private static float abs(float a)
    {
        return a < 0 ? -a : a;
    }

    private static float min(float a, float b)
    {
        return a < b ? a : b;
    }

    private float min3(float a, float b, float c)
    {
        return min(min(a, b), c);
    }

    private static float max(float a, float b)
    {
        return a > b ? a : b;
    }

    private float max3(float a, float b, float c)
    {
        return max(max(a, b), c);
    }

    private static float[] packFloats(float a, float b, float c)
    {
        return new float[] {a, b, c};
    }

    /**
     * Converts 0..1 RGB to HSL with hue as a fraction of a turn; handleColorChange reads only hue
     * and lightness.
     */
    private float[] rgbToHsl(float r, float g, float b)
    {
        float min = min3(r, g, b);
        float max = max3(r, g, b);
        float l = (min + max) / 2;
        float diff = max - min;
        float s = diff / (1 - abs(2 * l - 1));
        float h = 0;

        // A grey has no hue, so it is given 0 (the left edge of the spectrum) instead of dividing
        // by zero.
        if (diff == 0)
        {
            h = 0;
        }
        else if (max == r)
        {
            // Adding 6 before the remainder keeps the hue in 0..6. Example: (1, 0, 0.5) gives -0.5
            // + 6 = 5.5, so h is 5.5 / 6, about 0.917.
            h = mod((g - b) / diff + 6, 6);
        }
        else if (max == g)
        {
            h = 2 + (b - r) / diff;
        }
        else if (max == b)
        {
            h = 4 + (r - g) / diff;
        }

        // Scales the sector value down to a 0..1 fraction, the same scale as the spectrum's x
        // axis.
        h /= 6;

        return packFloats(h, s, l);
    }

    /**
     * Inverse conversion to 0..1 channels. The chroma c = 1 - |2l - 1| is used directly, so
     * colours come out at full saturation.
     */
    private float[] hslToRgb(float h, float s, float l)
    {
        float c = (1 - abs(2 * l - 1));
        float x = c * (1 - abs(mod(h * 6, 2) - 1));
        float[] r1g1b1 = {0,0,0};
        float m;

        if      (h*6 >= 0 && h*6 < 1) { r1g1b1 = packFloats(c, x, 0); }
        else if (h*6 >= 1 && h*6 < 2) { r1g1b1 = packFloats(x, c, 0); }
        else if (h*6 >= 2 && h*6 < 3) { r1g1b1 = packFloats(0, c, x); }
        else if (h*6 >= 3 && h*6 < 4) { r1g1b1 = packFloats(0, x, c); }
        else if (h*6 >= 4 && h*6 < 5) { r1g1b1 = packFloats(x, 0, c); }
        else if (h*6 >= 5 && h*6 < 6) { r1g1b1 = packFloats(c, 0, x); }

        m = l - 0.5f * c;

        return packFloats(r1g1b1[0] + m, r1g1b1[1] + m, r1g1b1[2] + m); // r, g, b
    }

    /**
     * Every event is consumed so that moves and the final up keep coming here during a drag.
     */
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Looked up on each event; the bounds below are compared with this layout's touch
        // coordinates.
        ColorSpectrumView spectrumView = (ColorSpectrumView)findViewById(R.id.o2__color_spectrum_view);
        float x = ev.getX();
        float y = ev.getY();
        float left = spectrumView.getLeft();
        float top = spectrumView.getTop();
        float right = spectrumView.getRight();
        float bottom = spectrumView.getBottom();

        // Once a drag has started, positions outside the spectrum are pinned to its nearest edge,
        // so the pick keeps following the finger.
        if (dragging)
        {
            x = max(left, min(x, right));
            y = max(top, min(y, bottom));
        }

        // Before a drag starts, touches outside the spectrum are ignored, so a drag can only begin
        // with a press inside it.
        if (x >= left && x <= right)
        {
            if (y >= top && y <= bottom)
            {
                // Only a down inside the bounds starts a drag.
                if (ev.getAction() == MotionEvent.ACTION_DOWN)
                {
                    dragging = true;
                }

                // Recomputes the colour on every down and move of an active drag, and on the final
                // up.
                if (dragging)
                {
                    float xPos = x - left;
                    float yPos = y - top;
                    // Hue grows left to right. Example: spectrum from left 10 to right 310, touch
                    // x 160 gives 150 / 300 = 0.5.
                    float h = xPos / (right - left);
                    // Lightness is 1 at the top and 0 at the bottom. Example: top 20, bottom 220,
                    // touch y 70 gives 1 - 50 / 200 = 0.75.
                    float l = 1.0f - (yPos / (bottom - top));
                    pickedColor = pickColor(h, l);
                }

                // The colour is sent only when the finger lifts, not while dragging.
                if (ev.getAction() == MotionEvent.ACTION_UP)
                {
                    dragging = false;

                    // Releasing on the colour already selected sends nothing.
                    if (selectedColor != pickedColor)
                    {
                        // The new colour keeps the alpha of the current selection, which the seek
                        // bar may have changed.
                        int currentAlpha = Color.alpha(selectedColor);

                        // Without a seek bar, or when leaving the transparent value, the colour is
                        // sent opaque so it stays visible.
                        if (alphaSeekBar == null || selectedColor == 0xffffff)
                        {
                            currentAlpha = 0xff;
                        }

                        // The spectrum view is told about the pick before the event goes out.
                        spectrumView.setSelectedColor(pickedColor);

                        // Select current alpha with our new color
                        int color = (pickedColor & 0xffffff) | ((currentAlpha & 0xff) << 24);
                        // Stored with the alpha applied so the next release compares against what
                        // was actually sent.
                        selectedColor = color;
                        // Other subscribers, this page included, receive the change through the
                        // bus.
                        ColourChangeEvent.changeColour(paletteType, color);

                    }
                }
            }
        }

        return true;
    }

    // endregion

    // region Event Bus Handler

    @Override
    public final void accept(ValueHolder message)
    {
        if (message instanceof ColourChangeEvent)
        {
            handleColorChange((ColourChangeEvent)message);
        }
    }

    /**
     * A TEXT_SHAPE page also follows TEXT events and a HIGHLIGHT_SHAPE page follows HIGHLIGHT
     * events, besides events for its own target.
     */
    private void handleColorChange(ColourChangeEvent message)
    {
        if (message.value == EventType.CHANGED &&
                ((paletteType == ColourTarget.TEXT_SHAPE && message.target == ColourTarget.TEXT)
                        || (paletteType == ColourTarget.HIGHLIGHT_SHAPE && message.target == ColourTarget.HIGHLIGHT)
                        || paletteType == message.target))
        {
            // Read before anything else, because only the alpha drives the seek bar below.
            int initialAlpha = Color.alpha(message.colour);
            // Keeps the incoming alpha, so a later pick on the spectrum keeps the same
            // transparency.
            selectedColor = message.colour;
            float[] hslColor = rgbToHsl(Color.red(message.colour) / 255.0f, Color.green(message.colour) / 255.0f, Color.blue(message.colour) / 255.0f);
            // Called only for its side effects of moving the marker. The returned colour is
            // dropped and pickedColor is left unchanged; the swatch then shows the colour itself,
            // which the spectrum (of full saturation) may only come near.
            pickColor(hslColor[0], hslColor[2]);
            ((ColorSwatchView)findViewById(R.id.colour_spectrum_swatch)).setColor(message.colour);

            // The seek bar shows transparency: alpha 255 gives 0, and alpha 0 gives 100.
            if (alphaSeekBar != null)
            {
                int transparencyPercent = 100 - Math.round(initialAlpha * 100 / 255f);
                alphaSeekBar.setProgress(transparencyPercent);
                alphaLabel.setText(getResources().getString(R.string.o2__color_transparency, transparencyPercent));
            }
        }
    }

    // endregion

    // region View Methods

    private int pickColor(float h, float l)
    {
        // Always uses full saturation, so the spectrum holds only pure hues from black through to
        // white.
        float[] out = hslToRgb(h, 1, l); // h, 1, l

        // Built with Color.rgb, so it is opaque; onTouchEvent adds the alpha afterwards.
        int pickedColor = Color.rgb((int)(255 * out[0]), (int)(255 * out[1]), (int)(255 * out[2]));
        ColorSwatchView swatchView = (ColorSwatchView)findViewById(R.id.colour_spectrum_swatch);

        // The swatch is optional here, but the spectrum view below is used without a check and
        // must exist.
        if (null != swatchView)
        {
            swatchView.showLabels = true;
            swatchView.setColor(pickedColor);
        }

        // Marker position is the inverse of the touch mapping.
        ColorSpectrumView spectrumView = (ColorSpectrumView)findViewById(R.id.o2__color_spectrum_view);
        // Example: h 0.5 and l 0.75 on a 300 by 200 spectrum put the marker at (150, 50).
        spectrumView.selectionX = spectrumView.getWidth() * h;
        spectrumView.selectionY = spectrumView.getHeight() * (1.0f - l);
        spectrumView.invalidate();

        return pickedColor;
    }

    /**
     * Posts a REQUEST with colour 0 for the new target; a CHANGED reply for it then updates the
     * marker, swatch and seek bar.
     */
    public final void setPaletteType(ColourTarget paletteType)
    {
        this.paletteType = paletteType;
        bus.post(new ColourChangeEvent(EventType.REQUEST, paletteType, 0, null));
    }

    /**
     * The listener gets this page so that dragging the bar can act on the page's colour.
     */
    public final void setAlphaSeekBar(SeekBar alphaSeekBar)
    {
        this.alphaSeekBar = alphaSeekBar;
        this.alphaSeekBar.setOnSeekBarChangeListener(new TransparencyListener2(this));
    }

    /**
     * Static read of the page's target for code outside the class.
     */
    public static ColourTarget getPaletteType(ColorSpectrumPage page)
    {
        return page.paletteType;
    }

    // endregion
}
