package app.sheet;

/**
 * Data about a particular item
 */
public final class ItemInfo {
    /**
     * Plain mutable holder with public fields and no validation.
     */
    public Object object;
    public int position;
    public boolean scrolling;
    public float widthFactor;
    public float offset;
}
