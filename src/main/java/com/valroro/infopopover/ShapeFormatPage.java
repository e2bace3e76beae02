/*
 * Builds the shape Format panel after inflation. It wires a line-width wheel, border and fill
 * colour swatches, pickers for border style, wrapping and vertical alignment, a transparency seek
 * bar and z-order buttons, each to its own listener object that receives this page. It then
 * subscribes to CHANGED shape style and colour events on the shared bus and posts REQUEST events.
 * Incoming events reach accept, which updates the widgets without notifying picker listeners.
 * Static accessors at the end let outside listeners read and write this page's line widths and the
 * transparency, which is static and shared by every instance, and post z-order changes.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.o2.api.R;

import app.sheet.BorderToggleListener;
import app.sheet.Callback;
import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.ShapeFillClickListener;
import app.sheet.ShapeFormatClickListener;
import app.sheet.ShapeFormatClickListener2;
import app.sheet.ShapeFormatClickListener3;
import app.sheet.ShapeFormatListener;
import app.sheet.ShapeFormatPicker;
import app.sheet.ShapeFormatSliderListener;
import app.sheet.ShapeStyleEvent;
import app.sheet.TransparencyListener3;
import app.sheet.ValueHolder;
import app.sheet.VerticalAlignmentSetter;
import app.sheet.ZOrder;
import app.sheet.ZOrderClickListener;

/**
 * Implementing Callback lets the event bus deliver events to this page through accept.
 */
public class ShapeFormatPage extends LinearLayout implements Callback
{
    /** Single event bus instance for the Format panel. */
    public static final EventBus bus = EventBus.getInstance();

    /** Line Width picker object. */
    private HorizWheelPicker lineWidthPicker;

    /** The current line width. */
    private int lineWidth;

    /** The saved last set line width. */
    private int savedLineWidth;

    /** The current transparency in percent. */
    private static int transparency = 0;

    /**
     * Swatches and their click listeners stay null when the inflated layout has no such cell, and
     * every later use checks the cell first.
     */
    private ColorSwatchView borderColourCell;
    private ColorSwatchView fillColourCell;
    private View.OnClickListener borderColourListener;
    private View.OnClickListener fillColourListener;

    /**
     * The wrapping and alignment pickers are optional in the layout and checked before use; the
     * border style picker is used without a check.
     */
    private RadioButtonPicker borderStylePicker;
    private RadioButtonPicker wrappingPicker;
    private RadioButtonPicker alignmentPicker;

    /**
     * The label is looked up only when the bar exists, so it stays null on layouts without a
     * transparency bar.
     */
    private SeekBar transparencyBar      = null;
    private TextView transparencyLabel   = null;

    public ShapeFormatPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /////////////////////////////

    @Override
    protected void onFinishInflate()
    {
        // The wheel is cast and used without a null check, so the layout must contain this view.
        lineWidthPicker = (HorizWheelPicker) findViewById(R.id.o2__line_width_picker);
        // There are thirteen labels for widths 0 to 12. updateFromLineEvent selects by
        // String.valueOf(lineWidth), so a width above 12 has no matching label.
        String[] barWidthLabels = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

        lineWidthPicker.addItems(barWidthLabels);
        lineWidthPicker.setSuffix(getResources().getString(R.string.o2__point_suffix));
        // The listener gets this page, which is the argument type the static accessors below take.
        lineWidthPicker.addWheelListener(new ShapeFormatPicker(this));

        borderColourCell = (ColorSwatchView) findViewById(R.id.o2__border_colour_cell);

        if (borderColourCell != null)
        {
            // One listener serves both the swatch and its title, so tapping either has the same
            // effect; the title view is used unchecked whenever the cell exists.
            borderColourListener = new BorderToggleListener(this);

            borderColourCell.setOnClickListener(borderColourListener);
            findViewById(R.id.o2__border_colour_cell_title).setOnClickListener(borderColourListener);
        }

        fillColourCell = (ColorSwatchView) findViewById(R.id.o2__fill_colour_cell);

        if (fillColourCell != null)
        {
            fillColourListener = new ShapeFillClickListener(this);

            fillColourCell.setOnClickListener(fillColourListener);
            findViewById(R.id.o2__fill_colour_cell_title).setOnClickListener(fillColourListener);
        }

        borderStylePicker = (RadioButtonPicker) findViewById(R.id.o2__border_style_button_stack);

        // There are six styles in a fixed order. updateFromLineEvent maps border styles to these
        // positions, and position 0 means no border.
        int[] borderStyleDrawables = { R.drawable.o2__infopopover_border_linestyle_none,
                R.drawable.o2__infopopover_border_linestyle_solid, R.drawable.o2__infopopover_border_linestyle_dotted_square,
                R.drawable.o2__infopopover_border_linestyle_dash, R.drawable.o2__infopopover_border_linestyle_longdash,
                R.drawable.o2__infopopover_border_linestyle_dotted_round };

        // setItems casts the adapter to RadioButtonAdapter, stores the image items and rebuilds
        // the picker's child views with click listeners.
        borderStylePicker.setItems(borderStyleDrawables);
        borderStylePicker.addListener(new ShapeFormatSliderListener(this));

        ImageButton imageButton_bring_to_front = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_to_front);
        ImageButton imageButton_send_to_back = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_to_back);
        ImageButton imageButton_bring_forward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_forward);
        ImageButton imageButton_send_backward = (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_backward);

        // Each z-order button is optional in the layout and gets a separate listener object.
        if (imageButton_bring_to_front != null)
        {
            imageButton_bring_to_front.setOnClickListener(new ZOrderClickListener(this));
        }
        if (imageButton_send_to_back != null)
        {
            imageButton_send_to_back.setOnClickListener(new ShapeFormatClickListener(this));
        }
        if (imageButton_bring_forward != null)
        {
            imageButton_bring_forward.setOnClickListener(new ShapeFormatClickListener2(this));
        }
        if (imageButton_send_backward != null)
        {
            imageButton_send_backward.setOnClickListener(new ShapeFormatClickListener3(this));
        }

        wrappingPicker = (RadioButtonPicker) findViewById(R.id.o2__wrapping_options_button_stack);

        if (wrappingPicker != null)
        {
            // There are four wrapping options. Incoming wrapType integers are used directly as
            // positions in this list.
            int[] wrapping_drawables = { R.drawable.o2__infopopover_wrap_none, R.drawable.o2__infopopover_wrap_around,
                    R.drawable.o2__infopopover_wrap_above_below, R.drawable.o2__infopopover_wrap_inline };

            wrappingPicker.setItems(wrapping_drawables);
            wrappingPicker.addListener(new ShapeFormatListener(this));
        }

        alignmentPicker = (RadioButtonPicker) findViewById(R.id.o2__alignment_button_stack);

        if (alignmentPicker != null)
        {
            // The order is top, middle, bottom, matching anchor_index 0, 1 and 2 in
            // updateFromLineEvent.
            int[] alignment_drawables = { R.drawable.o2__infopopover_vertical_text_align_top, R.drawable.o2__infopopover_vertical_text_align_middle,
                    R.drawable.o2__infopopover_vertical_text_align_bottom };

            alignmentPicker.setItems(alignment_drawables);

            alignmentPicker.addListener(new VerticalAlignmentSetter(this));
        }

        transparencyBar = (SeekBar) findViewById(R.id.o2__image_transparency_bar);

        if (transparencyBar != null)
        {
            transparencyLabel = (TextView) findViewById(R.id.o2__image_transparency_label);

            // The bar starts from the static transparency, so a newly inflated page shows the last
            // value stored by any page; the label string takes the percent as a format argument.
            transparencyBar.setProgress(transparency);
            transparencyLabel.setText(getResources().getString(R.string.o2__color_transparency, transparency));

            transparencyBar.setOnSeekBarChangeListener(new TransparencyListener3(this));
        }

        // Registration comes before the REQUEST posts below, so a CHANGED reply to them finds this
        // page already subscribed.
        bus.registerEnum(this, ShapeStyleEvent.class, EventType.CHANGED);
        bus.registerEnum(this, ColourChangeEvent.class, EventType.CHANGED);

        // These ask for the current border and fill colours; a request leaves the colour as 0 and
        // the last argument as null.
        bus.post(new ColourChangeEvent(EventType.REQUEST, ColourTarget.BORDER, 0, null));
        bus.post(new ColourChangeEvent(EventType.REQUEST, ColourTarget.FILL, 0, null));

        // A shape style request has every field null.
        bus.post(new ShapeStyleEvent(EventType.REQUEST,
                null, null, null, null,
                null,                     // z-order
                null, null, null));
    }


    //////  event handling //////////////////////

    private static void postZOrder(ZOrder zOrder)
    {
        new StringBuilder("zOrder: ").append(zOrder);
        // The CHANGE event sets only the z-order slot and leaves every other field null.
        bus.post(new ShapeStyleEvent(EventType.CHANGE,
                null, null, null, null,
                zOrder,                   // z-order
                null, null, null));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Registration happens only in onFinishInflate, so once detached this page gets no further
        // bus events unless it is inflated again.
        bus.unregister(this);
    }


    /**
     * Callback for Event Bus.
     */
    @Override
    public void accept(ValueHolder holder)
    {
        // Events are dispatched by class, and any other ValueHolder type is ignored.
        if (holder instanceof ShapeStyleEvent)
        {
            updateFromLineEvent((ShapeStyleEvent) holder);
        }
        else if (holder instanceof ColourChangeEvent)
        {
            updateFromColourEvent((ColourChangeEvent) holder);
        }
    }

    /**
     * Update the {@link ShapeFormatPage} with consumed data from a {@link ShapeStyleEvent}
     */
    private void updateFromLineEvent(ShapeStyleEvent event)
    {
        // Any of these fields may be null, hence the null checks.
        if (event.borderWidth != null && event.borderStyle != null)
        {
            // Width and style are applied only when both are present in the event.
            lineWidth = event.borderWidth.intValue();
            lineWidthPicker.selectItem(String.valueOf(lineWidth), false);

            int style_index = 0;

            // A width of 0 keeps style_index 0, which selects the no-border entry whatever
            // borderStyle says, and leaves savedLineWidth alone. For example, width 3 with
            // _ls_dashed saves 3 and selects index 3.
            if (lineWidth > 0)
            {
                // savedLineWidth therefore always holds the last non-zero width seen.
                savedLineWidth = lineWidth;

                switch (event.borderStyle)
                {
                    case _ls_solid:
                        style_index = 1;
                        break;
                    case _ls_dotted:
                        style_index = 2;
                        break;
                    case _ls_dashed:
                        style_index = 3;
                        break;
                    case _ls_dashed_long:
                        style_index = 4;
                        break;
                    case _ls_dotted_round:
                        style_index = 5;
                        break;
                    // Any style not listed falls back to index 0, the no-border entry.
                    default:
                        break;
                }
            }

            // trySelectIndex calls updateSelection with notify false, so the listeners added in
            // onFinishInflate are not triggered by showing the model's state.
            borderStylePicker.trySelectIndex(style_index, false);
        }

        if (event.wrapType != null && wrappingPicker != null)
        {
            // wrapType is used unchanged as the picker index; trySelectIndex returns false without
            // selecting when it is at or past the item count.
            wrappingPicker.trySelectIndex(event.wrapType, false);
        }

        if (alignmentPicker != null && event.anchor != null)
        {
            int anchor_index = 0;
            // The centered and plain variant of each anchor share one button, and any other anchor
            // selects top.
            switch (event.anchor)
            {
                case _etat_top_centered:
                case _etat_top:
                    anchor_index = 0;
                    break;
                case _etat_middle_centered:
                case _etat_middle:
                    anchor_index = 1;
                    break;
                case _etat_bottom_centered:
                case _etat_bottom:
                    anchor_index = 2;
                    break;
                default:
                    break;
            }

            alignmentPicker.trySelectIndex(anchor_index, false);
        }

        if (event.opacity != null)
        {
            // Opacity is a fraction, so 0.25 gives 100 - 25 = 75 percent. The result goes into the
            // static field shared by all pages even when this page has no bar.
            transparency =  100 - Math.round(event.opacity.floatValue() * 100.0F);

            // The bar is looked up again before updating. The label is used unchecked, relying on
            // onFinishInflate having set it together with the bar.
            transparencyBar = (SeekBar) findViewById(R.id.o2__image_transparency_bar);

            if (transparencyBar != null)
            {
                transparencyBar.setProgress(transparency);
                transparencyLabel.setText(getResources().getString(R.string.o2__color_transparency, transparency));
            }
        }
    }

    /**
     * Update the {@link ShapeFormatPage} with consumed data from a {@link ColourChangeEvent}
     */
    private void updateFromColourEvent(ColourChangeEvent event)
    {
        // An event updates only the swatch matching its target, and swatches missing from the
        // layout are skipped.
        if (event.target == ColourTarget.BORDER && borderColourCell != null)
        {
            borderColourCell.setColor(event.colour);
        }

        if (event.target == ColourTarget.FILL && fillColourCell != null)
        {
            fillColourCell.setColor(event.colour);
        }
    }

    /**
     * These static accessors give outside listener classes the page's private state, and the
     * setters return the value they store.
     */
    public static HorizWheelPicker getLineWidthPicker(ShapeFormatPage page) {
        return page.lineWidthPicker;
    }

    public static int getSavedLineWidth(ShapeFormatPage page) {
        return page.savedLineWidth;
    }

    public static int setSavedLineWidth(ShapeFormatPage page, int i) {
        page.savedLineWidth = i;
        return i;
    }

    public static int getLineWidth(ShapeFormatPage page) {
        return page.lineWidth;
    }

    public static int setLineWidth(ShapeFormatPage page, int i) {
        page.lineWidth = i;
        return i;
    }

    /**
     * This static bridge posts a z-order change, and the page argument is not used.
     */
    public static void postZOrder(ShapeFormatPage page, ZOrder zOrder) {
        ShapeFormatPage.postZOrder(zOrder);
    }

    public static TextView getTransparencyLabel(ShapeFormatPage page) {
        return page.transparencyLabel;
    }

    /**
     * Transparency is static, so this changes the value seen by every page instance and by the
     * next inflated page.
     */
    public static int setTransparency(int i) {
        transparency = i;
        return i;
    }

    public static int getTransparency() {
        return transparency;
    }
}
