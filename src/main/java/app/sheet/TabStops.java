/*
 * Keeps tab stops in a list sorted by position, along with bounds, a leader and a reusable
 * TabState. Stops with tabType 4 stay in the list, but lastPosition and findAfter skip them and
 * they never block a merge. alignmentOf and positionOf map alignment enums to TabAlignment values
 * and fall back to LEFT.
 */
package app.sheet;

import java.util.ArrayList;

public final class TabStops
{
	public ArrayList tabs = new ArrayList();
	public float width, left, right;
	public boolean cleared;
	public int alignment = TabAlignment.LEFT;
	public IntPair leader;
	public TabState current;

	/**
	 * Reuses the existing TabState instead of allocating a new one on each call.
	 */
	public final void set(int a, float v, boolean c)
	{
		if (current == null)
		{
			current = new TabState(a, v, c);
		}
		else
		{
			current.rule = a;
			current.amount = v;
			current.proportional = c;
		}
	}
	public static int alignmentOf(TextAlignment2 tj)
	{
		switch (tj)
		{
			case _ta_center:
				return TabAlignment.CENTER;
			case _ta_right:
				return TabAlignment.RIGHT;
			case _ta_distributed:
			case _ta_justified:
				return TabAlignment.JUSTIFY;
		}
		return TabAlignment.LEFT;
	}
	public static int positionOf(HorizontalAlignmentOption tp)
	{
		switch (tp)
		{
			case _dtp_horz_position_right:
				return TabAlignment.RIGHT;
			case _dtp_horz_position_center:
				return TabAlignment.CENTER;
			case _dtp_horz_position_inside:
			case _dtp_horz_position_outside:
				return TabAlignment.LEFT;
		}
		return TabAlignment.LEFT;
	}
	public final void add(TabStop2 tab, boolean merge)
	{
		float offset = GraphicsUtils.inchesToPoints((float)tab.position);
		insert(new TabStop(tab.justification, offset, tab.leader), merge);
	}
	// Keeps the list sorted by position; with merge, a stop at an already used
	// rounded position is dropped.
	public final void insert(TabStop tab, boolean merge)
	{
		float offset = tab.position;

		// Scans from the end for the last stop below offset. Example: inserting 50 into 36, 72
		// places it at index 1, and with merge, 72.3 rounds to 72 and is dropped. Without merge, a
		// stop at an equal position goes before the existing one.
		for (int j, i = tabs.size() - 1; i >= 0; i--)
		{
			TabStop ti = (TabStop)tabs.get(i);
			if (merge && ti.tabType != 4)
			{
				j = Math.round(offset);
				int k = Math.round(ti.position);
				if (j == k)
				{
					tab = null;
					break;
				}
			}

			if (offset > ti.position)
			{
				tabs.add(i + 1, tab);
				tab = null;
				break;
			}
		}

		// Reached when the list is empty or every stop lies at or beyond offset.
		if (tab != null)
		{
			tabs.add(0, tab);
		}
	}
	public final float lastPosition()
	{
		float p = 0;

		for (int i = tabs.size() - 1; i >= 0; i--)
		{
			TabStop t = (TabStop)tabs.get(i);
			if (t.tabType != 4)
			{
				p = t.position;
				break;
			}
		}

		return p;
	}
	public final TabStop findAfter(float input)
	{
		// The 0.001 nudge skips a stop at input itself, so findAfter(36) over stops at 36 and 72
		// returns 72.
		input += 0.001f;
		TabStop t;

		int cnt = tabs.size();
		for (int i = 0; i < cnt; i++)
		{
			t = (TabStop)tabs.get(i);
			if (t.position > input && t.tabType != 4)
			{
				return t;
			}
		}
		return null;
	}
	// Rounds x to the next tab stop, or leaves x alone if there is no next tab
	// stop.
	public final float snapToTab(float x)
	{
		TabStop t = findAfter(x);
		return t != null ? t.position : x;
	}
}
