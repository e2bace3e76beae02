/*
 * Lists named text styles in an info popover and checks the one whose size and boldness match the
 * selected text. onFinishInflate resolves the seven style names from resources and gives the list
 * an adapter and a click listener, both of which receive the label ids. It then sets single
 * choice, registers for FontEvent CHANGED and posts a FontEvent REQUEST. accept keeps the last
 * size and bold values it has seen and re-marks the list from them.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valroro.o2.api.R;

import app.sheet.Callback;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.FontEvent;
import app.sheet.StyleItemClickListener;
import app.sheet.StyleListAdapter;
import app.sheet.ValueHolder;

public class TextStylePage extends LinearLayout implements Callback {

    /** The size and boldness of the selected text, as last told. */
    private int size;
    private boolean bold;

    public static final EventBus eventBus;
    static {
        eventBus = EventBus.getInstance();
    }

    public TextStylePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        ListView fontStyleList = findViewById(R.id.o2__font_style_list);
        // This order is the list order and must stay in step with the sizes and bolds arrays in
        // accept.
        int[] labelIds = new int[] {
                R.string.o2__style_name_title,
                R.string.o2__style_name_subtitle,
                R.string.o2__style_name_heading_1,
                R.string.o2__style_name_heading_2,
                R.string.o2__style_name_subheading_1,
                R.string.o2__style_name_subheading_2,
                R.string.o2__style_name_body
        };
        String[] styleNames = new String[labelIds.length];
        for (int i = 0, n = styleNames.length; i < n; ++i) {
            styleNames[i] = getResources().getString(labelIds[i]);
        }
        fontStyleList.setAdapter(new StyleListAdapter(
                this, getContext(), labelIds, styleNames));
        fontStyleList.setOnItemClickListener(new StyleItemClickListener(this, labelIds));
        // Single choice means setItemChecked in accept marks one row at a time.
        fontStyleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        eventBus.registerEnum(this, FontEvent.class, EventType.CHANGED);
        eventBus.post(new FontEvent(EventType.REQUEST, null, null, null, null, null, null));
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    /**
     * Checks the style whose size and boldness the selected text has (the sizes and bold flags
     * that StyleItemClickListener applies, in list order), or none.
     */
    @Override final public void accept(ValueHolder event) {
        // The cast relies on only FontEvents arriving, as registered in onFinishInflate.
        FontEvent font = (FontEvent) event;
        // Fields missing from an event keep their earlier values. size starts at 0, so no row is
        // checked until a size arrives.
        if (font.size != null) size = font.size;
        if (font.bold != null) bold = font.bold;
        ListView fontStyleList = findViewById(R.id.o2__font_style_list);
        int[] sizes = { 36, 24, 18, 16, 18, 16, 12 };
        boolean[] bolds = { true, false, true, true, false, false, false };
        fontStyleList.clearChoices();
        // Each size and bold pair is distinct, so at most one row matches. Size 18 bold checks row
        // 2, 18 regular checks row 4, and 14 matches nothing, which leaves the list unchecked
        // after clearChoices.
        for (int i = 0; i < sizes.length; ++i) {
            if (sizes[i] == size && bolds[i] == bold) {
                fontStyleList.setItemChecked(i, true);
            }
        }
        fontStyleList.requestLayout();
    }
}
