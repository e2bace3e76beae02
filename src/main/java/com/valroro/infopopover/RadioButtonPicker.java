package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

import app.sheet.PickerClickListener;
import app.sheet.RadioButtonAdapter;
import app.sheet.Visitor;

/**
 * A widget that presents RadioButtons to the user for selection.
 */
public class RadioButtonPicker extends LinearLayout
{
    /**
     * The index of the selected item.
     */
    int selectedIndex = -1;

    /**
     * This object's assigned {@link ListAdapter}.
     */
    protected ListAdapter adapter;

    /**
     * List of objects listening on this in particular for selections.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * Radio button pickers by default are assumed to be single-select.
     */
    boolean singleSelect = true;

    /**
     * Radio button pickers by default are not assumed to be deselectable.
     */
    boolean deselectable = false;


    public RadioButtonPicker(Context context)
    {
        super(context);
        // createAdapter is overridable and runs during construction, so an override sees its own
        // class's fields not yet initialised.
        createAdapter();
    }


    public RadioButtonPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        createAdapter();
    }


    public RadioButtonPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        createAdapter();
    }


    /**
     * Switches this picker to multi-select mode and resets the selection; the argument is not used.
     */
    public final void setSingleSelect(boolean value)
    {
        singleSelect = false;
        // singleSelect is false at this point, so this always yields 0, the empty multi-select bit
        // mask.
        selectedIndex = (singleSelect) ? -1 : 0;
    }


    protected void createAdapter()
    {
        adapter = new RadioButtonAdapter(getContext()); // use a basic RBA here
    }


    /**
     * Adds a visitor to this class. The visitor will be informed of all value changes which happened to values of any items handled by
     * this picker.
     */
    public final synchronized void addListener(Visitor listener)
    {
        // Duplicates are kept, so a visitor added twice receives each selection twice.
        listeners.add(listener);
    }


    /**
     * Notify all registered visitors about a changed value at a specified index.
     */
    private void notifyListeners(int index)
    {
        // Visitors are called in registration order, each with the same index or bit mask.
        for (Object listener2 : listeners)
        {
            ((Visitor) listener2).onIndexSelected(index);
        }
    }


    /**
     * Handle a click from a particular view. Calls {@link #updateSelection} for consuming clients.
     */
    public final void handleClick(View view, boolean flag)
    {
        int index = 0;

        while (index < adapter.getCount())
        {
            if (view.equals(adapter.getView(index, null, this)))
            {
                break;
            }
            ++index;
        }

        // Clicks always notify listeners; the programmatic selection methods below pass false.
        updateSelection(view, true);
    }


    /**
     * Deselect all item views and reset the selection.
     */
    final void clearSelection()
    {
        int index = 0;
        while (index < adapter.getCount())
        {
            View view = adapter.getView(index, null, this);
            view.setSelected(false);
            ++index;
        }

        // No selection is -1 in single-select mode and 0, a mask with no bits set, in multi-select
        // mode.
        selectedIndex = singleSelect ? -1 : 0;
    }


    private void updateSelection(View view, boolean notify)
    {
        // In single select mode, we only deal with the selected view.
        if (singleSelect)
        {
            // Stays -1 if the view is not one of the adapter's views.
            int selected_index = -1;

            int index = 0;
            while (index < adapter.getCount())
            {
                View subview = adapter.getView(index, null, this);

                subview.setSelected(false); // deselect everything in single-select

                // View does not override equals, so this matches only if getView returns the same
                // instance on every call.
                if (subview.equals(view))
                {
                    selected_index = index;
                }

                ++index;
            }

            // With deselectable set, the tapped view ends unselected, so a tap clears rather than
            // sets.
            view.setSelected(!deselectable); // select if deselectable == false

            // Only send selection update to the listeners if it changed from the
            // before state.
            if (selectedIndex != selected_index)
            {
                selectedIndex = selected_index;

                if (notify)
                {
                    notifyListeners(selected_index);
                }

                // Listeners still get the tapped index, but the stored selection drops back to -1,
                // so tapping the same item fires again next time.
                if (deselectable)
                {
                    selectedIndex = -1;
                }
            }
        }

        // In multi-select mode we pack the selected fact into the bits of
        // the selectedIndex integer.
        else
        {
            // Toggle first so the mask built below already includes this change.
            view.setSelected(!view.isSelected());

            int selectedIndex = 0;

            int index = 0;
            while (index < adapter.getCount())
            {
                View subview = adapter.getView(index, null, this);
                int selected = (subview.isSelected()) ? 1 : 0;

                // Bit i is set when item i is selected, e.g. items 0 and 2 give 0b101 = 5. Java
                // uses only the low five bits of a shift count, so an index of 32 or more wraps
                // onto the low bits.
                selectedIndex |= selected << index;

                ++index;
            }

            this.selectedIndex = selectedIndex;

            if (notify)
            {
                notifyListeners(selectedIndex);
            }
        }
    }


    final boolean selectByText(String string, boolean flag)
    {
        int index = 0;
        while (index < adapter.getCount())
        {
            Button view = (Button) adapter.getView(index, null, this);
            String item_text = view.getText().toString();

            // Matching ignores case and the first match wins; listeners are not notified.
            if (item_text.equalsIgnoreCase(string))
            {
                updateSelection(view, false);
                return true;
            }

            ++index;
        }

        return false;
    }


    /**
     * Selects the item at the given index without notifying listeners.
     */
    final boolean trySelectIndex(Integer index, boolean flag)
    {
        if (index >= adapter.getCount())
        {
            return false;
        }

        View view = adapter.getView(index, null, this);

        if (view != null)
        {
            // Goes through updateSelection, so in multi-select mode this toggles the item instead
            // of setting it.
            updateSelection(view, false);
        }

        return (view != null);
    }


    public final boolean isSelectedAt(int index)
    {
        View view = adapter.getView(index, null, this);

        return view.isSelected();
    }


    public final void selectIndex(int index, boolean flag)
    {
        View view = null;

        // Out-of-range indexes leave everything unchanged; this method never notifies listeners.
        if ((index >= 0) && (index < adapter.getCount()))
        {
            view = adapter.getView(index, null, this);
        }

        if (view != null)
        {
            view.setSelected(flag);

            if (singleSelect)
            {
                selectedIndex = flag ? index : ((selectedIndex == index) ? -1 : selectedIndex);
            }
            else
            {
                if (flag)
                {
                    // Bit form of the selection, e.g. index 3 sets or clears the value 8.
                    selectedIndex |= 1 << index;
                }
                else
                {
                    selectedIndex &= ~(1 << index);
                }
            }
        }
    }


    public final String getItem(int index)
    {
        return (String) adapter.getItem(index);
    }


    public final void setItems(String[] items)
    {
        ((RadioButtonAdapter) adapter).setTextItems(items);

        addItemViews();
    }


    public final void setItems(int[] items)
    {
        ((RadioButtonAdapter) adapter).setImageItems(items);

        addItemViews();
    }


    public final void addItemViews()
    {
        int index = 0;

        // The adapter hands out its cached views, so the earlier ones leave this layout first.
        removeAllViews();
        while (index < adapter.getCount())
        {
            View view = adapter.getView(index, null, this);

            addView(view);
            // Every item view gets its own PickerClickListener bound to this picker.
            view.setOnClickListener(new PickerClickListener(this));

            ++index;
        }
    }


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }
}
