package com.valroro.infopopover;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

/**
 * A {@link LinearLayout} subclass which can limit its measured height to a given maximum height.
 */
public class LinearLayoutWithMaxHeight extends LinearLayout
{

    /**
     * Height cap in pixels; Integer.MAX_VALUE means no cap.
     */
    private int maxHeight;


    /**
     * Create a LinearLayoutWithMaxHeight with the given {@code context}, using the default maxHeight {@code Integer.MAX_VALUE}.
     * 
     * @param context The context used to inflate this view
     */
    public LinearLayoutWithMaxHeight(Context context)
    {
        super(context);

        maxHeight = Integer.MAX_VALUE;

    }


    /**
     * Create a LinearLayoutWithMaxHeight with the given {@code context}, parsing the maxheight attribute from {@code attrs}.
     * 
     * @param context The context used to inflate this view
     * @param attrs The XML attribute set of this view
     */
    public LinearLayoutWithMaxHeight(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.o2__LinearLayoutWithMaxHeight);
        // A missing attribute falls back to Integer.MAX_VALUE, so the layout then measures like a
        // plain LinearLayout.
        maxHeight = array.getDimensionPixelSize(R.styleable.o2__LinearLayoutWithMaxHeight_o2__maxHeight, Integer.MAX_VALUE);
        array.recycle(); // return the recycled typedarray to the pool
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int height_mode = MeasureSpec.getMode(heightMeasureSpec);
        final int height_size = MeasureSpec.getSize(heightMeasureSpec);

        final int constrained_height_spec;
        // An UNSPECIFIED parent would let the children grow without bound, so it becomes AT_MOST
        // maxHeight: the layout may be shorter than the cap but never taller.
        if (height_mode == MeasureSpec.UNSPECIFIED)
        {
            constrained_height_spec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        else
        {
            // EXACTLY and AT_MOST keep their mode but get the smaller size, e.g. a parent AT_MOST
            // 800 px with maxHeight 500 px yields AT_MOST 500 px.
            constrained_height_spec = MeasureSpec.makeMeasureSpec(Math.min(height_size, maxHeight), height_mode);
        }

        super.onMeasure(widthMeasureSpec, constrained_height_spec);
    }
}
