/*
 * A vertical LinearLayout that turns clicks on colour views into colour change events on the
 * shared EventBus. The colour and its target are read from two tags stored on the clicked view.
 */
package com.valroro.o2.toolbar.colourpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.EventBus;
import app.sheet.EventType;

/**
 * A class that displays a vertical swatch of colours.
 */
public class ColourPickerSwatch extends LinearLayout implements OnClickListener {

    private static final EventBus eventBus = EventBus.getInstance();
    /**
     * The default of 20 is replaced in the constructor by the swatch radius dimension.
     */
    private float radius = 20;

    public ColourPickerSwatch(Context context) {
        this(context, null);
    }

    public ColourPickerSwatch(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    public ColourPickerSwatch(Context context, AttributeSet attr, int defStyle) {
        super(context, attr);
        setOrientation(LinearLayout.VERTICAL);
        radius = context.getResources().getDimension(R.dimen.o2__colourpicker_swatch_radius);
        float[] corners = {radius, radius, radius, radius, 0, 0, 0, 0};
        float[] lastCorners = {0, 0, 0, 0, radius, radius, radius, radius};
        float[] bothCorners = {radius, radius, radius, radius, radius, radius, radius, radius};
    }

    @Override
    public void onClick(View view) {
        Object colour = view.getTag(R.id.o2__colour_tag);
        Object clicked = view.getTag(R.id.o2__colour_type);
        // Both tags must be present and of the right types, an Integer colour and a ColourTarget;
        // otherwise the click is ignored. A valid click posts a CHANGE event for that target and
        // colour.
        if (colour != null && colour instanceof Integer
                && clicked != null && clicked instanceof ColourTarget) {
            ColourChangeEvent changeEvent = new ColourChangeEvent(EventType.CHANGE,
                    (ColourTarget) clicked, (Integer) colour, null);
            eventBus.post(changeEvent);
        }
    }
}
