/*
 * Reads a record header and chunk table and derives a version number from them. read2 then uses
 * that number to choose the concrete record class that rereads the same bytes from the start.
 */
package app.sheet;

public class BaseBox extends FixedSizeRecord2 {
	public ChunkTable header = null;

	public BaseBox() {
		header = new ChunkTable();
	}

	// 辅助方法，用于清理持有的资源
	@Override
	public void freeResources() {
		if (header != null) {
			header.release();
			header = null;
		}
	}

	private int readVersion(BinaryReader in) {
		// Example: recordSize 120, entryCount 96 and flags 8 give 96 + 2*8 = 112, which is at most
		// 120, so entryCount wins and the version is 96, which makes read2 pick ByteArrayRecord.
		int curPos = 88;
		int iVersion = curPos;
		if (recordSize >= curPos) {
			iVersion = recordSize;
			if (this.header.entryCount >= curPos
					&& (this.header.entryCount + 2 * this.header.flags) <= recordSize) {
				iVersion = this.header.entryCount;
			}
		}

		if (iVersion >= 100) {
			PointPairRecord pointPairRecord = new PointPairRecord();
			pointPairRecord.read(in);
			in.alignTo(12);
			// The point-pair offset replaces the version only if it is at least 100, its span ends
			// inside the record, and it is lower than the current value.
			if ((pointPairRecord.byteOffset < 100)
					|| (pointPairRecord.byteOffset + pointPairRecord.byteCount) > recordSize
					|| (pointPairRecord.byteOffset >= iVersion)) {
			} else {
				iVersion = pointPairRecord.byteOffset;
			}
			pointPairRecord.release();
		}
		return iVersion;
	}

	public static BaseBox read2(BinaryReader in) {
		BaseBox resultBoxA = new BaseBox();
		int iVersion = 0;
		int startPos = in.getPosition();
		BaseBox resultBoxB = null;
		if (resultBoxA.read(in)) {
			iVersion = resultBoxA.readVersion(in);

			resultBoxA.release();

			if (iVersion >= 108) {
				resultBoxB = new ExtTextOutRecord();
			} else if (iVersion >= 100) {
				resultBoxB = new ObjectRecord();
			} else {
				resultBoxB = new ByteArrayRecord();
			}

			// Rewinds so the chosen class parses from the record's first byte. Null is returned if
			// either the probe read or this read fails.
			in.seek(startPos);
			if (!resultBoxB.read(in)) {
				resultBoxB.release();
				resultBoxB = null;
			}
		} else {
			resultBoxA.release();
		}
		return resultBoxB;
	}

	@Override
	public boolean read(BinaryReader reader) {
		boolean isOk = super.read(reader);
		isOk = isOk && this.header.read(reader);
		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 80;

		return iSize;
	}
}
