/*
 * TextSlideRecord list of TableRecord entries with no state of its own.
 */
package app.sheet;

final class TitleStyleRecord extends TextSlideRecord
{
    public TitleStyleRecord() {
        super();
    }

    @Override
    public final void dispose() {
        // no heap values
    }
}
