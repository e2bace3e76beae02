/*
 * Entry list codec that adds nothing to EntryListCodec and holds nothing to release.
 */
package app.sheet;

final class NullRecordCodec extends EntryListCodec {
	public NullRecordCodec() {}

	@Override
	public final void onRelease() { }
}
