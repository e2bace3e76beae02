/*
 * Per-child ViewPager layout parameters: MATCH_PARENT in both dimensions by default, or read from
 * XML with gravity taken from index 0 of the attributes obtained with ViewPager.c().
 */
package app.sheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.valroro.support.v4.view.ViewPager;

/**
 * Layout parameters specific to {@link ViewPager}
 */
public final class PagerLayoutParams extends ViewGroup.LayoutParams {

	public int gravity;
    public boolean isDecor;
    public boolean needsMeasure;
    public int position;
    public int childIndex;
    
    public float widthFactor = 0.F;

    public PagerLayoutParams() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedarray = context.obtainStyledAttributes(attrs, ViewPager.c());
        // Gravity.TOP is used when the attribute is absent; recycle returns the TypedArray and
        // must follow the last read.
        gravity = typedarray.getInteger(0, Gravity.TOP);
        typedarray.recycle();
    }
}
