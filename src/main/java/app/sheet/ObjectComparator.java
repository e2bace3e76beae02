package app.sheet;

// Comparator for objects stored in an ObjectList.
public class ObjectComparator extends RefCountedObject {

    public int compare(RefCountedObject left, RefCountedObject right) {
        // Treats every pair as equal; subclasses supply the real order.
        return 0;
    }
}
