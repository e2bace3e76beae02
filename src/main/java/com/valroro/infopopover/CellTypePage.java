/*
 * Cell number-format page: a horizontal wheel picks the display type, and applyCellType shows only
 * the option panels that type uses. On inflation it builds every option control once, starts on
 * the first wheel type, registers for NumberFormat5 CHANGED events and posts a REQUEST whose
 * fields are all null. Each CHANGED event updates only the settings whose fields are non-null,
 * both in the stored fields and in the controls. Date and time lists are built from rendered
 * samples, with equal samples merged and a map from each format to its list row. Static accessors
 * expose the stored settings and arrays.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.sheet.CellDisplayType;
import app.sheet.CellTypeListener;
import app.sheet.Callback;
import app.sheet.CellTypeListener3;
import app.sheet.CurrencySymbols;
import app.sheet.CurrencyType;
import app.sheet.DateFormat;
import app.sheet.CellTypeListener4;
import app.sheet.CellTypeIndexListener;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.NegativeNumberStyle;
import app.sheet.CellTypeListener2;
import app.sheet.NumberFormat5;
import app.sheet.CellTypeCheckListener;
import app.sheet.TimeFormat;
import app.sheet.CellTypeChangeListener;
import app.sheet.Timestamp;
import app.sheet.ValueHolder;

/**
 * Page for choosing a cell's display type and its number, currency, date and time options. It
 * mirrors NumberFormat5 CHANGED events from the bus into the controls.
 */
public class CellTypePage extends LinearLayout implements Callback {
    /**
     * Shared bus instance; the registration made in onFinishInflate is undone in
     * onDetachedFromWindow.
     */
    public static final EventBus bus = EventBus.getInstance();

    /**
     * Wheel position i is taken to be cellTypes[i], both when the page starts on index 0 and when
     * indexOfCellType turns an incoming type back into a wheel position.
     */
    public CellDisplayType[] cellTypes = {
            CellDisplayType._dct_auto,
            CellDisplayType._dct_number,
            CellDisplayType._dct_currency,
            CellDisplayType._dct_percentage,
            CellDisplayType._dct_text,
            CellDisplayType._dct_date,
            CellDisplayType._dct_time,
            CellDisplayType._dct_date_time
    };

    /**
     * Set by every applyCellType call, including calls from setCellType that leave the wheel where
     * it is.
     */
    private CellDisplayType cellType;
    /**
     * Stays null until initDateFormatPicker runs, and that method uses the null to run its setup
     * only once.
     */
    private LinearLayout optionsPanel = null;
    /**
     * Defaults that hold until the first NumberFormat5 CHANGED event arrives.
     */
    private int decimalPlaces = 2;
    private boolean useThousands = false;
    private NegativeNumberStyle negativeFormat =
            NegativeNumberStyle._nfns_minus;
    private CurrencyType currencyFormat =
            CurrencyType.currency_locale_specific;
    private DateFormat dateFormat = DateFormat._dft_locale_specific_short;
    private TimeFormat timeFormat = TimeFormat._tft_locale_specific_short;

    /**
     * These controls are found and filled by initDateFormatPicker; applySettings dereferences
     * them, so it relies on that setup having run first.
     */
    private RadioButtonPicker decimalPicker = null;
    private Switch thousandsSeparatorSwitch = null;
    private ListPicker negativeNumbersPicker = null;
    private ListPicker currencyPicker = null;
    private ListPicker dateFormatPicker = null;
    private ListPicker timeFormatPicker = null;

    /**
     * List order follows this array, except that a format whose sample text equals an earlier
     * one's adds no new row.
     */
    private DateFormat[] dateFormats = {
            DateFormat._dft_locale_specific_dm_,
            DateFormat._dft_locale_specific_short,
            DateFormat._dft_locale_specific_long,
            DateFormat._dft_mm_dd_yyyy_,
            DateFormat._dft_mm_dd_yy_,
            DateFormat._dft_m_d_yy_,
            DateFormat._dft_d_m_yy_,
            DateFormat._dft_yyyy_mm_dd_,
            DateFormat._dft_yyyy_dd_mm_dash_,
            DateFormat._dft_yyyy_mm_dd_dash_,
            DateFormat._dft_dd_mm_yyyy_,
            DateFormat._dft_dd_mm_yy_,
            DateFormat._dft_dd_mmmm_yyyy_,
            DateFormat._dft_d_mmmm_yyyy_,
            DateFormat._dft_d_mmmm_yy_,
            DateFormat._dft_dd_mmmm_,
            DateFormat._dft_d_mmmm,
            DateFormat._dft_mmmm_yyyy_,
            DateFormat._dft_mmmm_yy_,
            DateFormat._dft_mmm_yy_dash_,
            DateFormat._dft_dd_mmmm_dash_,
            DateFormat._dft_ddd_,
            DateFormat._dft_dd_,
    };

    private TimeFormat[] timeFormats = {
            TimeFormat._tft_locale_specific_short,
            TimeFormat._tft_locale_specific_long,
            TimeFormat._tft_hh_mm_am_pm_,
            TimeFormat._tft_hh_mm_ss_am_pm_,
            TimeFormat._tft_hh_mm_,
            TimeFormat._tft_hh_mm_ss_,
            TimeFormat._tft_hhhh_mm_,
            TimeFormat._tft_hhhh_mm_ss_,
    };

    /**
     * Position i here matches row i of the currency list, so row 0 is the locale-specific currency
     * that initDateFormatPicker labels with the current symbol.
     */
    private CurrencyType[] currencyFormats = {
            CurrencyType.currency_locale_specific,
            CurrencyType.currency_english_us,
            CurrencyType.currency_english_uk,
            CurrencyType.currency_euro_prefix,
            CurrencyType.currency_euro_suffix,
            CurrencyType.currency_japanese,
            CurrencyType.currency_chinese_prc,
    };

    /**
     * Position i matches row i of the negative-number list; applySettings searches this array to
     * find the row to select.
     */
    private NegativeNumberStyle[] negativeFormats = {
            NegativeNumberStyle._nfns_minus,
            NegativeNumberStyle._nfns_brackets,
            NegativeNumberStyle._nfns_red,
            NegativeNumberStyle._nfns_red_brackets,
    };

    /**
     * Maps every entry of dateFormats to the list row showing its sample, so several formats can
     * share a row; a format absent from dateFormats has no entry.
     */
    private HashMap<DateFormat,Integer> dateFormatIndices;
    private HashMap<TimeFormat,Integer> timeFormatIndices;

    public CellTypePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs first so the option controls exist before applyCellType touches them; applyCellType
        // calls it again, but the optionsPanel guard makes that second call do nothing.
        initDateFormatPicker();

        HorizWheelPicker picker =
                (HorizWheelPicker) findViewById(R.id.o2__cell_type_picker);
        String[] cellTypeNames = getResources().getStringArray(
                R.array.o2__cell_types);
        picker.addItems(cellTypeNames);
        // Index 0 is _dct_auto, so the page starts with every option panel hidden until a CHANGED
        // event names another type.
        int idx = 0;
        applyCellType(cellTypes[idx]);
        picker.addWheelListener(new CellTypeListener(this));

        // Registering before the REQUEST means a CHANGED reply delivered during the post already
        // reaches accept.
        bus.registerEnum(this, NumberFormat5.class, EventType.CHANGED);
        bus.post(new NumberFormat5(EventType.REQUEST, null, null, null, null, null, null, null));

        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bus.unregister(this);
    }

    /**
     * Sets up every option control in turn: decimal places, thousands switch, negative style,
     * currency, then the date and time lists. The optionsPanel guard keeps repeated calls from
     * onFinishInflate and applyCellType from building anything twice.
     */
    private void initDateFormatPicker()
    {
        if (null == optionsPanel) {
            optionsPanel = (LinearLayout) findViewById(R.id.o2__cell_type_options);
            decimalPicker = (RadioButtonPicker) findViewById(R.id.o2__cell_type_decimal_places);
            String[] decimalPlaceValues = getResources().getStringArray(
                    R.array.o2__decimal_place_values);
            decimalPicker.setItems(decimalPlaceValues);
            decimalPicker.addListener(new CellTypeIndexListener(this));

            thousandsSeparatorSwitch = (Switch) findViewById(R.id.o2__cell_type_use_1000_separator);
            thousandsSeparatorSwitch.setOnCheckedChangeListener(new CellTypeCheckListener(this));

            negativeNumbersPicker = (ListPicker) findViewById(R.id.o2__cell_type_negative_numbers_stack);
            String[] negativeNumberValues = getResources().getStringArray(
                    R.array.o2__negative_numbers_values);
            negativeNumbersPicker.setItems(negativeNumberValues);
            negativeNumbersPicker.addListener(new CellTypeListener2(this));

            currencyPicker = (ListPicker) findViewById(R.id.o2__cell_type_currency_symbol);
            String[] currencySymbolValues = getResources().getStringArray(
                    R.array.o2__currency_symbol_values);
            // The first currency row stands for currency_locale_specific, so its label gets the
            // current locale's symbol and a space in front of it.
            String currentLocaleSymbol =
                    CurrencySymbols.currencySymbol(CurrencyType.currency_locale_specific,
                                                   null, null).toString();
            currencySymbolValues[0] = currentLocaleSymbol + " " + currencySymbolValues[0];
            currencyPicker.setItems(currencySymbolValues);
            currencyPicker.addListener(new CellTypeListener3(this));

            initDateFormats();
            initOptionViews();
        }
    }

    /**
     * Renders each format's sample and merges formats whose text is the same. Example: if
     * dateFormats[0] shows sample A at row 0 and a later format also shows A, indexOf finds 0, no
     * row is added, and that later format maps to 0. The formats list keeps only the first format
     * of each row, in row order, and is handed to the list listener.
     */
    private void initDateFormats()
    {
        dateFormatPicker = (ListPicker) findViewById(R.id.o2__cell_type_date_format_stack);
        dateFormatIndices = new HashMap<DateFormat,Integer>();

        ArrayList<String> dateValues = new ArrayList<String>();
        ArrayList<DateFormat> formats = new ArrayList<DateFormat>();

        // Formats that render the same sample text share one list entry.
        for (DateFormat fmt : dateFormats) {
            String value = formatDateSample(fmt);
            int pos = dateValues.indexOf(value);
            if (pos < 0) {
                pos = dateValues.size();
                dateValues.add(value);
                formats.add(fmt);
            }
            dateFormatIndices.put(fmt, pos);
        }

        dateFormatPicker.setItems(dateValues.toArray(new String[dateValues.size()]));
        dateFormatPicker.addListener(new CellTypeListener4(this, formats));
    }

    private static String formatDateSample(DateFormat fmt)
    {
        Calendar cal = Calendar.getInstance();
        // Day 1, month 3 and year 2015 are all different numbers, so formats that order these
        // fields differently yield different samples; this set call leaves milliseconds at the
        // current clock value.
        cal.set(2015, Calendar.MARCH, 1, 13, 30, 55);
        Date d = cal.getTime();

        Timestamp t = new Timestamp(d);
        return CurrencySymbols.formatDateByDateFormat(t, fmt, true).toString();
    }

    private void initOptionViews()
    {
        timeFormatPicker = (ListPicker) findViewById(R.id.o2__cell_type_time_format_stack);
        timeFormatIndices = new HashMap<TimeFormat,Integer>();

        ArrayList<String> timeValues = new ArrayList<String>();
        ArrayList<TimeFormat> formats = new ArrayList<TimeFormat>();

        // Formats that render the same sample text share one list entry.
        for (TimeFormat fmt : timeFormats) {
            String value = formatTimeSample(fmt);
            int pos = timeValues.indexOf(value);
            if (pos < 0) {
                pos = timeValues.size();
                timeValues.add(value);
                formats.add(fmt);
            }
            timeFormatIndices.put(fmt, pos);
        }

        timeFormatPicker.setItems(timeValues.toArray(new String[timeValues.size()]));
        timeFormatPicker.addListener(new CellTypeChangeListener(this, formats));
    }

    private static String formatTimeSample(TimeFormat fmt)
    {
        Calendar cal = Calendar.getInstance();
        // Hour 13 is past noon, so 12-hour formats with AM/PM and 24-hour formats give different
        // text; seconds are nonzero so formats with and without them differ.
        cal.set(1900, Calendar.JANUARY, 1, 13, 30, 55);
        // Milliseconds are fixed at 200 so the time sample does not depend on the clock.
        cal.set(Calendar.MILLISECOND, 200);
        Date d = cal.getTime();

        Timestamp t = new Timestamp(d);
        return CurrencySymbols.formatDateByTimeFormat(t, fmt, true).toString();
    }

    /**
     * Changes only view visibility and cellType and posts nothing. Auto and text hide the whole
     * options panel; number shows decimals and negatives; percentage shows decimals only; currency
     * adds the currency panel; date, time and date-time show their format lists. The
     * thousands-separator switch is shown for number alone, so currency never offers it.
     */
    private void applyCellType(CellDisplayType type)
    {
        // Makes sure optionsPanel is set before the switch below uses it.
        initDateFormatPicker();

        LinearLayout decimalPanel = (LinearLayout) findViewById(R.id.o2__decimal_places_panel);
        LinearLayout negativePanel = (LinearLayout) findViewById(R.id.o2__negative_numbers_panel);
        LinearLayout currencyPanel = (LinearLayout) findViewById(R.id.o2__currency_symbol_panel);
        LinearLayout datePanel = (LinearLayout) findViewById(R.id.o2__date_format_panel);
        LinearLayout timePanel = (LinearLayout) findViewById(R.id.o2__time_format_panel);

        View thousandsSep = findViewById(R.id.o2__cell_type_use_1000_separator);
        thousandsSep.setVisibility(type == CellDisplayType._dct_number ? VISIBLE : GONE);

        cellType = type;
        switch (type) {
        case _dct_auto:
            optionsPanel.setVisibility(GONE);
            decimalPanel.setVisibility(GONE);
            negativePanel.setVisibility(GONE);
            currencyPanel.setVisibility(GONE);
            datePanel.setVisibility(GONE);
            timePanel.setVisibility(GONE);
            break;

        case _dct_text:
            optionsPanel.setVisibility(GONE);
            decimalPanel.setVisibility(GONE);
            negativePanel.setVisibility(GONE);
            currencyPanel.setVisibility(GONE);
            datePanel.setVisibility(GONE);
            timePanel.setVisibility(GONE);
            break;

        case _dct_number:
            optionsPanel.setVisibility(VISIBLE);
            decimalPanel.setVisibility(VISIBLE);
            negativePanel.setVisibility(VISIBLE);
            currencyPanel.setVisibility(GONE);
            datePanel.setVisibility(GONE);
            timePanel.setVisibility(GONE);
            break;

        case _dct_percentage:
            optionsPanel.setVisibility(VISIBLE);
            decimalPanel.setVisibility(VISIBLE);
            negativePanel.setVisibility(GONE);
            currencyPanel.setVisibility(GONE);
            datePanel.setVisibility(GONE);
            timePanel.setVisibility(GONE);
            break;

        case _dct_currency:
            optionsPanel.setVisibility(VISIBLE);
            decimalPanel.setVisibility(VISIBLE);
            negativePanel.setVisibility(VISIBLE);
            currencyPanel.setVisibility(VISIBLE);
            datePanel.setVisibility(GONE);
            timePanel.setVisibility(GONE);
            break;

        case _dct_date:
            optionsPanel.setVisibility(VISIBLE);
            decimalPanel.setVisibility(GONE);
            negativePanel.setVisibility(GONE);
            currencyPanel.setVisibility(GONE);
            datePanel.setVisibility(VISIBLE);
            timePanel.setVisibility(GONE);
            break;

        case _dct_time:
            optionsPanel.setVisibility(VISIBLE);
            decimalPanel.setVisibility(GONE);
            negativePanel.setVisibility(GONE);
            currencyPanel.setVisibility(GONE);
            datePanel.setVisibility(GONE);
            timePanel.setVisibility(VISIBLE);
            break;

        case _dct_date_time:
            optionsPanel.setVisibility(VISIBLE);
            decimalPanel.setVisibility(GONE);
            negativePanel.setVisibility(GONE);
            currencyPanel.setVisibility(GONE);
            datePanel.setVisibility(VISIBLE);
            timePanel.setVisibility(VISIBLE);
            break;

        default:
            break;
        }
    }

    /**
     * Linear identity search; -1 when t is not in cellTypes.
     */
    private int indexOfCellType(CellDisplayType t)
    {
        int i = -1;
        for (int j = 0; j < cellTypes.length; j++)
            if (cellTypes[j] == t)
            {i = j; break;}
        return i;
    }

    @Override
    public final void accept(ValueHolder event) {
        if (event instanceof NumberFormat5)
            applySettings((NumberFormat5)event);
    }

    /**
     * Each non-null field replaces the stored setting and moves its control; a null field leaves
     * both alone, so an event can carry a single changed setting.
     */
    private void applySettings(NumberFormat5 event)
    {
        if (null != event.displayType) {
            HorizWheelPicker wheelPicker;
            wheelPicker = (HorizWheelPicker) findViewById(R.id.o2__cell_type_picker);
            // The wheel is moved first and applyCellType then shows the matching panels; a type
            // missing from cellTypes gives index -1 here.
            wheelPicker.selectIndex(indexOfCellType(event.displayType), false);
            applyCellType(event.displayType);
        }

        if (null != event.decimalPlaces) {
            decimalPlaces = event.decimalPlaces;
            // The number of places doubles as the picker index, so 3 places selects item index 3.
            decimalPicker.trySelectIndex(event.decimalPlaces,false);
        }

        if (null != event.negativeStyle) {
            negativeFormat = event.negativeStyle;
            negativeNumbersPicker.addItemViews();
            // The row is found by searching negativeFormats; a style not in that array is still
            // stored but selects no row.
            for (int i = 0; i < negativeFormats.length; ++i)
                if (negativeFormats[i] == negativeFormat) {
                    negativeNumbersPicker.trySelectIndex((Integer)i,false);
                    break;
                }
        }

        if (null != event.thousandsSeparator) {
            useThousands = event.thousandsSeparator;
            thousandsSeparatorSwitch.setChecked(event.thousandsSeparator);
        }

        if (null != event.currency) {
            currencyFormat = event.currency;
            currencyPicker.addItemViews();
            // Same search over currencyFormats; an unlisted currency is stored but selects no row.
            for (int i = 0; i < currencyFormats.length; ++i)
                if (currencyFormats[i] == currencyFormat) {
                    currencyPicker.trySelectIndex((Integer)i,false);
                    break;
                }
        }

        if (null != event.dateFormat) {
            dateFormat = event.dateFormat;
            // A format not in dateFormatIndices is still stored, but the list only has
            // addItemViews called and no row is selected.
            Integer idx = dateFormatIndices.get(event.dateFormat);
            if (null == idx)
                dateFormatPicker.addItemViews();
            else
                dateFormatPicker.trySelectIndex(idx,false);
        }

        if (null != event.timeFormat) {
            timeFormat = event.timeFormat;
            // Same lookup for time formats; a format absent from timeFormatIndices selects no row.
            Integer idx = timeFormatIndices.get(event.timeFormat);
            if (null == idx)
                timeFormatPicker.addItemViews();
            else
                timeFormatPicker.trySelectIndex(idx,false);

        }
    }

    /**
     * Static entry point that shows the panels for ct and stores it, without moving the wheel or
     * posting an event.
     */
    public static void setCellType(CellTypePage page, CellDisplayType ct) {
        page.applyCellType(ct);
    }

    /**
     * These getters return the last stored values, which start at the field defaults until a
     * CHANGED event replaces them.
     */
    public static int getDecimalPlaces(CellTypePage page) {
        return page.decimalPlaces;
    }

    public static boolean isUseThousands(CellTypePage page) {
        return page.useThousands;
    }

    public static NegativeNumberStyle getNegativeFormat(CellTypePage page) {
        return page.negativeFormat;
    }

    public static CurrencyType getCurrencyFormat(CellTypePage page) {
        return page.currencyFormat;
    }

    public static DateFormat getDateFormat(CellTypePage page) {
        return page.dateFormat;
    }

    public static TimeFormat getTimeFormat(CellTypePage page) {
        return page.timeFormat;
    }

    public static RadioButtonPicker getDecimalPicker(CellTypePage page) {
        return page.decimalPicker;
    }

    /**
     * Returns the page's own array, so writes into it change the row mapping used by
     * applySettings.
     */
    public static NegativeNumberStyle[] getNegativeFormats(CellTypePage page) {
        return page.negativeFormats;
    }

    public static CurrencyType[] getCurrencyFormats(CellTypePage page) {
        return page.currencyFormats;
    }

    public static CellDisplayType getCellType(CellTypePage page) {
        return page.cellType;
    }
}
