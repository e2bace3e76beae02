/*
 * Draws a fixed nine-column grid of colour swatches and turns taps on it into colour-change events
 * for one colour target. The constructor fills colors once, column by column: a white-to-black
 * column whose top cell stands for transparent, then eight hue columns of five lightness steps
 * built with the HSL helpers. onDraw and onTouchEvent both walk that list as column * shadeCount +
 * row, so the list order and the grid layout must stay in step. A tap posts the colour on the
 * shared event bus; the outline only moves when a CHANGED event for paletteType comes back through
 * accept, which also syncs the transparency seek bar and label.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.iphone.CGRect;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import app.sheet.Callback;
import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.GraphicsUtils;
import app.sheet.TransparencyListener;
import app.sheet.ValueHolder;

/**
 * The Callback side receives bus messages in accept; the view side owns drawing, measuring and
 * touch.
 */
public class ColorPaletteView extends SelectionPickerViewBase implements Callback
{
    // region Variables

    public int selectedColor = 0;
    /**
     * Number of rows in the grid and of colours added per column; onDraw, onTouchEvent and
     * onMeasure all read it.
     */
    private int shadeCount;
    /**
     * Counts addHueShades calls so the eighth hue column can be recognised; it depends on
     * initSwatches calling the hue columns in a fixed order.
     */
    private short swatchIndex = 0;
    /**
     * True between ACTION_DOWN and ACTION_UP inside the grid; onDraw then paints the selection
     * outline blue instead of red.
     */
    private boolean pressed;

    /**
     * One bus shared by every palette view; subscriptions are keyed on this instance.
     */
    private static EventBus bus = EventBus.getInstance();

    /**
     * Raw list of boxed ARGB ints, always read back with an Integer cast.
     */
    private ArrayList colors;

    /**
     * Starts as UNKNOWN until setPaletteType is called; incoming events are matched against it and
     * outgoing ones are tagged with it.
     */
    private ColourTarget paletteType;

    /**
     * Optional; when it is null, touches keep the swatch's own alpha and incoming events skip the
     * seek bar update.
     */
    private SeekBar transparencySeekBar;
    /**
     * Read by handleColorChange whenever the seek bar is set, so it has to be assigned before the
     * first CHANGED event arrives.
     */
    public TextView transparencyLabel;

    // endregion

    // region Constructors

    public ColorPaletteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // ViewGroup-based views skip onDraw by default; this turns drawing back on so the swatch
        // grid is painted.
        setWillNotDraw(false);

        // Must be set before initSwatches, which adds exactly shadeCount colours per column.
        shadeCount = 5;
        pressed = false;
        colors = new ArrayList();

        paletteType = ColourTarget.UNKNOWN;

        // Fills colors as 5 greys plus 8 hue columns of 5, giving the 45 entries that the 9 by 5
        // grid in onDraw reads.
        initSwatches();
    }

    // endregion

    // region Event Bus

    @Override
    protected void onFinishInflate()
    {
        // Subscribes only once the layout is inflated, to CHANGED colour events.
        bus.registerEnum(this, ColourChangeEvent.class, EventType.CHANGED);
    }

    /**
     * Pairs with the registration in onFinishInflate so a detached view stops receiving colour
     * events.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        bus.unregister(this);
    }

    /**
     * The bus delivers every subscribed message here; only colour change events are acted on.
     */
    @Override
    public final void accept(ValueHolder message)
    {
        if (message instanceof ColourChangeEvent)
        {
            handleColorChange((ColourChangeEvent)message);
        }
    }

    /**
     * Ignores events for other targets. The alpha comparison must happen before setSelectedColor,
     * because it reads the previous selectedColor.
     */
    private void handleColorChange(ColourChangeEvent message)
    {
        if (message.value == EventType.CHANGED && paletteType == message.target)
        {
            if (transparencySeekBar != null)
            {
                boolean hasAlphaChanged = Color.alpha(message.colour) != Color.alpha(selectedColor);

                // An empty label means no transparency has been shown yet, so the first event
                // fills it in even when the alpha has not changed.
                if (hasAlphaChanged || transparencyLabel.getText().length() == 0)
                {
                    // Alpha is turned into a transparency percentage: alpha 255 gives 0, alpha 128
                    // gives 100 - round(50.2) = 50, and alpha 0 gives 100.
                    int transparencyPercent = 100 - Math.round(Color.alpha(message.colour) * 100 / 255f);
                    transparencySeekBar.setProgress(transparencyPercent);
                    transparencyLabel.setText(getResources().getString(R.string.o2__color_transparency, transparencyPercent));
                }
            }

            // Stores the full ARGB value, alpha included; onDraw masks in full alpha before
            // comparing it with a swatch.
            setSelectedColor(message.colour);
        }
    }

    // endregion

    // region Setters

    private void setSelectedColor(int color)
    {
        // Only place where the highlighted colour changes; invalidate schedules the redraw that
        // moves the outline.
        selectedColor = color;
        invalidate();
    }

    /**
     * Posts a REQUEST for the new target with colour 0 and no payload; any CHANGED reply for that
     * target then reaches handleColorChange and sets the highlight.
     */
    public final void setPaletteType(ColourTarget paletteType)
    {
        this.paletteType = paletteType;
        bus.post(new ColourChangeEvent(EventType.REQUEST, paletteType, 0, null));
    }

    /**
     * The TransparencyListener receives this view, so it can reach the view's colour state as the
     * user drags.
     */
    public final void setTransparencySeekBar(SeekBar transparencySeekBar)
    {
        this.transparencySeekBar = transparencySeekBar;
        this.transparencySeekBar.setOnSeekBarChangeListener(new TransparencyListener(this));
    }

    // endregion

    // region View Methods

    private void initSwatches()
    {
        // The order of the calls below is the column order on screen, left to right after the grey
        // column.
        Resources r = getResources();

        // Shades
        addShades(shadeCount);

        // Custom Swatches
        addHueShades(r.getColor(R.color.o2__colourpicker_red), shadeCount);
        // Each call adds one column of shadeCount colours that share this resource colour's hue.
        addHueShades(r.getColor(R.color.o2__colourpicker_orange), shadeCount);
        addHueShades(r.getColor(R.color.o2__colourpicker_yellow), shadeCount);
        addHueShades(r.getColor(R.color.o2__colourpicker_green), shadeCount);
        addHueShades(r.getColor(R.color.o2__colourpicker_aqua), shadeCount);
        addHueShades(r.getColor(R.color.o2__colourpicker_blue), shadeCount);
        addHueShades(r.getColor(R.color.o2__colourpicker_purpleblue), shadeCount);
        addHueShades(r.getColor(R.color.o2__colourpicker_pink), shadeCount);
    }

    /**
     * Remainder by truncation, so the result keeps the sign of a: mod(7, 6) = 1 but mod(-1, 6) =
     * -1.
     */
    private static float mod(float a, float b)
    {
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
     * Converts RGB to HSL with hue as a fraction of a turn. Example: pure blue (0, 0, 1) gives min
     * 0, max 1, l 0.5, diff 1, then h = 4 + 0 = 4, divided by 6 to about 0.667.
     */
    private float[] rgbToHsl(float r, float g, float b)
    {
        float min = min3(r, g, b);
        float max = max3(r, g, b);
        float l = (min + max) / 2;
        float diff = max - min;
        // Saturation is chroma divided by the largest chroma possible at this lightness;
        // addHueShades only uses the hue from the result.
        float s = diff / (1 - abs(2 * l - 1));
        float h = 0;

        // The hue sector is chosen by whichever channel is largest; ties go to red first, then
        // green.
        if (max == r)
        {
            h = mod(g - b, 6) / diff;
        }
        else if (max == g)
        {
            h = 2 + (b - r) / diff;
        }
        else if (max == b)
        {
            h = 4 + (r - g) / diff;
        }

        // Scales the sector value (0 to 6) down to a 0 to 1 fraction.
        h /= 6;

        return packFloats(h, s, l);
    }

    /**
     * Inverse of rgbToHsl with channels returned in 0..1. Example: h 0, l 0.5 gives c 1 and x 0,
     * so the result is (1, 0, 0), pure red.
     */
    private float[] hslToRgb(float h, float s, float l)
    {
        // Chroma at full saturation: 1 at l 0.5, falling to 0 at l 0 or l 1, which is what makes
        // the colours run towards black or white.
        float c = (1 - abs(2 * l - 1));
        // Second largest channel before the lightness offset, rising and falling within each sixth
        // of the hue circle.
        float x = c * (1 - abs(mod(h * 6, 2) - 1));
        float[] r1g1b1 = {0,0,0};
        float m;

        // Each branch covers one sixth of the circle and assigns c, x and 0 to the channel order
        // that fits that sector.
        if      (h*6 >= 0 && h*6 < 1) { r1g1b1 = packFloats(c, x, 0); }
        else if (h*6 >= 1 && h*6 < 2) { r1g1b1 = packFloats(x, c, 0); }
        else if (h*6 >= 2 && h*6 < 3) { r1g1b1 = packFloats(0, c, x); }
        else if (h*6 >= 3 && h*6 < 4) { r1g1b1 = packFloats(0, x, c); }
        else if (h*6 >= 4 && h*6 < 5) { r1g1b1 = packFloats(x, 0, c); }
        else if (h*6 >= 5 && h*6 < 6) { r1g1b1 = packFloats(c, 0, x); }

        // Offset that lifts all three channels so that their midpoint equals l.
        m = l - 0.5f * c;

        return packFloats(r1g1b1[0] + m, r1g1b1[1] + m, r1g1b1[2] + m); // r, g, b
    }

    /**
     * Adds the grey column. White has no spread between channels, so its hue is not a number, none
     * of the hue ranges in hslToRgb match, and every channel comes out as m, a grey.
     */
    private void addShades(int count)
    {
        float[] hslWhite = rgbToHsl(255, 255, 255);

        // Fixed white swatch
        colors.add(Color.WHITE);

        // The fixed white entry already counts as one of the count rows.
        count -= 1;

        // With count 5 the loop runs for i 0 to 3 and len is 6, so l is 1, 5/6, 2/3 and 1/2. That
        // gives white, about 170, about 85 and black, below the fixed white.
        for (int i = 0; i < count; i++)
        {
            float len = count + 2;
            float factor = i / len;
            float[] out = hslToRgb(hslWhite[0], 1, 1.0f - factor);

            // Channels from hslToRgb are 0..1 and are scaled to 0..255 with truncation; alpha is
            // fully opaque.
            int colour = Color.argb(255, (int)(255 * out[0]), (int)(255 * out[1]), (int)(255 * out[2]));
            colors.add(colour);
        }
    }

    /**
     * Despite its name, position is a packed colour, and only its hue is kept. It is split into
     * 0..1 channels for rgbToHsl.
     */
    private void addHueShades(int position, int count)
    {
        float[] hsl = rgbToHsl(Color.red(position) / 255.0f, Color.green(position) / 255.0f, Color.blue(position) / 255.0f);

        // The eighth swatch column (pink) uses a fixed hue
        hsl[0] = swatchIndex++ == 7 ? 0.9f : hsl[0];

        // Adds count opaque colours of that hue at full saturation, going from light to dark down
        // the column.
        for (int i = 0; i < count; i++)
        {
            float len = count + 1;
            // Starting at i + 1 keeps white out of the column: with count 5, l runs 5/6, 4/6, 3/6,
            // 2/6, 1/6.
            float factor = (1 + i) / len;

            float[] out = hslToRgb(hsl[0], 1, 1.0f - factor);

            int colour = Color.argb(255, (int)(255 * out[0]), (int)(255 * out[1]), (int)(255 * out[2]));
            colors.add(colour);
        }
    }

    /**
     * Swatches are square and their size comes only from the width, so the grid's height is
     * shadeCount * width / 9 whatever height the view was given.
     */
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint paint = GraphicsUtils.sharedPaint();
        CGRect swatchRect = CGRect.empty();

        // Use the available width to work out our swatch sizes
        int swatchSize = this.getWidth() / 9;

        // Runs through colors in the same column-major order that initSwatches filled.
        int index = 0;

        // Render each swatch
        for (int x = 0; x < 9; x += 1)
        {
            // Rows are the inner loop, matching the x * shadeCount + y indexing in onTouchEvent.
            for (int y = 0; y < shadeCount; y += 1)
            {
                swatchRect.left = x * swatchSize;
                swatchRect.right = swatchRect.left + swatchSize;
                swatchRect.top = y * swatchSize;
                swatchRect.bottom = swatchRect.top + swatchSize;

                // Inset just a bit to avoid alliasing
                swatchRect = CGRect.inset(swatchRect, 3, 3);

                paint.setStyle(Paint.Style.FILL);
                // Expects at least 9 * shadeCount entries in colors, which initSwatches provides.
                int swatsh = (Integer)colors.get(index++);

                // BG color
                paint.setColor(swatsh);
                canvas.drawRect(swatchRect, paint);

                // The top-left cell is the transparent choice and gets a red diagonal strike
                // through it.
                if (x == 0 && y == 0)
                {
                    // Draw red line
                    paint.setColor(Color.RED);
                    paint.setStrokeWidth(swatchRect.width() / 16f);
                    canvas.drawLine(swatchRect.right, swatchRect.top, swatchRect.left, swatchRect.bottom, paint);
                }

                // 0xffffff is the transparent value (white at alpha 0). Forcing alpha to ff lets a
                // colour with reduced transparency still highlight its opaque swatch. The
                // transparent cell is left out because it holds plain white.
                boolean isSelectedColour = (swatsh == (selectedColor | 0xff000000)) && !(x == 0 && y == 0) && selectedColor != 0xffffff;
                // Only the top-left cell is highlighted for the transparent value.
                boolean isTransparentColour = x == 0 && y == 0 && selectedColor == 0xffffff;

                if (isSelectedColour || isTransparentColour)
                {
                    // Selected color outline
                    float border = swatchRect.width() / 10f;
                    // The selection ring is a red border with a white inner ring inside it, or a
                    // blue border while a touch is in progress.
                    paint.setColor(pressed ? Color.BLUE : Color.RED);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(border);
                    CGRect selectionRect = CGRect.inset(swatchRect, border / 2, border / 2);
                    canvas.drawRect(selectionRect, paint);

                    // White center
                    selectionRect.inset(border, border);
                    // Drawn after the inset and still in stroke style, so the white lies inside
                    // the coloured border.
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(selectionRect, paint);
                }

                // Black outline for the whole swatch
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(0);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(swatchRect, paint);
            }
        }
    }

    /**
     * Exact and at-most sizes are taken as given; an unspecified width falls back to 50 px per
     * column.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize;
        int heightSize;

        if (widthMode == MeasureSpec.EXACTLY)
        {
            widthSize = width;
        }
        else if (widthMode == MeasureSpec.AT_MOST)
        {
            widthSize = width;
        }
        else if (widthMode == MeasureSpec.UNSPECIFIED)
        {
            // 9 columns at 50 px each gives 450 px.
            widthSize = 50 * 9;
        }
        else
        {
            widthSize = width;
        }

        if (heightMode == MeasureSpec.EXACTLY)
        {
            heightSize = height;
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            heightSize = height;
        }
        else if (heightMode == MeasureSpec.UNSPECIFIED)
        {
            // Keeps the swatches square: with a width of 450 and 5 rows, the height is 5 * 450 / 9
            // = 250.
            heightSize = (shadeCount * widthSize) / 9;
        }
        else
        {
            heightSize = height;
        }

        setMeasuredDimension(widthSize, heightSize);

        // Inside a LinearLayout the measured size is also written into the layout params. The
        // comparison stops repeated setLayoutParams calls, each of which requests another layout.
        if (getParent() instanceof LinearLayout && (getLayoutParams() == null
                || getLayoutParams().width != widthSize || getLayoutParams().height != heightSize))
        {
            setLayoutParams(new LinearLayout.LayoutParams(widthSize, heightSize));
        }
    }

    /**
     * Every event is consumed, including those outside the grid, so the gesture stays with this
     * view.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        // Uses the same square size as onDraw, so the hit cells line up with the drawn ones.
        int swatchSize = this.getWidth() / 9;

        // Truncation maps small negative offsets to 0. Larger ones give a negative row or column,
        // which the check below rejects.
        int yPos = (int)(event.getY() / swatchSize);
        int xPos = (int)(event.getX() / swatchSize);

        // Touches below the last row or right of the ninth column do nothing, and pressed is left
        // as it was.
        if (yPos < 0 || xPos < 0 || yPos >= shadeCount || xPos >= 9)
        {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            pressed = true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            pressed = false;
        }

        // Column-major lookup that matches onDraw. Example: with 50 px swatches, a touch at (130,
        // 60) gives column 2, row 1 and index 2 * 5 + 1 = 11.
        int index = xPos * shadeCount + yPos;

        if (index >= 0 && index < colors.size())
        {
            int color = (Integer)colors.get(index);

            // First swatch means transparent
            if (index == 0)
            {
                // The transparent cell is reported as white at alpha 0 instead of its stored
                // opaque white.
                color = 0xffffff;
            }

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // Hands the index, not the colour, to the base class.
                onSelect(index);

                if (transparencySeekBar != null)
                {
                    // Keeps the transparency already chosen, so picking a new hue does not reset
                    // the seek bar.
                    int currentAlpha = Color.alpha(selectedColor);

                    if (index == 0)
                    {
                        // Choosing the transparent cell clears alpha.
                        currentAlpha = 0;
                    }
                    else if (selectedColor == 0xffffff)
                    {
                        // Leaving the transparent value for a real colour makes it fully opaque,
                        // because alpha 0 would leave it invisible.
                        currentAlpha = 255;
                    }

                    // Keeps the RGB bits and replaces the top byte with the chosen alpha.
                    color &= 0x00ffffff;
                    color |= (currentAlpha & 0xff) << 24;
                }

                // selectedColor is not set here; the highlight moves only once a matching CHANGED
                // event returns through accept.
                ColourChangeEvent.changeColour(paletteType, color);
            }
        }

        return true;
    }

    // endregion

    // region Accessors

    public static void updateSelectedColor(ColorPaletteView view, int color)
    {
        // Static entry point to the private setter, used to move the highlight without going
        // through the bus.
        view.setSelectedColor(color);
    }

    /**
     * Static read of the target, for code that holds a view but not its fields.
     */
    public static ColourTarget getPaletteType(ColorPaletteView view)
    {
        return view.paletteType;
    }

    // endregion
}
