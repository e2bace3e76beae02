/*
 * Uses BaseDataBox's layout unchanged and holds nothing to release, so dispose is empty.
 */
package app.sheet;

public final class EmptyBox extends BaseDataBox {
    @Override
    public final void dispose() {
    }
}
