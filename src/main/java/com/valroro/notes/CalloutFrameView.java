/*
 * A ComplexShapeWithLineFrameView that only passes the context to its constructor.
 */
package com.valroro.notes;

import android.content.Context;

public class CalloutFrameView extends ComplexShapeWithLineFrameView
{

	public CalloutFrameView(Context context)
	{
		super(context);
	}
}
