/*
 * On each click, passes the strip's a.b plus one to a.a; the clicked view is not used.
 */
package app.sheet;

import android.view.View;

import android.support.v4.view.PagerTabStrip;

public final class NextTabClickListener implements View.OnClickListener {

	private PagerTabStrip strip;

	public NextTabClickListener(PagerTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public final void onClick(View view) {
		strip.a.a(strip.a.b + 1);
	}

}
