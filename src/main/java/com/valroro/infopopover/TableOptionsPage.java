/*
 * Edits a table's header row, header column and footer row from an info popover: three switches
 * turn each one on or off, and three swatches pick their colours. The page keeps a private
 * TableStyle4 copy in tableProps. That copy is filled from a TableHeaderEvent carrying a table,
 * which the page asks for by posting a TableHeaderEvent REQUEST on inflation. A colour CHANGE
 * event updates a swatch and then runs applyOptions. applyOptions rebuilds a copy from the
 * controls, posts a ColourChangeEvent CHANGED for each colour that changed, and posts a
 * TableHeaderEvent CHANGED with the new copy only if something differed.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valroro.o2.api.R;

import app.sheet.Callback;
import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.HeaderRowClickListener;
import app.sheet.RefCountedObject;
import app.sheet.TableHeaderColumnClickListener;
import app.sheet.TableHeaderEvent;
import app.sheet.TableOptionsClickListener;
import app.sheet.TableOptionsClickListener2;
import app.sheet.TableOptionsClickListener3;
import app.sheet.TableOptionsClickListener4;
import app.sheet.TableStyle4;
import app.sheet.ValueHolder;

/**
 * Info popover page for the table options.
 */
public class TableOptionsPage extends LinearLayout implements Callback {

    /**
     * Taken once, when the class loads, from EventBus.getInstance() and shared by all instances.
     */
    private static EventBus eventBus;
    static {
        eventBus = EventBus.getInstance();
    }

    private Switch headerRowSwitch, headerColumnSwitch, footerRowSwitch;
    private ColorSwatchView headerRowColour, headerColumnColour, footerRowColour;
    /**
     * Private copy of the table settings. applyTableChange always replaces it with a fresh object,
     * and applyOptions does so when something changed.
     */
    private TableStyle4 tableProps;

    public TableOptionsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run only after a TableHeaderEvent has filled tableProps and all three swatches exist,
     * because both are used without checks. Each count comes from its switch: off gives 0, and on
     * keeps a positive stored count or turns 0 into 1. For example, headerRows 3 with the switch
     * on stays 3, and headerRows 0 with the switch on becomes 1.
     */
    private void applyOptions() {
        final int headerRows = headerRowSwitch.isChecked() ?
                (0 < tableProps.headerRows ? tableProps.headerRows : 1) : 0;
        final int headerColumns = headerColumnSwitch.isChecked() ?
                (0 < tableProps.firstColumnCount ? tableProps.firstColumnCount : 1) : 0;
        final int footerRows = footerRowSwitch.isChecked() ?
                (0 < tableProps.footerRows ? tableProps.footerRows : 1) : 0;

        final TableStyle4 result = new TableStyle4();
        boolean modified = false;
        // Works on a copy so that tableProps stays as it was unless a difference is found.
        result.copyFrom(tableProps);

        if (result.headerRows != headerRows) { result.headerRows = headerRows; modified = true; }
        if (result.firstColumnCount != headerColumns) { result.firstColumnCount = headerColumns; modified = true; }
        if (result.footerRows != footerRows) { result.footerRows = footerRows; modified = true; }

        // Colours are compared as ints after toColour. On a mismatch, fromColour of the swatch
        // value is stored and the change is announced with a ColourChangeEvent CHANGED for that
        // target, with false as its last argument.
        if (RefCountedObject.toColour(result.firstRowStyle) != headerRowColour.color) {
            result.firstRowStyle = RefCountedObject.fromColour(headerRowColour.color);
            eventBus.post(new ColourChangeEvent(EventType.CHANGED, ColourTarget.HEADER_ROW, headerRowColour.color, false));
            modified = true;
        }
        if (RefCountedObject.toColour(result.firstColumnStyle) != headerColumnColour.color) {
            result.firstColumnStyle = RefCountedObject.fromColour(headerColumnColour.color);
            eventBus.post(new ColourChangeEvent(EventType.CHANGED, ColourTarget.HEADER_COLUMN, headerColumnColour.color, false));
            modified = true;
        }
        // The footer row colour is read from and stored in lastColumnStyle, the same field that
        // applyTableChange and applyOptionChange use for it.
        if (RefCountedObject.toColour(result.lastColumnStyle) != footerRowColour.color) {
            result.lastColumnStyle = RefCountedObject.fromColour(footerRowColour.color);
            eventBus.post(new ColourChangeEvent(EventType.CHANGED, ColourTarget.FOOTER_ROW, footerRowColour.color, false));
            modified = true;
        }

        // With no difference nothing is posted, so toggling a switch to a state that gives the
        // same counts sends no TableHeaderEvent.
        if (modified) {
            tableProps = result;
            eventBus.post(new TableHeaderEvent(EventType.CHANGED, tableProps));
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        headerRowSwitch = findViewById(R.id.o2__header_row_switch);
        headerColumnSwitch = findViewById(R.id.o2__header_column_switch);
        footerRowSwitch = findViewById(R.id.o2__footer_row_switch);
        // The three switches are used without null checks, so the layout must supply them; each
        // one gets its own listener that holds the page.
        headerRowSwitch.setOnClickListener(new TableOptionsClickListener(this));
        headerColumnSwitch.setOnClickListener(new TableOptionsClickListener2(this));
        footerRowSwitch.setOnClickListener(new TableOptionsClickListener3(this));

        headerRowColour = findViewById(R.id.o2__header_row_colour);
        if (headerRowColour != null) { headerRowColour.setOnClickListener(new HeaderRowClickListener(this)); }
        headerColumnColour = findViewById(R.id.o2__header_column_colour);
        if (headerColumnColour != null) { headerColumnColour.setOnClickListener(new TableHeaderColumnClickListener(this)); }
        footerRowColour = findViewById(R.id.o2__footer_row_colour);
        if (footerRowColour != null) { footerRowColour.setOnClickListener(new TableOptionsClickListener4(this)); }

        // The page listens for REQUEST and CHANGE colour events and for CHANGE table events, while
        // the events it posts use CHANGED, so its own posts do not match these registrations.
        eventBus.registerEnum(this, ColourChangeEvent.class, EventType.REQUEST);
        eventBus.registerEnum(this, ColourChangeEvent.class, EventType.CHANGE);
        eventBus.registerEnum(this, TableHeaderEvent.class, EventType.CHANGE);

        // Asks for the current table; a reply that carries a table is what fills tableProps in
        // applyTableChange.
        eventBus.post(new TableHeaderEvent(EventType.REQUEST));
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    @Override final public void accept(ValueHolder event) {
        // Debug message, not logged.
        new StringBuilder("consume: ").append(event);
        // Any other event type is ignored.
        if (event instanceof ColourChangeEvent) {
            applyOptionChange((ColourChangeEvent) event);
        } else if (event instanceof TableHeaderEvent) {
            applyTableChange((TableHeaderEvent) event);
        }
    }

    /**
     * Keeps its own TableStyle4 instance rather than holding on to event.table. An event
     * without a table changes nothing.
     */
    private void applyTableChange(TableHeaderEvent event) {
        if (event.table != null) {
            tableProps = new TableStyle4();
            tableProps.copyFrom(event.table);
            headerColumnColour.setColor(RefCountedObject.toColour(tableProps.firstColumnStyle));
            headerRowColour.setColor(RefCountedObject.toColour(tableProps.firstRowStyle));
            footerRowColour.setColor(RefCountedObject.toColour(tableProps.lastColumnStyle));
            // Each switch is on exactly when its count is above zero; for example, footerRows 2
            // checks the footer switch, and 0 clears it.
            headerRowSwitch.setChecked(0 < tableProps.headerRows);
            headerColumnSwitch.setChecked(0 < tableProps.firstColumnCount);
            footerRowSwitch.setChecked(0 < tableProps.footerRows);
        }
    }

    private void applyOptionChange(ColourChangeEvent event) {
        // A REQUEST is answered with the stored colour for the three table targets through
        // ColourChangeEvent.notifyColourChanged; any other target falls through the switch with no
        // reply.
        if (event.value == EventType.REQUEST) {
            switch (event.target) {
                case HEADER_COLUMN:
                    ColourChangeEvent.notifyColourChanged(event.target, RefCountedObject.toColour(tableProps.firstColumnStyle)); break;
                case HEADER_ROW:
                    ColourChangeEvent.notifyColourChanged(event.target, RefCountedObject.toColour(tableProps.firstRowStyle)); break;
                case FOOTER_ROW:
                    ColourChangeEvent.notifyColourChanged(event.target, RefCountedObject.toColour(tableProps.lastColumnStyle));
            }
        } else if (event.value == EventType.CHANGE) {
            // For a CHANGE, a matching target updates its swatch first so that applyOptions sees
            // the new colour. applyOptions runs even when no swatch matched, and then it only
            // re-derives the counts from the switches.
            ColorSwatchView field = null;
            switch (event.target) {
                case HEADER_COLUMN:
                    field = headerColumnColour;
                    break;
                case HEADER_ROW:
                    field = headerRowColour;
                    break;
                case FOOTER_ROW:
                    field = footerRowColour;
                    break;
            }
            if (field != null) {
                field.setColor(event.colour);
            }
            applyOptions();
        }
    }

    /**
     * Static entry point that lets code outside the class run the private applyOptions for a given
     * page.
     */
    public static void applyPageOptions(TableOptionsPage page) {
        page.applyOptions();
    }
}
