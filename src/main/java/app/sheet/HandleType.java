package app.sheet;

/**
 * Which text selection handle a SelectionHandleView shows: the start of a selection, its end, or
 * the single caret handle.
 */
final class HandleType {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int MIDDLE = 2;

    private HandleType() {
    }
}
