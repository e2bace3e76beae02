/*
 * Holds one ZIP local file header and reads or writes it with the same CurrencySymbols helpers as
 * the central directory record. It lacks the version-made-by, comment, disk, attribute and offset
 * fields. Both methods use one field order, so a header that is read and then written keeps its
 * layout; onRelease drops the name and extra arrays.
 */
package app.sheet;

public final class LocalFileHeader extends RefCountedObject {

	private int signature;
	public char versionNeeded;
	public char flags;
	public char compressionMethod;
	public char lastModifiedTime;
	public char lastModifiedDate;
	public int crc32;
	public int compressedSize;
	public int uncompressedSize;
	public char fileNameLength;
	public char extraFieldLength;
	public byte[] fileName;
	public byte[] extraField;

	public LocalFileHeader() {
		// ZIP local file header signature
		signature = 0x04034b50; versionNeeded = 0; flags = 0;
		compressionMethod = 0; lastModifiedTime = 0; lastModifiedDate = 0;
		crc32 = 0; compressedSize = 0; uncompressedSize = 0;
		fileNameLength = 0; extraFieldLength = 0; fileName = null;
		extraField = null;
	}

	@Override
	public final void onRelease() {
		fileName = null;
		extraField = null;
	}

	/**
	 * Returns true unless an extra field is present and readBytesChecked fails for it; the
	 * fixed-field and name reads do not change the result.
	 */
	public final boolean readLocalHeader(BinaryReader fh) {
		boolean fg;
		fg = true;
		signature = CurrencySymbols.readIntThird(fh);
		versionNeeded = CurrencySymbols.readCharSecond(fh);
		flags = CurrencySymbols.readCharSecond(fh);
		compressionMethod = CurrencySymbols.readCharSecond(fh);
		lastModifiedTime = CurrencySymbols.readCharSecond(fh);
		lastModifiedDate = CurrencySymbols.readCharSecond(fh);
		crc32 = CurrencySymbols.readIntThird(fh);
		compressedSize = CurrencySymbols.readIntSecond(fh);
		uncompressedSize = CurrencySymbols.readIntSecond(fh);
		fileNameLength = CurrencySymbols.readCharValue(fh);
		extraFieldLength = CurrencySymbols.readCharValue(fh);
		if (fileNameLength > 0) {
			// Sized one past the name to hold a zero terminator. ImageRelation decodes only
			// fileNameLength bytes, so the terminator never enters the decoded name.
			fileName = new byte[fileNameLength + 1];
			CurrencySymbols.readBytes(fh, fileName, fileNameLength);
			fileName[fileNameLength] = 0;
			fg = true;
		}
		if (extraFieldLength > 0) {
			extraField = new byte[extraFieldLength];
			fg = CurrencySymbols.readBytesChecked(fh, extraField, 0, extraFieldLength, true);
		}
		return fg;
	}

	/**
	 * fg turns true only when all 11 fixed fields are written in turn. The name and extra-field
	 * writes then run only while it stays true, each writing exactly the count of bytes in its
	 * length field.
	 */
	public final boolean writeLocalHeader(AlignedReader mf) {
		boolean fg;
		fg = false;
		if (CurrencySymbols.writeIntThird(mf, signature)) {
			if (CurrencySymbols.writeCharSecond(mf, versionNeeded)) {
				if (CurrencySymbols.writeCharSecond(mf, flags)) {
					if (CurrencySymbols.writeCharSecond(mf, compressionMethod)) {
						if (CurrencySymbols.writeCharSecond(mf, lastModifiedTime)) {
							if (CurrencySymbols.writeCharSecond(mf, lastModifiedDate)) {
								if (CurrencySymbols.writeIntThird(mf, crc32)) {
									if (CurrencySymbols.writeIntSecond(mf, compressedSize)) {
										if (CurrencySymbols.writeIntSecond(mf, uncompressedSize)) {
											if (CurrencySymbols.writeCharValue(mf, fileNameLength)) {
												if (CurrencySymbols.writeCharValue(mf, extraFieldLength)) { fg = true; }
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (fileNameLength > 0) {
			fg = fg && CurrencySymbols.writeBytesSized(mf, fileName, 0, fileNameLength);
		}
		if (extraFieldLength > 0) {
			fg = fg && CurrencySymbols.writeBytesRange(mf, extraField, 0, extraFieldLength);
		}
		return fg;
	}

}
