package app.sheet;

import java.util.Comparator;

/**
 * Used for auto-sorting to get items in the proper order.
 */
public final class ItemInfoComparator implements Comparator{
	
	private static int compareByPosition(ItemInfo lhs, ItemInfo rhs) {
        // Negative when lhs has the lower position, so items sort in ascending position order.
        return lhs.position - rhs.position;
    }

	@Override
	public final int compare(Object lhs, Object rhs) {
		return compareByPosition((ItemInfo) lhs, (ItemInfo) rhs);
	}
}
