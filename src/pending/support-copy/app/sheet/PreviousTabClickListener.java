/*
 * On each click, passes the strip's a.b minus one to a.a; the clicked view is ignored here.
 */
package app.sheet;

import android.view.View;

import android.support.v4.view.PagerTabStrip;

public final class PreviousTabClickListener implements View.OnClickListener {

	private PagerTabStrip strip;

	public PreviousTabClickListener(PagerTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public final void onClick(View view) {
		strip.a.a(strip.a.b - 1);
	}

}
