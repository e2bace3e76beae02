/*
 * Lays out the base radio-button picker vertically and gives it its own InfoListPickerAdapter. The
 * base constructors call createAdapter too, and that call already reaches this override.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.sheet.InfoListPickerAdapter;

/**
 * List-wise arrangement of RadioButtons
 */
public class ListPicker extends RadioButtonPicker
{
    public ListPicker(Context context)
    {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
    }


    public ListPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        // The base constructor has already run this override once, so this call replaces that
        // adapter with a fresh one.
        createAdapter();
    }


    public ListPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        createAdapter();
    }


    @Override
    protected final void createAdapter()
    {
        adapter = new InfoListPickerAdapter(getContext()); // own adapter
    }

}
