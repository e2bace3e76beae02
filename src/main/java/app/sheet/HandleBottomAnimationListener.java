/*
 * Animation listener for the down arrow. When its animation ends, it clears the animation and lays
 * the arrow out at its own size, left-aligned at the given left, with its top one arrow offset
 * below the given top. Start and repeat do nothing.
 */
package app.sheet;

import android.view.animation.Animation;

import com.valroro.spreadsheet.GridView;

/**
 * Grid View arrow animation listener, lays out the down arrow once its animation ends
 *
 *
 */
public final class HandleBottomAnimationListener implements Animation.AnimationListener
{
	private GridView m_grid;
	private int m_top;
	private int m_left;

	public HandleBottomAnimationListener(GridView grid, int left, int top)
	{
		m_grid = grid;
		m_top = top;
		m_left = left;
	}

	@Override public final void onAnimationStart(Animation a)
	{
	}

	@Override public final void onAnimationEnd(Animation a)
	{
		m_grid.downArrow.clearAnimation();
		m_grid.downArrow.layout(m_left, m_top +GridView.getArrowOffsetOf(m_grid),
				m_left + m_grid.downArrow.getWidth(),
				m_top + GridView.getArrowOffsetOf(m_grid) + m_grid.downArrow.getHeight());
	}

	@Override public final void onAnimationRepeat(Animation a)
	{
	}
}
