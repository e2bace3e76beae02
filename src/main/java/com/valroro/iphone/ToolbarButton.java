/*
 * A ToggleButton subtype that adds no behavior; its three constructors pass context, attributes
 * and default style straight to ToggleButton.
 */
package com.valroro.iphone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ToolbarButton extends ToggleButton
{
    public ToolbarButton(Context context)
    {
        super(context);
    }

    public ToolbarButton(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public ToolbarButton(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }
}
