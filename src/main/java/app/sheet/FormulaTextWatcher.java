/*
 * Keeps the formula bar's text and parser in step with each edit to its field. Only onTextChanged
 * acts. It marks the bar dirty, copies the new text, then drops, creates or updates the parser,
 * and finally refreshes the clear button.
 */
package app.sheet;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valroro.spreadsheet.FormulaBar;

/**
 * Text Watcher for Formula Bar
 *
 *
 */
public final class FormulaTextWatcher implements TextWatcher
{
    private FormulaBar m_formulaBar;


    public FormulaTextWatcher(FormulaBar formulaBar)
    {
        m_formulaBar = formulaBar;
    }

    @Override
	public final void afterTextChanged(Editable s)
	{ }


    @Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{ }


    @Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		FormulaBar.markDirty(m_formulaBar, true);

		m_formulaBar.formulaText = s.toString();

		// Empty text clears the parser. Non-empty text reuses an existing parser by resetting its
		// formula, and builds a new FormulaParser2 only when none is set.
		if (TextUtils.isEmpty(m_formulaBar.formulaText))
        {
            FormulaBar.setParser(m_formulaBar, null);
        }
        else
        {
			if (FormulaBar.getParser(m_formulaBar) == null)
            {
                FormulaBar.setParser(m_formulaBar, new FormulaParser2(m_formulaBar.formulaText));
            }
            else
            {
                FormulaBar.getParser(m_formulaBar).setFormula(m_formulaBar.formulaText);
            }
        }
        FormulaBar.refreshClearButton(m_formulaBar);
    }


}
