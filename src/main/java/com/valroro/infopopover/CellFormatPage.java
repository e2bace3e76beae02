/*
 * Cell formatting page that mirrors fill colour, alignment, border, merge and wrap state from a
 * shared event bus into its controls. After inflation it wires click, picker and switch listeners,
 * registers for CHANGED events of five event classes, and then posts one REQUEST of each class.
 * accept routes each CHANGED event by its runtime class to one apply method, which moves the
 * matching control. Every listener object is built with the page itself, and static accessors
 * expose the page's enum arrays and border selection state to any caller holding the page.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valroro.o2.api.R;

import app.sheet.AlignmentEvent;
import app.sheet.BorderTypeListener;
import app.sheet.BorderLineListener;
import app.sheet.BorderType2;
import app.sheet.BorderStyle3;
import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.Callback;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.FillClickListener;
import app.sheet.HorizontalAlignment4;
import app.sheet.PageValueListener;
import app.sheet.LineStyle3;
import app.sheet.CellFormatListener2;
import app.sheet.MergeEvent;
import app.sheet.StyleKind;
import app.sheet.ValueHolder;
import app.sheet.VerticalAlignment6;
import app.sheet.CellFormatListener;
import app.sheet.WrapEvent;
import app.sheet.CheckedChangeListener;

public class CellFormatPage extends LinearLayout implements Callback {
    /**
     * One bus instance shared by every page; the registrations made in onFinishInflate are undone
     * in onDetachedFromWindow.
     */
    public static final EventBus bus = EventBus.getInstance();

    private Switch mergeSwitch = null;
    private Switch wrapSwitch = null;
    private LineStyle3 lineStyle = LineStyle3._ls_solid;
    /**
     * Starts at -1, the same value the index helpers return when nothing matches; getSelectedIndex
     * reads it.
     */
    private int selectedBorderMode = -1;
    /**
     * Holds the border-side picker's selectedIndex after the last border CHANGED event;
     * setBorderIndex can overwrite it from outside.
     */
    private int selectedBorderSides = 0;
    private OnClickListener fillClickListener;
    private ColorSwatchView fillSwatch;

    /**
     * Each enum array lines up by index with the icon array handed to the same picker, so picker
     * item i stands for entry i; reordering one array without its partner breaks that mapping.
     */
    private BorderType2[] borderModes = {
            BorderType2._border_none,
            BorderType2._border_all,
            BorderType2._border_inner,
            BorderType2._border_outer,
    };

    /**
     * Four sides, one per icon in borderSideIcons; the clearing loop in applyBorder also counts
     * exactly four.
     */
    private BorderType2[] borderSides = {
            BorderType2._border_top,
            BorderType2._border_bottom,
            BorderType2._border_left,
            BorderType2._border_right,
    };

    private HorizontalAlignment4[] horizontalAligns = {
            HorizontalAlignment4.GENERAL,
            HorizontalAlignment4.LEFT,
            HorizontalAlignment4.CENTER,
            HorizontalAlignment4.RIGHT,
    };

    /**
     * Only three vertical choices, matching the three icons in verticalAlignIcons.
     */
    private VerticalAlignment6[] verticalAligns = {
            VerticalAlignment6.TOP,
            VerticalAlignment6.MIDDLE,
            VerticalAlignment6.BOTTOM,
    };

    private int[] borderModeIcons = {
            R.drawable.o2__infopopover_border_none,
            R.drawable.o2__infopopover_border_all,
            R.drawable.o2__infopopover_border_inner,
            R.drawable.o2__infopopover_border_outer,
    };

    private int[] borderSideIcons = {
            R.drawable.o2__infopopover_border_top,
            R.drawable.o2__infopopover_border_bottom,
            R.drawable.o2__infopopover_border_left,
            R.drawable.o2__infopopover_border_right,
    };

    private int[] horizontalAlignIcons = {
            R.drawable.o2__ip_align_none,
            R.drawable.o2__ip_align_left,
            R.drawable.o2__ip_align_centre,
            R.drawable.o2__ip_align_right,
    };

    private int[] verticalAlignIcons = {
            R.drawable.o2__ip_align_top,
            R.drawable.o2__ip_align_middle,
            R.drawable.o2__ip_align_bottom,
    };

    public CellFormatPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // One listener instance serves both the swatch and its title, so tapping either does the
        // same thing.
        fillSwatch = (ColorSwatchView) findViewById(
                R.id.o2__fill_colour_cell);
        fillClickListener = new FillClickListener(this);
        fillSwatch.setOnClickListener(fillClickListener);
        findViewById(R.id.o2__fill_colour_cell_title).setOnClickListener(
                fillClickListener);

        RadioButtonPicker picker;
        picker = (RadioButtonPicker) findViewById(R.id.o2__alignment_horiz);
        picker.setItems(horizontalAlignIcons);
        picker.addListener(new PageValueListener(this));

        picker = (RadioButtonPicker) findViewById(R.id.o2__alignment_vert);
        picker.setItems(verticalAlignIcons);
        picker.addListener(new CellFormatListener(this));

        picker = (RadioButtonPicker) findViewById(
                R.id.o2__border_button_stack1);
        // The border-mode picker may be deselected back to no choice, while the border-side picker
        // below is switched to allow several sides at once.
        picker.deselectable = true;
        picker.setItems(borderModeIcons);
        picker.addListener(new BorderTypeListener(this));

        picker = (RadioButtonPicker) findViewById(
                R.id.o2__border_button_stack2);
        picker.setSingleSelect(false);
        picker.setItems(borderSideIcons);
        picker.addListener(new BorderLineListener(this));

        mergeSwitch = (Switch) findViewById(R.id.o2__merge_cells);
        // Tag 1 is the resting value; applyMergeCells raises it to 2 only while it changes the
        // switch itself.
        mergeSwitch.setTag(1);
        mergeSwitch.setOnCheckedChangeListener(new CellFormatListener2(this));

        wrapSwitch = (Switch) findViewById(R.id.o2__wrap_text);
        wrapSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));

        // Registration comes before the REQUEST posts, so a CHANGED reply delivered while these
        // posts run already reaches this page.
        bus.registerEnum(this, AlignmentEvent.class, EventType.CHANGED);
        bus.registerEnum(this, BorderStyle3.class, EventType.CHANGED);
        bus.registerEnum(this, ColourChangeEvent.class, EventType.CHANGED);
        bus.registerEnum(this, MergeEvent.class, EventType.CHANGED);
        bus.registerEnum(this, WrapEvent.class, EventType.CHANGED);

        // One REQUEST per registered class; the field values passed are placeholders, and this
        // page's own handlers act only on CHANGED.
        bus.post(new ColourChangeEvent(EventType.REQUEST, ColourTarget.FILL, 0, null));
        bus.post(new BorderStyle3(EventType.REQUEST, StyleKind.NORMAL,
                                      LineStyle3._ls_solid, null, null));
        bus.post(new AlignmentEvent(EventType.REQUEST, null, null));
        bus.post(new MergeEvent(EventType.REQUEST, false));
        bus.post(new WrapEvent(EventType.REQUEST, false));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering means no further bus events reach a page that has left the window.
        bus.unregister(this);
    }

    @Override
    public final void accept(ValueHolder event) {
        if (event instanceof ColourChangeEvent)
            applyFill((ColourChangeEvent)event);
        else if (event instanceof BorderStyle3)
            applyBorder((BorderStyle3)event);
        else if (event instanceof AlignmentEvent)
            applyAlignment((AlignmentEvent) event);
        else if (event instanceof MergeEvent)
            applyMergeCells((MergeEvent)event);
        else if (event instanceof WrapEvent)
            applyWrapText((WrapEvent)event);
    }

    /**
     * Linear search that matches by name() rather than identity and returns the first matching
     * index, or -1; t must not be null because name() is called on it. Example: _border_left in
     * borderSides gives 2, while _border_all gives -1.
     */
    private static int indexOfBorderStyle(BorderType2[] aT, BorderType2 t)
    {
        int i = -1;
        for (int j = 0; j < aT.length; j++)
            if (t.name().equals(aT[j].name()))
            {i = j; break;}
        return i;
    }

    /**
     * Identity search returning the first matching index, or -1 when the value is absent. Example:
     * RIGHT in horizontalAligns gives 3.
     */
    private static int indexOfHorizAlign(HorizontalAlignment4[] aT, HorizontalAlignment4 t)
    {
        int i = -1;
        for (int j = 0; j < aT.length; j++)
            if (t == aT[j])
            {i = j; break;}
        return i;
    }
    /**
     * Same identity search for vertical values. Example: MIDDLE in verticalAligns gives 1.
     */
    private static int indexOfVertAlign(VerticalAlignment6[] aT, VerticalAlignment6 t)
    {
        int i = -1;
        for (int j = 0; j < aT.length; j++)
            if (t == aT[j])
            {i = j; break;}
        return i;
    }

    /**
     * Acts only on CHANGED; a null hAlign or vAlign leaves that picker as it is, so one event can
     * update just one axis. Example: vAlign BOTTOM selects index 2 of the vertical picker.
     */
    private void applyAlignment(AlignmentEvent event)
    {
        switch (event.value) {
        case CHANGED:
            if (event.hAlign != null) {
                RadioButtonPicker picker =
                        (RadioButtonPicker) findViewById(
                                R.id.o2__alignment_horiz);
                int i = indexOfHorizAlign(horizontalAligns, event.hAlign);
                picker.selectIndex(i, true);
            }
            if (event.vAlign != null) {
                RadioButtonPicker picker =
                        (RadioButtonPicker) findViewById(
                                R.id.o2__alignment_vert);
                int i = indexOfVertAlign(verticalAligns, event.vAlign);
                picker.selectIndex(i, true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Acts only on CHANGED and brackets setChecked with tag 2, because setChecked notifies the
     * switch's OnCheckedChangeListener when the state flips; during that callback the tag reads 2,
     * and it is back to 1 afterwards.
     */
    private void applyMergeCells(MergeEvent event)
    {
        switch(event.value) {
        case CHANGED:
            mergeSwitch.setTag(2);
            mergeSwitch.setChecked(event.doMerge);
            mergeSwitch.setTag(1);
            break;
        default:
            break;
        }
    }

    /**
     * No tag is changed around this setChecked, so CheckedChangeListener sees a bus-driven change
     * the same way as a user toggle.
     */
    private void applyWrapText(WrapEvent event)
    {
        switch(event.value) {
            case CHANGED:
                wrapSwitch.setChecked(event.wrap);
                break;

            default:
                break;
        }
    }

    /**
     * Only borderType and width are read, and a null borderType changes nothing. A side type
     * selects that side's button, on when width is above zero and off at zero; any other type,
     * such as _border_all, turns all four side buttons off. Example: _border_top with width 1
     * calls selectIndex(0, true). Either way the picker's resulting selectedIndex is stored in
     * selectedBorderSides.
     */
    private void applyBorder(BorderStyle3 event) {
        switch (event.value)
        {
            case CHANGED:
                if (null != event.borderType) {
                    RadioButtonPicker picker =
                                    (RadioButtonPicker)findViewById(
                            R.id.o2__border_button_stack2);
                    if (-1 != indexOfBorderStyle(borderSides, event.borderType))
                        picker.selectIndex(
                                indexOfBorderStyle(borderSides,
                                                   event.borderType),
                                event.width > 0);
                    else
                        for (int i = 0; i < 4; ++i)
                            picker.selectIndex(i, false);
                    selectedBorderSides = picker.selectedIndex;
                }
                break;

            default:
                break;
        }
    }

    private void applyFill(ColourChangeEvent event) {
        // Colour events for any target other than FILL are ignored.
        if (event.target == ColourTarget.FILL && fillSwatch != null)
            fillSwatch.setColor(event.colour);
    }

    /**
     * These static accessors hand back the page's own arrays, not copies, so a caller that writes
     * into one changes what the page's picker indices map to.
     */
    public static HorizontalAlignment4[] getHorizAlignments(
            CellFormatPage page) {
        return page.horizontalAligns;
    }

    public static VerticalAlignment6[] getVertAlignments(CellFormatPage page) {
        return page.verticalAligns;
    }

    public static BorderType2[] getBorderStyles(CellFormatPage page) {
        return page.borderModes;
    }

    public static int getBorderIndex(CellFormatPage page) {
        return page.selectedBorderSides;
    }

    public static int getSelectedIndex(CellFormatPage page) {
        return page.selectedBorderMode;
    }

    public static BorderType2[] getBorderSides(CellFormatPage page) {
        return page.borderSides;
    }

    public static LineStyle3 getLineStyle(CellFormatPage page) {
        return page.lineStyle;
    }

    /**
     * Stores idx and returns it, as the Java assignment expression yields the assigned value.
     */
    public static int setBorderIndex(CellFormatPage page, int idx) {
        return page.selectedBorderSides = idx;
    }
}
