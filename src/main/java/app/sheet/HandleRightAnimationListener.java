/*
 * Animation listener for the left arrow. When its animation ends, it clears the animation and lays
 * the arrow out centred on left minus the arrow offset, with its top at the given top. For
 * example, left 100, offset 20 and width 30 give x from 65 to 95.
 */
package app.sheet;

import android.view.animation.Animation;

import com.valroro.spreadsheet.GridView;

/**
 * Grid View arrow animation listener, lays out the left arrow once its animation ends
 *
 *
 */
public final class HandleRightAnimationListener implements Animation.AnimationListener
{
	private GridView m_grid;
	private int m_top;
	private int m_left;

	public HandleRightAnimationListener(GridView grid, int left, int top)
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
		m_grid.leftArrow.clearAnimation();
		m_grid.leftArrow.layout(m_left-GridView.getArrowOffsetOf(m_grid) - m_grid.leftArrow.getWidth()/2,
				m_top,
				m_left-GridView.getArrowOffsetOf(m_grid) + m_grid.leftArrow.getWidth()/2,
				m_top + m_grid.leftArrow.getHeight());
	}

	@Override public final void onAnimationRepeat(Animation a)
	{
	}
}
