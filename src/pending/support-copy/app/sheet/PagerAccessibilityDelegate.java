/*
 * Describes a ViewPager to accessibility services. Events and node info take the ViewPager class
 * name and a scrollable flag. Node info offers forward and backward scroll actions only in
 * directions the pager can scroll horizontally, and those actions call pager.a with
 * ViewPager.b(pager) plus or minus one.
 */
package app.sheet;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityRecord;

import com.valroro.support.v4.view.ViewPager;

/**
 * Accessibility delegate for a ViewPager.
 */
public final class PagerAccessibilityDelegate extends View.AccessibilityDelegate {
	
	private ViewPager pager;
	
	public PagerAccessibilityDelegate(ViewPager viewPager) {
		this.pager = viewPager;
	}
	
	@Override
	public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(ViewPager.class.getName());
        AccessibilityRecord record = event;
        record.setScrollable(isScrollable());
        
        // Item count and from/to indices are filled only for scroll events and only when
        // ViewPager.a(pager) is non-null; both indices take the same value, ViewPager.b(pager).
        if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED && ViewPager.a(pager) != null) {
            record.setItemCount(ViewPager.a(pager).a());
            record.setFromIndex(ViewPager.b(pager));
            record.setToIndex(ViewPager.b(pager));
        }
    }
	
	@Override
	public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        info.setScrollable(isScrollable());
        
        // Direction 1 checks scrolling right (forward), -1 checks left (backward).
        if(pager.canScrollHorizontally(1))
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        
        if(pager.canScrollHorizontally(-1))
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Before API 16 the superclass handler is skipped; otherwise it gets first chance, and a
        // true result ends handling.
        if(Build.VERSION.SDK_INT >= 16 && super.performAccessibilityAction(host, action, args))
            return true;
        
        switch(action) {
	        default:
	            return false;
	        // 4096 and 8192 are the values of ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD;
	        // each returns false when that direction cannot scroll.
	        case 4096:
	            if(pager.canScrollHorizontally(1))
	            {
	                pager.a(ViewPager.b(pager) + 1);
	                return true;
	            } else
	            {
	                return false;
	            }
	        case 8192:
	            if(pager.canScrollHorizontally(-1))
	            {
	                pager.a(ViewPager.b(pager) - 1);
	                return true;
	            } else
	            {
	                return false;
	            }
        }
    }

    /**
     * True only when ViewPager.a(pager) is non-null and its a() exceeds 1; e.g. 1 gives false.
     */
    private boolean isScrollable() {
        return ViewPager.a(pager) != null && ViewPager.a(pager).a() > 1;
    }    
}
