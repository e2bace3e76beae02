/*
 * Owns one RecordHeader3 and releases it together with itself.
 */
package app.sheet;

public final class RecordHolder extends RefCountedObject {
	public RecordHeader3 header = null;

	public RecordHolder() {
		this.header = new RecordHeader3();
	}

	@Override
	public final void onRelease() {
		if(this.header != null) {
			this.header.release();
			this.header = null;
		}

	}

	/**
	 * Hands the bytes to the header's readFrom; the header is null after release.
	 */
	public final void write(byte[] bytes) {
		this.header.readFrom(bytes);
	}
}
