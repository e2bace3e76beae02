/*
 * Orders views by their PagerLayoutParams: non-decor views before decor views, and each group
 * ascending by position.
 */
package app.sheet;

import android.view.View;

import java.util.Comparator;

/**
* Used for auto-sorting to get views in the proper order.
*/
public final class ViewOrderComparator implements Comparator {
	
	private static int compareViewPositions(View lhs, View rhs) {
        PagerLayoutParams lhsLP = (PagerLayoutParams) lhs.getLayoutParams();
        PagerLayoutParams rhsLP = (PagerLayoutParams) rhs.getLayoutParams();
        
        // Both views must carry PagerLayoutParams or the cast throws ClassCastException; e.g.
        // positions 3 and 1 give 2, placing the second view first.
        if(lhsLP.isDecor != rhsLP.isDecor)
            return lhsLP.isDecor ? 1 : -1;
        else
            return lhsLP.position - rhsLP.position;
    }

	@Override
	public final int compare(Object lhs, Object rhs) {
		return compareViewPositions((View) lhs, (View) rhs);
	}
}
