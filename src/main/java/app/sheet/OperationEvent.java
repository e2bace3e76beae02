/*
 * Operation event on a sheet item. Select, delete, rename and create events carry a target item.
 * Reorder events instead carry a source index, a destination index and whether to keep the
 * selection.
 */
package app.sheet;

public class OperationEvent extends ValueHolder<OperationType> {

    /**
     * Shared CREATE event that has no target.
     */
    public static final OperationEvent createInstance = new OperationEvent(OperationType.CREATE, null);

    public final int fromIndex;
    public final int toIndex;

    public final boolean keepSelection;

    public final SheetItem target;


    public OperationEvent(OperationType type, SheetItem view) {
        super(type);

        target = view;
        fromIndex = 0;
        toIndex = 0;
        keepSelection = false;
    }

    /**
     * Reorder events always have a null target, so read the indices instead.
     */
    public static OperationEvent reorder(int from, int to, boolean withSelection) {
        return new OperationEvent(OperationType.REORDER, null, from, to, withSelection);
    }

    private OperationEvent(OperationType type, SheetItem view, int from, int to, boolean withSelection) {
        super(type);

        target = null;
        fromIndex = from;
        toIndex = to;
        keepSelection = withSelection;
    }

    /**
     * Requires a non-null target; calling this on createInstance or on a reorder event throws
     * NullPointerException.
     */
    public final Sheet2 getDocument() {
        return this.target.sheet;
    }
}
