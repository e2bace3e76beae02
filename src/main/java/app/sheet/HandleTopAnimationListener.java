/*
 * Animation listener for the up arrow. When its animation ends, it clears the animation and lays
 * the arrow out at its own size, left-aligned at the given left, with its top one arrow offset
 * above the given top. Start and repeat do nothing.
 */
package app.sheet;

import android.view.animation.Animation;

import com.valroro.spreadsheet.GridView;

/**
 * Grid View arrow animation listener, lays out the up arrow once its animation ends
 *
 *
 */
public final class HandleTopAnimationListener implements Animation.AnimationListener
{
	private GridView m_grid;
	private int m_top;
	private int m_left;

	public HandleTopAnimationListener(GridView grid, int left, int top)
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
		m_grid.upArrow.clearAnimation();
		m_grid.upArrow.layout(m_left, m_top-GridView.getArrowOffsetOf(m_grid), m_left+ m_grid.upArrow.getWidth(), m_top-GridView.getArrowOffsetOf(m_grid)+ m_grid.upArrow.getHeight());
	}

	@Override public final void onAnimationRepeat(Animation a)
	{
	}
}
