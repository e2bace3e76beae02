/*
 * Sentinel node that ends a table row; it starts with its width marked valid and releases nothing.
 */
package app.sheet;

final class TableRowEnd extends DocNode {
    public TableRowEnd() {
        this.widthValid = true;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final DocNode newInstance() {
        return new TableRowEnd();
    }
}
