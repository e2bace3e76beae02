/*
 * Shape format page that adds start and end arrow-style pickers for lines. After inflation it
 * fills both radio pickers with icons, attaches listeners, registers for CHANGED style-range
 * events on the inherited bus and posts a REQUEST for the current styles. Arrow and icon arrays
 * run in parallel: startArrows[i] is shown by startArrowIcons[i], and likewise for the end pair.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

import com.valroro.o2.api.R;

import app.sheet.ArrowType;
import app.sheet.EventType;
import app.sheet.LineFormatListener;
import app.sheet.LineFormatSelectionListener;
import app.sheet.StyleRangeEvent;
import app.sheet.ValueHolder;

public class LineFormatPage extends ShapeFormatPage {

	public LineFormatPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ArrowType[] startArrows = new ArrowType[] {
		ArrowType._as_none,
		ArrowType._as_arrow,
		ArrowType._as_stealth,
		ArrowType._as_oval,
		ArrowType._as_diamond
	};

	private ArrowType[] endArrows = new ArrowType[] {
		ArrowType._as_none,
		ArrowType._as_arrow,
		ArrowType._as_stealth,
		ArrowType._as_oval,
		ArrowType._as_diamond
	};

	private int[] startArrowIcons = new int[] {
		R.drawable.o2__infopopover_arrowstyle_none,
		R.drawable.o2__infopopover_arrowstyle_arrow_start_1,
		R.drawable.o2__infopopover_arrowstyle_arrow_start_2,
		R.drawable.o2__infopopover_arrowstyle_circle_start,
		R.drawable.o2__infopopover_arrowstyle_diamond_start
	};

	private int[] endArrowIcons = new int[] {
		R.drawable.o2__infopopover_arrowstyle_none,
		R.drawable.o2__infopopover_arrowstyle_arrow_end_1,
		R.drawable.o2__infopopover_arrowstyle_arrow_end_2,
		R.drawable.o2__infopopover_arrowstyle_circle_end,
		R.drawable.o2__infopopover_arrowstyle_diamond_end
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		RadioButtonPicker startButtons = (RadioButtonPicker) findViewById(R.id.o2__start_arrow_style_button_stack);
		startButtons.setItems(startArrowIcons);
		startButtons.addListener(new LineFormatSelectionListener(this));

		RadioButtonPicker endButtons = (RadioButtonPicker) findViewById(R.id.o2__end_arrow_style_button_stack);
		endButtons.setItems(endArrowIcons);
		endButtons.addListener(new LineFormatListener(this));

		// Registering before posting the REQUEST means a CHANGED reply that arrives during the
		// post still reaches accept.
		bus.registerEnum(this, StyleRangeEvent.class, EventType.CHANGED);
		bus.post(new StyleRangeEvent(EventType.REQUEST, null, null));
	}

	@Override
	public final void accept(ValueHolder val) {
		super.accept(val);

		if (val instanceof StyleRangeEvent) {
			StyleRangeEvent styleVal = (StyleRangeEvent) val;
			applyStyleChange(styleVal);
		}
	}

	private static int indexOfStyle(ArrowType[] array, ArrowType value) {
		for (int i = 0; i < array.length; ++i) {
			// Styles match by enum name; callers check for null before calling, since name() needs
			// a value.
			if ((value.name()).equals(array[i].name())) {
				return i;
			}
		}
		return -1;
	}

	private void applyStyleChange(StyleRangeEvent val) {
		switch (val.value) {
			case CHANGED:
				if (val.startStyle != null) {
					RadioButtonPicker startButtons = (RadioButtonPicker) findViewById(R.id.o2__start_arrow_style_button_stack);
					int startIdx = indexOfStyle(startArrows, val.startStyle);
					// The index is applied only when the picker has an adapter and the index is
					// within its item count, so an event before items are set or with an unlisted
					// style changes nothing; _as_oval gives index 3 and selects the fourth button.
					if (startButtons.adapter != null && startIdx >= 0 && startIdx < startButtons.adapter.getCount()) {
						startButtons.selectIndex(startIdx, true);
					}
				}

				// Each end is handled on its own, so an event with one style null updates only the
				// other picker.
				if (val.endStyle != null) {
					RadioButtonPicker endButtons = (RadioButtonPicker) findViewById(R.id.o2__end_arrow_style_button_stack);
					int endIdx = indexOfStyle(endArrows, val.endStyle);
					if (endButtons.adapter != null && endIdx >= 0 && endIdx < endButtons.adapter.getCount()) {
						endButtons.selectIndex(endIdx, true);
					}
				}
				break;
			// Any other event type, REQUEST included, leaves both pickers as they are.
			default:
				break;
		}
	}

	/**
	 * Static bridges to the page's arrow arrays for the button listeners.
	 */
	public static ArrowType[] getStartArrows(LineFormatPage page) {
		return page.startArrows;
	}

	public static ArrowType[] getEndArrows(LineFormatPage page) {
		return page.endArrows;
	}
}
