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
    public final void onCellTypeChanged(int index)
    {
        CellDisplayType newType = page.displayTypes[index];
        CellTypePage.applyDisplayType(page, newType);

        Integer numDigits = null;
        NegativeNumberStyle negativeStyle = null;
        CurrencyType currencySymbol = null;
        Boolean useThousandSep = null;
        DateFormat dateFormat = null;
        TimeFormat timeFormat = null;

        switch (newType)
        {
            case _dct_number:
            {
                numDigits = CellTypePage.getDigits(page);
                useThousandSep = CellTypePage.getUseThousandSeparator(page);
                negativeStyle = CellTypePage.getNegativeStyle(page);
                break;
            }
            case _dct_percentage:
            {
                numDigits = CellTypePage.getDigits(page);
                break;
            }
            case _dct_currency:
            {
                numDigits = CellTypePage.getDigits(page);
                negativeStyle = CellTypePage.getNegativeStyle(page);
                currencySymbol = CellTypePage.getCurrency(page);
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

        CellTypePage.listener.onFormatChange(new NumberFormat5(EventType.CHANGE, newType,
                                           numDigits, negativeStyle,
                                           currencySymbol, useThousandSep,
                                           dateFormat, timeFormat));
    }
};
