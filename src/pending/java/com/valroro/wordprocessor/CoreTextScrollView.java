package com.valroro.wordprocessor;

import android.content.Context;
import android.util.AttributeSet;

import com.valroro.iphone.FullScrollView;

public class CoreTextScrollView extends FullScrollView
{
    public CoreTextScrollView(Context context)
    {
        super(context);
    }

    public CoreTextScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
