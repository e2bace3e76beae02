/*
 * Adds a sentinel form to the packed header: four 0xFF bytes in place of a normal header,
 * recognized when parsing and reproduced when encoding.
 */
package app.sheet;

public final class SentinelRecordHeader extends RecordHeader4 {
	private boolean sentinel = false;

	public SentinelRecordHeader() {
		this.sentinel = false;
	}

	/**
	 * This peeks at the bytes before advancing; on a sentinel the other header fields keep their
	 * previous values.
	 */
	@Override
	public final int parseHeader(byte[] data, int offset) {
		int value = data[offset] & 255;
		int byte1 = ((data[offset + 1]) & 0xFF) << 8;
		int byte2 = ((data[offset + 2]) & 0xFF) << 16;
		int byte3 = ((data[offset + 3]) & 0xFF) << 24;
		value = value + byte1 + byte2 + byte3;
		// an all-ones header marks a sentinel
		if(value == -1) {
			offset += 4;
			this.sentinel = true;
		} else {
			this.sentinel = false;
			offset = super.parseHeader(data, offset);
		}

		return offset;
	}

	@Override
	public final int encodeHeader(byte[] data, int offset) {
		// A sentinel writes only four 0xFF bytes and ignores every other field.
		if(this.sentinel) {
			data[offset++] = -1;
			data[offset++] = -1;
			data[offset++] = -1;
			data[offset++] = -1;
		} else {
			offset = super.encodeHeader(data, offset);
		}

		return offset;
	}
}
