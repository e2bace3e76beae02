/*
 * A Spinner subclass that adds no behaviour; its three constructors pass context, attributes and
 * default style straight to Spinner so it can be inflated from XML.
 */
package com.valroro.iphone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class FontSizeSpinner extends Spinner {

    public FontSizeSpinner(Context context) {
        super(context);
    }
    
    public FontSizeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FontSizeSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
}
