/*
 * Sorts index positions by comparing the list items at those positions with an ObjectComparator.
 * The source list itself is never reordered.
 */
package app.sheet;

import java.util.Comparator;

final class IndexComparator implements Comparator {

    private ObjectList source;
    private ObjectComparator comparator;

    IndexComparator(ObjectList source, ObjectComparator comparator) {
        this.source = source;
        this.comparator = comparator;
    }

    private int compareIndices(Integer left, Integer right) {
        // Each boxed index is unboxed for ObjectList.get, so a null index throws.
        RefCountedObject first = source.get(left);
        RefCountedObject second = source.get(right);
        return comparator.compare(first, second);
    }

    @Override
    public int compare(Object left, Object right) {
        return compareIndices((Integer) left, (Integer) right);
    }
}
