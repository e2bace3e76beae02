/*
 * When run, calls ViewPager.a(pager, 0) and then pager.b(), in that order.
 */
package app.sheet;

import com.valroro.support.v4.view.ViewPager;

public final class PagerPopulateRunnable implements Runnable {
	private ViewPager pager;
	
	public PagerPopulateRunnable(ViewPager viewPager) {
		pager = viewPager;
	}
	
	@Override
	public final void run() {
		ViewPager.a(pager, 0);
		pager.b();
	}
}
