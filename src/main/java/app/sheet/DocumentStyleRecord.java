/*
 * Another ShortStyleRecord list; it adds no state, so dispose has nothing to free.
 */
package app.sheet;

final class DocumentStyleRecord extends ShortStyleRecord
{
    public DocumentStyleRecord() {
        super();
    }

    @Override
    public final void dispose() {
        // no heap values
    }
}
