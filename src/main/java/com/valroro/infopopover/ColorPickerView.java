/*
 * Shows a 6-column by getRowCount() grid of colour swatches, each column a straight-line RGB
 * gradient from a light resource colour towards a dark one. The constructor builds colors once in
 * column-major order, and onDraw and onTouchEvent index it the same way. A tap is committed only
 * when the finger lifts on the same colour that the last down or move event recorded. It then goes
 * to the base class through onSelect and is outlined from then on.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valroro.iphone.CGRect;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import app.sheet.GraphicsUtils;

/**
 * Unlike the palette view, this grid does not subscribe to the event bus; its selection changes
 * only through touches.
 */
public class ColorPickerView extends SelectionPickerViewBase
{
    // region Variables

    private int rows;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; it turns the selection outline blue while
     * pressed.
     */
    private boolean pressed;
    /**
     * Colour with the outline; onDraw matches it against swatches exactly, alpha included.
     */
    private int selectedColor = 0;
    /**
     * Colour under the finger at the last non-UP event; a release commits only if it hits this
     * same colour.
     */
    private int pendingColor = 0;

    /**
     * Boxed ARGB ints, rows per column, in the order addPalette adds them.
     */
    ArrayList colors;

    // endregion

    // region Constructors

    public ColorPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);

        // Read once here; addPalette and the row loops depend on it, so it must be set before
        // addPalette runs.
        rows = getRowCount();
        pressed = false;
        colors = new ArrayList();

        // Adds six gradients, one for each of the 6 columns drawn and hit-tested below.
        addPalette();
    }

    // endregion

    // region View Methods

    protected int getRowCount()
    {
        // Subclasses can override this for a different column height; it is called from the
        // constructor.
        return 4;
    }

    /**
     * Order of calls sets column order: each addGradient adds one full column of rows colours.
     */
    protected void addPalette()
    {
        Resources r = getContext().getResources();

        addGradient(r.getColor(R.color.o2__colourpicker_purple), r.getColor(R.color.o2__colourpicker_darkestpurple), rows);
        addGradient(r.getColor(R.color.o2__colourpicker_applegreen), r.getColor(R.color.o2__colourpicker_darkestgreen), rows);
        addGradient(r.getColor(R.color.o2__colourpicker_aqua), r.getColor(R.color.o2__colourpicker_darkestaqua), rows);
        addGradient(r.getColor(R.color.o2__colourpicker_red), r.getColor(R.color.o2__colourpicker_darkestred), rows);
        addGradient(r.getColor(R.color.o2__colourpicker_orange), r.getColor(R.color.o2__colourpicker_darkestorange), rows);
        addGradient(r.getColor(R.color.o2__colourpicker_yellow), r.getColor(R.color.o2__colourpicker_darkestyellow), rows);
    }

    /**
     * Steps from start towards end in numColors equal steps but stops one step short of end.
     */
    private void addGradient(int start, int end, int numColors)
    {
        int r1 = Color.red(start);
        int r2 = Color.red(end);

        int g1 = Color.green(start);
        int g2 = Color.green(end);

        int b1 = Color.blue(start);
        int b2 = Color.blue(end);

        int a1 = Color.alpha(start);
        int a2 = Color.alpha(end);

        // Step per colour, positive when the channel darkens. Example: red going from 200 to 40
        // over 4 colours gives a step of 40.
        float rStep = (float)(r1 - r2) / (float)numColors;
        float gStep = (float)(g1 - g2) / (float)numColors;
        float bStep = (float)(b1 - b2) / (float)numColors;
        float aStep = (float)(a1 - a2) / (float)numColors;

        for (int i = 0; i < numColors; i++)
        {
            // Colour i is start minus i steps, so with the example above red runs 200, 160, 120,
            // 80 and never reaches 40. Values are truncated to int.
            int colour = Color.argb((int)(a1 - (i * aStep)), (int)(r1 - (i * rStep)), (int)(g1 - (i * gStep)), (int)(b1 - (i * bStep)));
            colors.add(colour);
        }
    }

    /**
     * Swatches are squares of width / 6, drawn column by column so the list index follows the
     * grid.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint paint = GraphicsUtils.sharedPaint();
        CGRect swatchRect = CGRect.empty();

        // Use the available width to work out our swatch sizes
        int swatchSize = this.getWidth() / 6;

        // Runs through colors in the order addGradient filled it; needs 6 * rows entries.
        int index = 0;

        // Render each swatch
        for (int x = 0; x < 6; x += 1)
        {
            for (int y = 0; y < rows; y += 1)
            {
                swatchRect.left = x * swatchSize;
                swatchRect.right = swatchRect.left + swatchSize;
                swatchRect.top = y * swatchSize;
                swatchRect.bottom = swatchRect.top + swatchSize;

                // Inset just a bit to avoid alliasing
                swatchRect = CGRect.inset(swatchRect, 3, 3);

                paint.setStyle(Paint.Style.FILL);
                int swatsh = (Integer)colors.get(index++);

                // BG color
                paint.setColor(swatsh);
                canvas.drawRect(swatchRect, paint);

                // Exact ARGB comparison, so a gradient that repeats a colour would outline every
                // copy.
                if (swatsh == selectedColor)
                {
                    // Selected color outline
                    float border = 4;
                    paint.setColor(pressed ? Color.BLUE : Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(border);
                    canvas.drawRect(CGRect.inset(swatchRect, border / 2, border / 2), paint);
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
     * Exact and at-most sizes are used as given; unspecified sizes fall back to defaults.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize;
        int heightSize;

        //your intrinsic width and height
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
            // 50 px per column across 6 columns gives 300 px.
            widthSize = 50 * 6;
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
            // 50 dp per row converted to pixels, so an unspecified height depends on screen
            // density.
            heightSize = rows * GraphicsUtils.dpToPixels(getContext(), 50);
        }
        else
        {
            heightSize = height;
        }

        // The base measurement runs first and is then replaced by the sizes worked out above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Every event is consumed so that move and up events keep arriving after the down.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            pressed = true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            pressed = false;
        }


        // The row is taken from swatchSize, as in onDraw, and the column as a fraction of the
        // view width.
        int swatchSize = this.getWidth() / 6;
        // Floor makes a touch just above the grid give -1, which the row check below rejects.
        int yPos = (int)Math.floor(event.getY() / swatchSize);
        // Example: in a 300 px wide view, x 130 gives 6 * 0.433 = 2.6, so column 2.
        int xPos = (int)(6.0f * (event.getX() / getWidth()));
        // Column-major index to match onDraw; a row outside the grid gives -1, and the size check
        // below rejects a column past the last one.
        int index = (yPos >= 0 && yPos < rows) ? xPos * rows + yPos : -1;

        if (index >= 0 && index < colors.size())
        {
            int color = (Integer)colors.get(index);

            // Touches on the colour already selected change nothing and trigger no redraw.
            if (color != selectedColor)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Commits only when the release lands on the colour last pressed or dragged
                    // over; releasing elsewhere cancels the pick.
                    if (pendingColor == color)
                    {
                        // Passes the colour value itself to the base class, not its index.
                        onSelect(color);
                        selectedColor = color;
                    }
                }
                else
                {
                    // Down and move events just record the candidate; nothing is committed until
                    // ACTION_UP.
                    pendingColor = color;
                }

                // Redraws so the outline and the pressed colour reflect the new state.
                invalidate();
            }
        }

        return true;
    }

    // endregion
}
