/*
 * Turns a picked function name into a formula such as =SUM() and posts it as a CHANGE filter event
 * on the formula bar's static event bus; the bar passed to the constructor is not kept.
 */
package app.sheet;

import com.valroro.spreadsheet.FormulaBar;

/**
 * String Selection listener for formula bar set current formula
 *
 *
 */
public final class FunctionInsertListener implements SelectionListener
{
	public FunctionInsertListener(FormulaBar formulaBar)
	{
	}

    @Override
    public final void onStringSelected(String functionName)
    {
		String formula = String.format("=%s()", functionName);
	    FormulaBar.getEventBus().post(new FilterOptions(EventType.CHANGE, formula, true, false, false));
    }


}
