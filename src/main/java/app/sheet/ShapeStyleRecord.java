/*
 * TextSlideRecord list of TableRecord entries that adds no state to free.
 */
package app.sheet;

final class ShapeStyleRecord extends TextSlideRecord
{
    public ShapeStyleRecord() {
        super();
    }

    @Override
    public final void dispose() {
        // no heap values
    }
}
