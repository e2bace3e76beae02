/*
 * Reads an arc record, an id, two offset/length pairs and a path record. It then copies the two
 * spans, located relative to the record start, into one shapeBytes array and leaves the reader at
 * start + recordSize. size4 returns shapeOffsetB + shapeLengthB instead of adding to the base
 * size.
 */
package app.sheet;

public final class ShapeBox extends ArcRecord {
	public int shapeId = 0;
	private int shapeOffsetA = 0;
	private int shapeLengthA = 0;
	private int shapeOffsetB = 0;
	private int shapeLengthB = 0;
	public PathRecord shapeStyle = null;
	private byte[] shapeBytes = null;

	public ShapeBox() {
		shapeId = 0;
		shapeOffsetA = 0;
		shapeLengthA = 0;
		shapeOffsetB = 0;
		shapeLengthB = 0;
		shapeStyle = new PathRecord();
		shapeBytes = null;
	}

	// 辅助方法，用于清理由byte[]保持着的资源
	@Override
	public final void freeResources() {
		if (shapeStyle != null) {
			shapeStyle.release();
			shapeStyle = null;
		}
		shapeBytes = null;
	}

	@SuppressWarnings("unused")
	@Override
	public final boolean read(BinaryReader in) {
		int startPos = in.getPosition();
		boolean isOk = true;

		isOk = isOk && super.read(in);
		this.shapeId = CurrencySymbols.readIntThird(in);
		shapeOffsetA = CurrencySymbols.readIntThird(in);
		shapeLengthA = CurrencySymbols.readIntThird(in);
		shapeOffsetB = CurrencySymbols.readIntThird(in);
		shapeLengthB = CurrencySymbols.readIntThird(in);

		isOk = isOk && shapeStyle.read(in);

		// Both spans must lie within the record and their total must fit in an int; otherwise the
		// reader still jumps to the record end and read returns false.
		if (!isSpanInRecord(shapeOffsetA, shapeLengthA)
				|| !isSpanInRecord(shapeOffsetB, shapeLengthB)
				|| shapeLengthA > Integer.MAX_VALUE - shapeLengthB) {
			in.seek(startPos + recordSize);
			return false;
		}

		// With both lengths zero no array is allocated and shapeBytes keeps its previous value.
		// Otherwise span A fills the first shapeLengthA bytes and span B follows.
		if (shapeLengthA > 0 || shapeLengthB > 0) {
			shapeBytes = new byte[shapeLengthA + shapeLengthB];

			if (shapeLengthA > 0) {
				in.seek(startPos + shapeOffsetA);
				isOk = isOk
						&& CurrencySymbols.readBytesChecked(in, shapeBytes, 0,
								shapeLengthA, true);
			}
			if (shapeLengthB > 0) {
				in.seek(startPos + shapeOffsetB);
				isOk = isOk
						&& CurrencySymbols.readBytesChecked(in, shapeBytes,
								shapeLengthA, shapeLengthB, true);
			}
		}

		in.seek(startPos + recordSize);
		return isOk;
	}

	/**
	 * A zero length passes at any offset. Otherwise the check is offset ≤ recordSize − length,
	 * which avoids overflow; for example, recordSize 100, offset 90 and length 20 fail because 90
	 * > 80.
	 */
	private boolean isSpanInRecord(int offset, int length) {
		if (length < 0) {
			return false;
		}
		if (length == 0) {
			return true;
		}
		return offset >= 0 && recordSize >= 0 && length <= recordSize
				&& offset <= recordSize - length;
	}

	@Override
	public final int size4() {
		int iSize = 0;

		iSize = shapeOffsetB + shapeLengthB;
		return iSize;
	}
}
