package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.sheet.Visitor;

/**
 * View which forwards selection indices to registered {@link Visitor}s.
 */
public class SelectionPickerViewBase extends View
{

    /*
     * List of observers waiting for events
     */
    private ArrayList listeners = new ArrayList();


    public SelectionPickerViewBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /**
     * Add a new visitor to this view.
     */
    public final synchronized void addListener(Visitor picker_item_listener)
    {
        // Duplicates are kept, so a visitor added twice receives each event twice.
        listeners.add(picker_item_listener);
    }


    /**
     * Manually send a selection event to all visitors bound to this item.
     * 
     * @param index The selection index to send in the visitor callback
     */
    protected void onSelect(int index)
    {
        // Visitors are called in registration order; addListener accepts only Visitor, so the cast
        // holds.
        for (Object listener : listeners)
        {
            ((Visitor) listener).onIndexSelected(index);
        }
    }

}
