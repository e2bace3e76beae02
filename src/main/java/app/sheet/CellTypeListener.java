/*
 * Reacts to a choice in the cell-type list on a CellTypePage by mapping the chosen index to a
 * CellDisplayType and applying that type to the page. It then posts a CHANGE event on
 * CellTypePage.bus describing the new format. Only the options that matter for the chosen type are
 * read from the page; every other option goes into the event as null.
 */
package app.sheet;

import com.valroro.infopopover.CellTypePage;

public final class CellTypeListener implements Visitor
{
    private CellTypePage page;

    public CellTypeListener(CellTypePage page)
    {
        this.page = page;
    }

    @Override
    public final void onIndexSelected(int index)
    {
        // index must lie within page.cellTypes, otherwise the array access throws.
        CellDisplayType newType = page.cellTypes[index];
        CellTypePage.setCellType(page, newType);

        Integer numDigits = null;
        NegativeNumberStyle negativeStyle = null;
        CurrencyType currencySymbol = null;
        Boolean useThousandSep = null;
        DateFormat dateFormat = null;
        TimeFormat timeFormat = null;

        // Currency, for example, sends digits, negative style and symbol but a null thousands
        // flag; types with no case here post all options as null.
        switch (newType)
        {
            case _dct_number:
            {
                numDigits = CellTypePage.getDecimalPlaces(page);
                useThousandSep = CellTypePage.isUseThousands(page);
                negativeStyle = CellTypePage.getNegativeFormat(page);
                break;
            }
            case _dct_percentage:
            {
                numDigits = CellTypePage.getDecimalPlaces(page);
                break;
            }
            case _dct_currency:
            {
                numDigits = CellTypePage.getDecimalPlaces(page);
                negativeStyle = CellTypePage.getNegativeFormat(page);
                currencySymbol = CellTypePage.getCurrencyFormat(page);
                break;
            }
            case _dct_date:
            {
                dateFormat = CellTypePage.getDateFormat(page);
                break;
            }
            case _dct_time:
            {
                timeFormat = CellTypePage.getTimeFormat(page);
                break;
            }
            case _dct_date_time:
            {
                dateFormat = CellTypePage.getDateFormat(page);
                timeFormat = CellTypePage.getTimeFormat(page);
                break;
            }
        }

        CellTypePage.bus.post(new NumberFormat5(EventType.CHANGE, newType,
                                           numDigits, negativeStyle,
                                           currencySymbol, useThousandSep,
                                           dateFormat, timeFormat));
    }
};
