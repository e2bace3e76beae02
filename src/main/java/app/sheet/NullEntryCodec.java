/*
 * Uses plain base entries; the empty m() leaves the entry list unreleased.
 */
package app.sheet;

final class NullEntryCodec extends EntryListCodec {
    public NullEntryCodec() {
    }

    @Override
    public final void m() {
    }
}
