package app.sheet;

import android.view.View;
import android.view.animation.Animation;

import com.valroro.spreadsheet.FormulaBar;

/**
 * Ends the slide-out of the formula bar's clear button: once the animation is over the button is
 * hidden, unless a formula was typed again while it ran.
 */
public final class ClearButtonAnimationListener implements Animation.AnimationListener {
    private FormulaBar formulaBar;

    public ClearButtonAnimationListener(FormulaBar formulaBar) {
        this.formulaBar = formulaBar;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (FormulaBar.getClearState(this.formulaBar) == SelectionFlags.SECOND) {
            this.formulaBar.clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
