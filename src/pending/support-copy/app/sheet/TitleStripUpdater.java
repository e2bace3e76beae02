package app.sheet;

import android.database.DataSetObserver;

import com.valroro.support.v4.view.PagerTitleStrip;
import com.valroro.support.v4.view.ViewPager;

/**
 * Keeps a {@link PagerTitleStrip} in sync with its pager's page changes and adapter data.
 */
public final class TitleStripUpdater extends DataSetObserver implements AdapterChangeListener, PageChangeListener {
    private int scrollState;
    private PagerTitleStrip titleStrip;

    private TitleStripUpdater(PagerTitleStrip p) {
        titleStrip = p;
    }

    @Override
    public final void onPageScrolled(int i, float f) {
        // Once the scroll passes halfway, the next page is treated as the current one.
        if(f > 0.5F)
        	i++;

        titleStrip.a(i, f, false);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        scrollState = i;
    }

    @Override
    public final void onPageSelected(int i) {
        // Acts only when the scroll state last stored by onPageScrollStateChanged is 0 (idle); the
        // argument i is not read, the pager's current item is used.
        if(this.scrollState == 0) {
            titleStrip.a(titleStrip.a.b, titleStrip.a.a);
            // A negative result from PagerTitleStrip.a is clamped to 0 before the final call.
            float f = PagerTitleStrip.a(titleStrip) >= 0.0F ? PagerTitleStrip.a(titleStrip) : 0.0F;
            titleStrip.a(titleStrip.a.b, f, true);
        }
    }

    @Override
    public final void onAdapterChanged(AbstractPagerAdapter oldPagerAdapter, AbstractPagerAdapter newPagerAdapter) {
        titleStrip.a(oldPagerAdapter, newPagerAdapter);
    }

    @Override
    public final void onChanged() {
        // Same refresh as onPageSelected, but run on every data change regardless of
        // scrollState.
        titleStrip.a(titleStrip.a.b, titleStrip.a.a);
        float f = PagerTitleStrip.a(titleStrip) >= 0.0F ? PagerTitleStrip.a(titleStrip) : 0.0F;
        titleStrip.a(titleStrip.a.b, f, true);
    }

    // Lets classes outside this package create the updater.
    public TitleStripUpdater(PagerTitleStrip p, byte marker) {
        this(p);
    }

}
