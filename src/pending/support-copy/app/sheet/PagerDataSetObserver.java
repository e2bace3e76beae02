package app.sheet;

import android.database.DataSetObserver;

import com.valroro.support.v4.view.ViewPager;

/**
 * Notifies the pager when its adapter's data changes.
 */
public final class PagerDataSetObserver extends DataSetObserver {
	
	private ViewPager pager;

	private PagerDataSetObserver(ViewPager viewPager) {
		pager = viewPager;
	}
	
	@Override
	public final void onChanged() {
		// Change and invalidation are handled the same way, through pager.a().
		pager.a();
	}

	@Override
	public final void onInvalidated() {
		pager.a();
	}

	// Lets classes outside this package create the observer.
	public PagerDataSetObserver(ViewPager viewPager, byte marker) {
		this(viewPager);
	}
	
}
