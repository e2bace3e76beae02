package app.sheet;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valroro.spreadsheet.FormulaBar;

/**
 * Focus change listener for formula bar.  edit mode handling
 *
 *
 */
public final class FormulaFocusListener implements View.OnFocusChangeListener
{
    private FormulaBar m_formulaBar;

    private InputMethodManager m_inputMethods;

    public FormulaFocusListener(FormulaBar formulaBar, InputMethodManager inputManager)
    {
        m_formulaBar = formulaBar;
        m_inputMethods = inputManager;
    }

    @Override
	public final void onFocusChange(View view, boolean focus)
    {
        // Focus changes are ignored unless the bar is in edit mode.
        if (FormulaBar.isEditingAllowed(m_formulaBar))
        {
        	if (!focus)
            {
                // Losing focus while editing commits the formula.
                FormulaBar.commit(m_formulaBar, true, false);
            }

            // Gaining focus requests the soft keyboard with SHOW_IMPLICIT; losing focus hides
            // it.
            if (focus)
            {
                m_inputMethods.showSoftInput(FormulaBar.getFormulaField(m_formulaBar), InputMethodManager.SHOW_IMPLICIT);
            }
            else
            {
                m_inputMethods.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


}
