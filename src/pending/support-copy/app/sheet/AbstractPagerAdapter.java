/*
 * Base for adapters that supply pages to a pager. Subclasses report a page count, tell which view
 * belongs to which page object, and override createItem and destroyItem, whose defaults throw.
 * Observers register through an internal DataSetObservable, and page titles default to null.
 */
package app.sheet;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractPagerAdapter {
	private DataSetObservable observable;

	public AbstractPagerAdapter() {
		observable = new DataSetObservable();
	}

	public abstract int getCount();

	public Object createItem(ViewGroup view, int i) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(ViewGroup view, int i, Object obj) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public abstract boolean isViewFromObject(View view, Object obj);

	public final void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public final void unregisterObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public CharSequence getPageTitle(int i) {
		return null;
	}
}
