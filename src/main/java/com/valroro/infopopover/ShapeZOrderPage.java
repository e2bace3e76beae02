/*
 * Builds the shape Z-order page. Four buttons, each with its own listener object holding this
 * page, move the shape front, back, forward or backward. After inflation the page subscribes to
 * CHANGED shape style events on the bus and posts a REQUEST with every field null. The listeners
 * post z-order changes through the static postZOrder bridge, which sends a CHANGE event with only
 * the z-order set.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import app.sheet.Callback;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.ShapeStyleEvent;
import app.sheet.ValueHolder;
import app.sheet.ZOrder;
import app.sheet.ZOrderBackClickListener;
import app.sheet.MoveBackwardClickListener2;
import app.sheet.ZOrderClickListener2;
import app.sheet.ZOrderFrontClickListener;

public class ShapeZOrderPage extends LinearLayout implements Callback
{
    /**
     * The bus comes from EventBus.getInstance(), as in the other pages.
     */
    private static EventBus bus = EventBus.getInstance();

    public ShapeZOrderPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate()
    {
        ImageButton bringToFront =
                (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_to_front);
        ImageButton sendToBack =
                (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_to_back);
        ImageButton bringForward =
                (ImageButton) findViewById(R.id.o2__imageButton_infopopover_bring_forward);
        ImageButton sendBackward =
                (ImageButton) findViewById(R.id.o2__imageButton_infopopover_send_backward);

        // All four buttons are used without null checks, so the layout must contain each of them.
        bringToFront.setOnClickListener(new ZOrderFrontClickListener(this));
        sendToBack.setOnClickListener(new ZOrderBackClickListener(this));
        bringForward.setOnClickListener(new ZOrderClickListener2(this));
        sendBackward.setOnClickListener(new MoveBackwardClickListener2(this));

        // Registering before the request below means a CHANGED reply finds this page subscribed.
        bus.registerEnum(this, ShapeStyleEvent.class, EventType.CHANGED);

        bus.post(new ShapeStyleEvent(EventType.REQUEST,
                null, null, null, null,
                null,                     // z-order
                null, null, null));
    }


    /////////// event handling ////////////////////////////

    private static void postZOrder(ZOrder zOrder)
    {
        new StringBuilder("zOrder: ").append(zOrder);
        // Only the z-order slot is set, and the other fields stay null.
        bus.post(new ShapeStyleEvent(EventType.CHANGE,
                null, null, null, null,
                zOrder,                   // z-order
                null, null, null));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Registration happens only in onFinishInflate, so a detached page receives no further
        // events.
        bus.unregister(this);
    }


    /**
     * The {@link Callback} implementation for the {@link EventBus} this class is bound to.
     */
    @Override
    public final void accept(ValueHolder holder)
    {
        // Only shape style events are handled, and any other ValueHolder is ignored.
        if (holder instanceof ShapeStyleEvent)
        {
            handleZOrderEvent((ShapeStyleEvent) holder);
        }
    }


    /**
     * By way of {@link ShapeStyleEvent}, update this view with the objects currently selected by the user for this panel.
     */
    private void handleZOrderEvent(ShapeStyleEvent event)
    {
        if (event.zOrder != null)
        {
            new StringBuilder("consume event: ").append(event).append(" zOrder: ").append(event.zOrder);
        }
    }

    /**
     * This static bridge is for the click listeners, and the page argument is not used.
     */
    public static void postZOrder(ShapeZOrderPage page, ZOrder zOrder) {
        ShapeZOrderPage.postZOrder(zOrder);
    }
}
