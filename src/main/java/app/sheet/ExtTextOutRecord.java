/*
 * Reads a BaseBox record followed by a PointPairRecord and a RectRecord. It then pulls two byte
 * blocks located relative to the record start: a text block sized from header fields and an extra
 * block described by pairInfo. readAt finishes the read.
 */
package app.sheet;

public final class ExtTextOutRecord extends BaseBox {
	private PointPairRecord pairInfo = null;
	private RectRecord rect = null;
	private byte[] textBytes = null;
	private byte[] extraBytes = null;
	
	@Override
	public void onRelease() {
		if (pairInfo != null) {
			pairInfo.release();
			pairInfo = null;
		}

		if (rect != null) {
			rect.release();
			rect = null;
		}

		textBytes = null;
		extraBytes = null;
	}

	public ExtTextOutRecord() {
		pairInfo = new PointPairRecord();
		rect = new RectRecord();
		textBytes = null;
		extraBytes = null;
	}
	
	@Override
	public boolean read(BinaryReader in) {
		// The base for all seeks below; it is captured before super.read moves the reader.
		int recordPos = in.getPosition();
		boolean result;
		if (result = super.read(in)) {
			pairInfo.read(in);
			result = true;
		} else {
			result = false;
		}

		if (result) {
			rect.read(in);
			result = true;
		} else {
			result = false;
		}

		// two bytes per character
		if (this.header.flags > 0) {
			// Checks that flags * 2 bytes starting at entryCount fit inside recordSize; e.g.
			// recordSize 100 and flags 20 allow entryCount up to 60.
			if (this.header.flags > (this.recordSize >> 1)
					|| this.header.entryCount < 0
					|| this.header.entryCount > this.recordSize
							- (this.header.flags << 1)) {
				return false;
			}
			in.seek((long)(recordPos + this.header.entryCount));
			textBytes = new byte[this.header.flags << 1];
			CurrencySymbols.readBytesChecked(in, textBytes, 0,
					this.header.flags << 1, true);
		}

		if (pairInfo.byteCount > 0) {
			// The same bound applies to the extra block: byteOffset + byteCount must not exceed
			// recordSize, and neither value may be negative.
			if (pairInfo.byteCount > this.recordSize
					|| pairInfo.byteOffset < 0
					|| pairInfo.byteOffset > this.recordSize
							- pairInfo.byteCount) {
				return false;
			}
			extraBytes = new byte[pairInfo.byteCount];

			in.seek((long)(recordPos + pairInfo.byteOffset));
			CurrencySymbols.readBytesChecked(in, extraBytes, 0,
					pairInfo.byteCount, true);
		}

		// readAt runs only if every earlier step succeeded, and it is given the record start.
		result = result && readAt(recordPos, in);
		
		return result;
	}
}
