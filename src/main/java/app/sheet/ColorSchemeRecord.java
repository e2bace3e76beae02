/*
 * A ShortStyleRecord list that adds no fields of its own to release.
 */
package app.sheet;

final class ColorSchemeRecord extends ShortStyleRecord
{
    public ColorSchemeRecord() {
        super();
    }

    @Override
    public final void dispose() {
        // no heap values
    }
}
