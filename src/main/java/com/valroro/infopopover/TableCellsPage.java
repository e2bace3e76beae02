/*
 * Shows and edits the font of table cells in an info popover: a 1 to 72 point size wheel, a face
 * button, bold, italic and underline toggles, and font and highlight colour swatches.
 * onFinishInflate wires each control to a listener that holds this page, registers the page on the
 * shared EventBus, and then posts REQUEST events for text colour, highlight colour and font.
 * Replies come in through accept, which sends FontEvent to applyTextStyle and ColourChangeEvent to
 * applyColourChange. Each of those changes only the fields the event carries. The page unregisters
 * from the bus when it is detached from its window.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import app.sheet.Callback;
import app.sheet.CellNameClickListener;
import app.sheet.CellValueListener;
import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.FontEvent;
import app.sheet.HighlightToggleListener;
import app.sheet.StylePickerListener;
import app.sheet.TableCellsToggleListener;
import app.sheet.ValueHolder;

/***************************************************************************************************
 * Info popover page for the font settings of table cells.
 */
public class TableCellsPage extends LinearLayout implements Callback {

    /**
     * Taken once, when the class loads, from EventBus.getInstance(); every instance registers and
     * posts on this same object.
     */
    public static final EventBus eventBus;

    static {
        eventBus = EventBus.getInstance();
    }

    public TableCellsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public style flags that change only when a FontEvent carries the matching value, so a flag
     * keeps its old state when the event leaves it null.
     */
    public boolean bold = false, italic = false, underline = false;
    /**
     * Face name from the last FontEvent that had one; it is copied onto the face button when that
     * button is wired.
     */
    private String fontFace = "";
    /**
     * Starts null; getPending exposes it to code outside the class.
     */
    private Boolean requestFlag = null;
    private ColorSwatchView fontColourCell, highlightColourCell;
    private View.OnClickListener fontColourListener, highlightColourListener;

    @Override protected void onFinishInflate() {
        final HorizWheelPicker fontSizePicker = findViewById(R.id.o2__font_size_picker);
        final FontStylePicker fontStylePicker = findViewById(R.id.o2__font_style_button_stack);
        // Builds the labels "1" to "72": entry i-1 holds i, so index 0 is "1" and index 71 is
        // "72". A FontEvent size later selects an item by this text.
        final String[] sizeChoices = new String[72]; for (int i = 1; i <= 72; ++i) { sizeChoices[i - 1] = Integer.toString(i); }
        // The icon order fixes the toggle indices used in applyTextStyle: 0 is bold, 1 is italic
        // and 2 is underline.
        final int[] stylePickerIcons = new int[] { R.drawable.o2__infopopover_bold_button, R.drawable.o2__infopopover_italic_button, R.drawable.o2__infopopover_underline_button };
        fontSizePicker.addItems(sizeChoices);
        fontSizePicker.setSuffix(getResources().getString(R.string.o2__point_suffix));
        fontSizePicker.addWheelListener(new CellValueListener(this, fontSizePicker));

        final Button fontFaceControl = findViewById(R.id.o2__font_face);
        // The face button and both swatches are optional in the layout, so each is wired only if
        // it is found; the size wheel and the style stack are used without checks.
        if (fontFaceControl != null) {
            fontFaceControl.setText(fontFace);
            fontFaceControl.setOnClickListener(new CellNameClickListener(this, fontFaceControl));
        }

        eventBus.registerEnum(this, FontEvent.class, EventType.CHANGED);
        fontColourCell = findViewById(R.id.o2__font_colour_cell);
        if (fontColourCell != null) {
            // One listener serves both the swatch and its title, so tapping either has the same
            // effect.
            fontColourListener = new TableCellsToggleListener(this);
            fontColourCell.setOnClickListener(fontColourListener);
            findViewById(R.id.o2__font_colour_cell_title).setOnClickListener(fontColourListener);
        }
        highlightColourCell = findViewById(R.id.o2__highlight_colour_cell);
        if (highlightColourCell != null) {
            highlightColourListener = new HighlightToggleListener(this);
            highlightColourCell.setOnClickListener(highlightColourListener);
            findViewById(R.id.o2__highlight_colour_cell_title).setOnClickListener(highlightColourListener);
        }

        fontStylePicker.setItems(stylePickerIcons);
        fontStylePicker.addListener(new StylePickerListener(this, fontStylePicker));
        eventBus.registerEnum(this, ColourChangeEvent.class, EventType.CHANGED);
        eventBus.registerEnum(this, FontEvent.class, EventType.CHANGED);

        // The registrations above come before these posts, so replies posted back on the bus while
        // the posts are handled can already reach accept.
        eventBus.post(new ColourChangeEvent(EventType.REQUEST, ColourTarget.TEXT, 0, null));  // Request a refresh.
        eventBus.post(new ColourChangeEvent(EventType.REQUEST, ColourTarget.HIGHLIGHT, 0, null)); // Request a refresh.
        eventBus.post(new FontEvent(EventType.REQUEST, null, null, null, null, null, null)); // Request a refresh.
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registrations in onFinishInflate; after detach the page is taken off the
        // shared bus.
        eventBus.unregister(this);
    }

    @Override public final void accept(ValueHolder event) {
        // Debug message, not logged.
        new StringBuilder("consume: ").append(event);
        // Events of any other type are ignored.
        if (event instanceof FontEvent) {
            applyTextStyle((FontEvent) event);
        } else if (event instanceof ColourChangeEvent) {
            applyColourChange((ColourChangeEvent) event);
        }
    }

    /**
     * Each non-null field of the event updates both the stored value and its control, and null
     * fields leave both unchanged. A partial event that carries only bold = true sets toggle 0 and
     * the bold flag and nothing else.
     */
    private void applyTextStyle(FontEvent event) {
        if (event.faceName != null) {
            fontFace = event.faceName;
            final Button fontFaceControl = findViewById(R.id.o2__font_face);
            if (fontFaceControl != null) { fontFaceControl.setText(event.faceName); }
        }
        if (event.size != null) {
            // The size is matched as text: a size of 12 becomes "12" and selects index 11 of the
            // list built in onFinishInflate.
            final String spinnerValue = event.size.toString();
            final HorizWheelPicker fontSizePicker = findViewById(R.id.o2__font_size_picker);
            fontSizePicker.selectItem(spinnerValue, false);
        }
        final FontStylePicker fontStylePicker = findViewById(R.id.o2__font_style_button_stack);
        if (event.bold != null) { fontStylePicker.selectIndex(0, event.bold); bold = event.bold; }
        if (event.italic != null) { fontStylePicker.selectIndex(1, event.italic); italic = event.italic; }
        if (event.underline != null) { fontStylePicker.selectIndex(2, event.underline); underline = event.underline; }
    }

    private void applyColourChange(ColourChangeEvent event) {
        // TEXT and TEXT_SHAPE both colour the font swatch, and HIGHLIGHT and HIGHLIGHT_SHAPE
        // colour the highlight swatch. The two checks are independent, and any other target
        // changes nothing.
        if ((event.target == ColourTarget.TEXT || event.target == ColourTarget.TEXT_SHAPE) && fontColourCell != null) {
            fontColourCell.setColor(event.colour);
        }
        if ((event.target == ColourTarget.HIGHLIGHT || event.target == ColourTarget.HIGHLIGHT_SHAPE) && highlightColourCell != null) {
            highlightColourCell.setColor(event.colour);
        }
    }

    /**
     * Static accessor for requestFlag, which may be null.
     */
    public static Boolean getPending(TableCellsPage page) {
        return page.requestFlag;
    }
}
