package app.sheet;

import java.util.Comparator;

final class PositionComparator implements Comparator {
	
	/**
	 * Text-anchored placers sort first. Inside each group the order is ascending anchor position in
	 * the document, and equal positions compare as equal.
	 */
	private static int compareEntries(FramePlacer entry1, FramePlacer entry2) {
		if (entry1.anchoredToText != entry2.anchoredToText)
			return entry1.anchoredToText ? -1 : 1;
		
		int index1 = entry1.frame.host.startPosition();
		int index2 = entry2.frame.host.startPosition();
		if (index1 < index2)
			return -1;
		else if (index1 == index2)
			return 0;
		else
			return 1;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return PositionComparator.compareEntries((FramePlacer)object1, (FramePlacer)object2);
	}
}
