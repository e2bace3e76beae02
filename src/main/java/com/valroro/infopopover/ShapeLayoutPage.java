/*
 * Builds the shape Layout page. A wrapping picker starts on its inline entry, and when present,
 * z-order buttons are wired to listener objects that receive this page. After inflation it
 * subscribes to CHANGED shape style events and posts a REQUEST. handleLayoutEvent then selects the
 * reported wrapping and shows the z-order controls for every wrapping except inline. Listener
 * classes post z-order changes through the static postZOrder bridge.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import app.sheet.Callback;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.MoveBackwardClickListener;
import app.sheet.MoveForwardClickListener;
import app.sheet.MoveToBackClickListener;
import app.sheet.ShapeLayoutListener;
import app.sheet.ShapeStyleEvent;
import app.sheet.ValueHolder;
import app.sheet.WrapStyle;
import app.sheet.ZOrder;
import app.sheet.ZOrderMoveListener;

/**
 * Shape layout page containing e.g. wrapping style and Z-order options.
 */
public class ShapeLayoutPage extends LinearLayout implements Callback
{
    /** Single event bus instance for the Format panel. */
    public static final EventBus bus = EventBus.getInstance();

    /**
     * When set, any change of the wrapping closes the popover, not only a change to inline.
     */
    public boolean dismissOnChange = false;

    /**
     * The z-order label and layout are looked up only when the wrapping picker exists, and
     * setZOrderVisible does nothing unless both were found.
     */
    private RadioButtonPicker wrappingPicker;
    private View zOrderLabel;
    private View zOrderLayout;

    public ShapeLayoutPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /////////////////////////////

    @Override
    protected void onFinishInflate()
    {
        wrappingPicker = (RadioButtonPicker) findViewById(R.id.o2__wrapping_options_button_stack);

        if (wrappingPicker != null)
        {
            int[] wrapping_drawables = { R.drawable.o2__infopopover_wrap_none, R.drawable.o2__infopopover_wrap_around,
                    R.drawable.o2__infopopover_wrap_above_below, R.drawable.o2__infopopover_wrap_inline };

            wrappingPicker.setItems(wrapping_drawables);
            // Index 3 is the inline entry. It is selected without notifying listeners, and the
            // z-order controls keep their layout visibility until the first event arrives.
            wrappingPicker.trySelectIndex(3, false);

            wrappingPicker.addListener(new ShapeLayoutListener(this));

            zOrderLabel = findViewById(R.id.o2__infoPopover_zorder_label_textview);
            zOrderLayout = findViewById(R.id.o2__infoPopover_zorder_linearlayout);

            // Once the z-order layout exists, all four buttons are used without null checks.
            if (zOrderLayout != null)
            {
                ImageButton imageButton_bring_to_front =
                        (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_to_front);
                ImageButton imageButton_send_to_back =
                        (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_to_back);
                ImageButton imageButton_bring_forward =
                        (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_forward);
                ImageButton imageButton_send_backward =
                        (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_backward);

                imageButton_bring_to_front.setOnClickListener(new ZOrderMoveListener(this));
                imageButton_send_to_back.setOnClickListener(new MoveToBackClickListener(this));
                imageButton_bring_forward.setOnClickListener(new MoveForwardClickListener(this));
                imageButton_send_backward.setOnClickListener(new MoveBackwardClickListener(this));
            }
        }
        // Registering before the request below means a CHANGED reply finds this page subscribed.
        bus.registerEnum(this, ShapeStyleEvent.class, EventType.CHANGED);

        bus.post(new ShapeStyleEvent(EventType.REQUEST,
                null, null, null, null,
                null,                     // z-order
                null, null, null));
    }

    /**
     * GONE removes the hidden controls from layout so they take no space.
     */
    public final void setZOrderVisible(boolean flag)
    {
        if (zOrderLayout != null && zOrderLabel != null)
        {
            zOrderLabel.setVisibility(flag ? VISIBLE : GONE);
            zOrderLayout.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    /////////// event handling ////////////////////////////

    private static void postZOrder(ZOrder zOrder)
    {
        new StringBuilder("zOrder: ").append(zOrder);
        bus.post(new ShapeStyleEvent(EventType.CHANGE,
                null, null, null, null,
                zOrder,                   // z-order
                null, null, null));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        bus.unregister(this);
    }


    /**
     * The {@link Callback} implementation for the {@link EventBus} this class is bound to.
     */
    @Override
    public final void accept(ValueHolder holder)
    {
        if (holder instanceof ShapeStyleEvent)
        {
            handleLayoutEvent((ShapeStyleEvent) holder);
        }
    }


    /**
     * By way of {@link ShapeStyleEvent}, update this view with the objects currently selected by the user for this panel.
     */
    private void handleLayoutEvent(ShapeStyleEvent event)
    {
        // The same integer serves as the picker index and is compared with WrapStyle.INLINE.code.
        Integer wrapping_index = event.wrapType;

        if (wrapping_index != null)
        {
            if (wrappingPicker != null)
            {
                wrappingPicker.trySelectIndex(wrapping_index, false);
            }

            // Z-order controls show for every wrapping but inline. This runs even without a
            // picker, but setZOrderVisible then finds no views and does nothing.
            setZOrderVisible(wrapping_index.intValue() != WrapStyle.INLINE.code);
        }

        if (event.zOrder != null)
        {
            new StringBuilder("consume event: ").append(event).append(" zOrder: ").append(event.zOrder);
        }
    }

    /**
     * This static bridge lets the click listeners post a z-order CHANGE event, and the page
     * argument is not used.
     */
    public static void postZOrder(ShapeLayoutPage page, ZOrder zOrder) {
        ShapeLayoutPage.postZOrder(zOrder);
    }
}
