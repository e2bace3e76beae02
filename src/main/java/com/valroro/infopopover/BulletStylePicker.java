/*
 * Radio-button picker whose constructor clears the inherited singleSelect flag, so it starts in
 * multi-select mode.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

public class BulletStylePicker extends RadioButtonPicker {

    public BulletStylePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        singleSelect = false;
    }
}
