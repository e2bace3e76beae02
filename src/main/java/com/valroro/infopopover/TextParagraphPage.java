/*
 * Shows and edits the paragraph format of selected text in an info popover: direction, alignment,
 * bullets and numbering, line spacing, space above and below, and an optional column count.
 * onFinishInflate fills each picker, attaches a listener that holds the page, registers for
 * ParagraphFormatEvent CHANGED, and posts a REQUEST with every field null. accept passes events to
 * applyParagraphStyle, which updates only the controls whose event field is set. Line spacing
 * switches its wheel between a percentage list and a point list, depending on the event. Static
 * getters give code outside the class the pickers and requestFlag.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import java.text.DecimalFormat;

import app.sheet.Callback;
import app.sheet.NumberingListener;
import app.sheet.AlignmentListener;
import app.sheet.BulletListener;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.GraphicsUtils;
import app.sheet.ParagraphFormatEvent;
import app.sheet.ParagraphIndexWatcher;
import app.sheet.ParagraphSpacingWatcher;
import app.sheet.ParagraphValueWatcher;
import app.sheet.SpacingListener;
import app.sheet.TextAlignment2;
import app.sheet.ValueHolder;

public class TextParagraphPage extends LinearLayout implements Callback {

    public static final EventBus eventBus;
    static {
        eventBus = EventBus.getInstance();
    }

    public TextParagraphPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both values are read once, at construction. The point suffix labels the point-based
        // wheels. rightToLeft comes from GraphicsUtils.isRtlLayout(context) until an event sets
        // it.
        pointSuffix = getResources().getString(R.string.o2__point_suffix);
        rightToLeft = GraphicsUtils.isRtlLayout(context);
    }

    private String pointSuffix;
    /**
     * Null until resetFlag runs; getPending exposes it.
     */
    private Boolean requestFlag;
    /**
     * lineSpacingIsMultiple records which list the line spacing wheel holds, true meaning
     * percentages. rightToLeft also decides the alignment mirroring in toAlignmentIndex.
     */
    public boolean rightToLeft, lineSpacingIsMultiple = true;
    /**
     * These change only for events that apply to text and carry a bullets or numbers value.
     */
    public boolean bullets, numbering;
    private HorizWheelPicker lineSpacingPicker, spaceAbovePicker, spaceBelowPicker;
    private RadioButtonPicker directionPicker, alignmentPicker, columnsPicker;
    private BulletStylePicker bulletStylePicker;

    /**
     * Sets requestFlag to false whatever flag is passed.
     */
    public final void resetFlag(boolean flag) { requestFlag = false; }

    /**
     * Clears the wheel before refilling it, so switching modes replaces the list rather than
     * adding to it. Percent mode gives 80 items starting at 75 and rising by 5 (75, 80, up to
     * 470), with a "%" suffix. Point mode gives 400 items, 1 to 400, with the point suffix.
     */
    private void configureSpacingPicker(HorizWheelPicker wheelPicker, boolean lineSpacingIsMultiple) {
        wheelPicker.clearItems();
        if (lineSpacingIsMultiple) {
            final String[] spinnerChoices = new String[80]; int pct = 75; for (int i = 0; i < 80; ++i) { spinnerChoices[i] = Integer.toString(pct); pct += 5; }
            wheelPicker.setSuffix("%"); wheelPicker.addItems(spinnerChoices);
        } else {
            final String[] spinnerChoices = new String[400]; int pt = 1; for (int i = 0; i < 400; ++i) { spinnerChoices[i] = Integer.toString(pt); ++pt; }
            wheelPicker.setSuffix(pointSuffix); wheelPicker.addItems(spinnerChoices);
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Picker for text direction.
        directionPicker = findViewById(R.id.o2__direction_button_stack);
        // Index 0 is left-to-right and index 1 is right-to-left, matching the selectIndex call in
        // applyParagraphStyle.
        final int[] directionIcons = new int[] { R.drawable.o2__left_to_right, R.drawable.o2__right_to_left };
        directionPicker.setItems(directionIcons);
        directionPicker.addListener(new NumberingListener(this));

        // Picker for paragraph alignment.
        alignmentPicker = findViewById(R.id.o2__alignment_button_stack);
        // The button order is left, centre, right and justify; toAlignmentIndex maps each
        // alignment to one of these positions.
        final int[] alignmentIcons = new int[] { R.drawable.o2__ip_align_left, R.drawable.o2__ip_align_centre, R.drawable.o2__ip_align_right, R.drawable.o2__ip_align_justify };
        alignmentPicker.setItems(alignmentIcons);
        alignmentPicker.addListener(new AlignmentListener(this));

        // Picker for bullets and numbering.
        bulletStylePicker = findViewById(R.id.o2__bullet_numbering_button_stack);
        // Indices 0 to 3 are bullets, numbers, indent left and indent right, as used in
        // applyParagraphStyle.
        final int[] stylePickerIcons = new int[] { R.drawable.o2__ip_bullet_bullets, R.drawable.o2__ip_bullet_numbers, R.drawable.o2__ip_bullet_indent_left, R.drawable.o2__ip_bullet_indent_right };
        bulletStylePicker.setItems(stylePickerIcons);
        bulletStylePicker.addListener(new BulletListener(this));

        // Pickers for line and block spacing.
        final String[] spinnerChoices = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14" };
        // The "0" to "14" list serves both block spacing wheels. The line spacing wheel starts in
        // percent mode, matching the initial lineSpacingIsMultiple = true.
        lineSpacingPicker = findViewById(R.id.o2__line_spacing_picker);
        configureSpacingPicker(lineSpacingPicker, true);
        lineSpacingPicker.addWheelListener(new SpacingListener(this));

        spaceAbovePicker = findViewById(R.id.o2__space_above_picker);
        spaceAbovePicker.addItems(spinnerChoices); spaceAbovePicker.setSuffix(pointSuffix);
        spaceAbovePicker.addWheelListener(new ParagraphValueWatcher(this));

        spaceBelowPicker = findViewById(R.id.o2__space_below_picker);
        spaceBelowPicker.addItems(spinnerChoices); spaceBelowPicker.setSuffix(pointSuffix);
        spaceBelowPicker.addWheelListener(new ParagraphSpacingWatcher(this));

        // Columns picker.
        columnsPicker = findViewById(R.id.o2__columns_button_stack);
        // The columns picker is optional in the layout; applyParagraphStyle checks it for null
        // before use.
        if (columnsPicker != null) {
            String[] values = new String[] { "1", "2", "3", "4" };
            columnsPicker.setItems(values);
            columnsPicker.addListener(new ParagraphIndexWatcher(this));
        }

        eventBus.registerEnum(this, ParagraphFormatEvent.class, EventType.CHANGED);
        // Posted after the registration, so a CHANGED reply can already reach accept.
        eventBus.post(new ParagraphFormatEvent(EventType.REQUEST,
                null, null, null, null, null, null, null, null, null, null, null, null)); // Request a refresh.
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    @Override final public void accept(ValueHolder event) {
        // Debug message, not logged.
        new StringBuilder("consume: ").append(event);
        // Events of any other type are ignored.
        if (event instanceof ParagraphFormatEvent) {
            applyParagraphStyle((ParagraphFormatEvent) event);
        }
    }

    /**
     * Maps an alignment to its button, mirroring left and right when rightToLeft is set. Left is
     * button 0 normally and button 2 in right-to-left, right is the reverse, and centre (1) and
     * justify (3) never move. Any other value leaves -1, and value must not be null.
     */
    private int toAlignmentIndex(TextAlignment2 value) {
        int retval = -1;
        switch (value) {
            case _ta_left: retval = rightToLeft ? 2 : 0; break;
            case _ta_center:
                retval = 1; break;
            case _ta_right: retval = rightToLeft ? 0 : 2; break;
            case _ta_justified:
                retval = 3; break;
        }
        return retval;
    }

    /**
     * A null event is ignored. rtl is applied before alignment, so the alignment mapping in the
     * same event already uses the new direction.
     */
    private void applyParagraphStyle(ParagraphFormatEvent event) {
        if (event != null) {
            if (event.rtl != null) { rightToLeft = event.rtl; directionPicker.selectIndex(rightToLeft ? 1 : 0, true); }
            if (event.alignment != null) { alignmentPicker.selectIndex(toAlignmentIndex(event.alignment), true); }
            if (event.lineSpacing != null) {
                // The event's widowControl field chooses the mode here: true rebuilds the wheel as
                // percentages and scales lineSpacing by 100, while false keeps the value as
                // points.
                final boolean multipleSpacing = event.widowControl;
                configureSpacingPicker(lineSpacingPicker, multipleSpacing);
                lineSpacingIsMultiple = multipleSpacing;
                final float displayValue = multipleSpacing ? event.lineSpacing * 100f : event.lineSpacing;
                final DecimalFormat format = new DecimalFormat();
                format.setMaximumFractionDigits(0);
                // Rounds half up by adding 0.5 before truncating. In percent mode, 1.15 gives
                // 115.0 + 0.5 and truncates to "115"; in point mode, 12.6 gives 13.1 and truncates
                // to "13".
                final String value = Integer.toString((int) (displayValue + 0.5f));
                // addItemSorted comes before selection so that a value off the built grid can
                // still be chosen, such as 112 percent, which the 5-step list lacks.
                lineSpacingPicker.addItemSorted(value, format); lineSpacingPicker.selectItem(value, false);
            }
            if (event.spaceBefore != null) {
                // Formats with at most one decimal digit and the default locale's separator. So
                // 6.0 becomes "6", which matches a built item, and 1.5 becomes "1.5", which goes
                // through addItemSorted before it is selected.
                final DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setMaximumFractionDigits(1);
                final String value = decimalFormat.format(event.spaceBefore);
                spaceAbovePicker.addItemSorted(value, decimalFormat); spaceAbovePicker.selectItem(value, false);
            }
            if (event.spaceAfter != null) {
                final DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setMaximumFractionDigits(1);
                final String value = decimalFormat.format(event.spaceAfter);
                spaceBelowPicker.addItemSorted(value, decimalFormat); spaceBelowPicker.selectItem(value, false);
            }
            if (columnsPicker != null) {
                // The count is selected by its text; for example, 3 selects "3".
                if (event.columnCount != null) { final String columns = String.valueOf(event.columnCount); columnsPicker.selectByText(columns, false); }
            }
            if (bulletStylePicker != null) {
                // When the event does not apply to text, the bullet label and stack are set to
                // GONE, and this class never makes them visible again. Otherwise each set flag
                // selects its toggle, but only bullets and numbers are also stored in fields.
                if (!event.applyToText) {
                    findViewById(R.id.o2__bullet_label).setVisibility(GONE);
                    findViewById(R.id.o2__bullet_numbering_button_stack).setVisibility(GONE);
                } else {
                    if (event.bullets != null) { bulletStylePicker.selectIndex(0, event.bullets); bullets = event.bullets; }
                    if (event.numbers != null) { bulletStylePicker.selectIndex(1, event.numbers); numbering = event.numbers; }
                    if (event.indentLeft != null) { bulletStylePicker.selectIndex(2, event.indentLeft); }
                    if (event.indentRight != null) { bulletStylePicker.selectIndex(3, event.indentRight); }
                }
            }
        }
    }

    /**
     * Static accessor for requestFlag, which may be null.
     */
    public static Boolean getPending(TextParagraphPage page) {
        return page.requestFlag;
    }

    /**
     * Static getters for code outside the class; each returns null until onFinishInflate has
     * assigned its field.
     */
    public static BulletStylePicker getBulletStylePicker(TextParagraphPage page) {
        return page.bulletStylePicker;
    }

    public static HorizWheelPicker getLineSpacingPicker(TextParagraphPage page) {
        return page.lineSpacingPicker;
    }

    public static HorizWheelPicker getSpaceAbovePicker(TextParagraphPage page) {
        return page.spaceAbovePicker;
    }

    public static HorizWheelPicker getSpaceBelowPicker(TextParagraphPage page) {
        return page.spaceBelowPicker;
    }
}
