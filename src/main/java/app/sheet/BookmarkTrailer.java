/*
 * A CStringRecord2 that only fixes its constructor arguments; all behavior is inherited.
 */
package app.sheet;

final class BookmarkTrailer extends CStringRecord2 {
    public BookmarkTrailer() {
        super((byte) 0, '\1');
    }
}
