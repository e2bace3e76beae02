/*
 * Holds one ZIP central directory record and moves it between a BinaryReader and an AlignedReader
 * through CurrencySymbols helpers. readCentralHeader fills the fixed fields in record order, then
 * reads the file name, extra field and comment whose sizes those fields give. writeCentralHeader
 * emits the same fields in the same order, so a header that is read and then written keeps its
 * layout. onRelease drops the three byte arrays.
 */
package app.sheet;

public final class CentralDirectoryHeader extends RefCountedObject {

	private int signature;
	public char versionMadeBy;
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
	public char fileCommentLength;
	public char diskNumberStart;
	public char internalAttributes;
	public int externalAttributes;
	public int localHeaderOffset;
	public byte[] fileName;
	public byte[] extraField;
	public byte[] fileComment;

	public CentralDirectoryHeader() {
		// ZIP central directory file header signature
		signature = 0x02014b50; versionMadeBy = 0; versionNeeded = 0;
		flags = 0; compressionMethod = 0; lastModifiedTime = 0;
		lastModifiedDate = 0; crc32 = 0; compressedSize = 0;
		uncompressedSize = 0; fileNameLength = 0; extraFieldLength = 0;
		fileCommentLength = 0; diskNumberStart = 0; internalAttributes = 0;
		externalAttributes = 0; localHeaderOffset = 0; fileName = null;
		extraField = null; fileComment = null;
	}

	@Override
	public final void onRelease() {
		fileName = null;
		extraField = null;
		fileComment = null;
	}

	/**
	 * The result comes from the variable-length part only. It starts true and becomes the result
	 * of readBytesChecked when an extra field is present. It then stays false through the comment
	 * step if that read failed. With all three lengths zero it returns true.
	 */
	public final boolean readCentralHeader(BinaryReader fh) {
		boolean fg;
		fg = true;
		signature = CurrencySymbols.readIntThird(fh);
		versionMadeBy = CurrencySymbols.readCharSecond(fh);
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
		fileCommentLength = CurrencySymbols.readCharValue(fh);
		diskNumberStart = CurrencySymbols.readCharValue(fh);
		internalAttributes = CurrencySymbols.readCharSecond(fh);
		externalAttributes = CurrencySymbols.readIntThird(fh);
		localHeaderOffset = CurrencySymbols.readIntSecond(fh);
		if (fileNameLength > 0) {
			// One extra byte holds a zero terminator. For example, a length of 9 gives a 10-byte
			// array with index 9 set to 0; char lengths cap this at 65536 bytes.
			fileName = new byte[fileNameLength + 1];
			CurrencySymbols.readBytes(fh, fileName, fileNameLength);
			fileName[fileNameLength] = 0;
			fg = true;
		}
		if (extraFieldLength > 0) {
			extraField = new byte[extraFieldLength];
			fg = CurrencySymbols.readBytesChecked(fh, extraField, 0, extraFieldLength, true);
		}
		if (fileCommentLength > 0) {
			fileComment = new byte[fileCommentLength + 1];
			// The comment is read only when the extra field came in. Otherwise the array is still
			// allocated and terminated but left unread, and the call reports false.
			if (fg) {
				CurrencySymbols.readBytes(fh, fileComment, fileCommentLength);
				fg = true;
			} else {
				fg = false;
			}
			fileComment[fileCommentLength] = 0;
		}
		return fg;
	}

	/**
	 * Each fixed field is written only if the one before it succeeded, so fg is true only when all
	 * 17 are written. The && chains below then skip every remaining write once any step fails.
	 * Byte counts come from the length fields, not the arrays, so each array must be at least that
	 * long, and the fileName terminator added on read is not written.
	 */
	public final boolean writeCentralHeader(AlignedReader mf) {
		boolean fg;
		fg = false;
		if (CurrencySymbols.writeIntThird(mf, signature)) {
			if (CurrencySymbols.writeCharSecond(mf, versionMadeBy)) {
				if (CurrencySymbols.writeCharSecond(mf, versionNeeded)) {
					if (CurrencySymbols.writeCharSecond(mf, flags)) {
						if (CurrencySymbols.writeCharSecond(mf, compressionMethod)) {
							if (CurrencySymbols.writeCharSecond(mf, lastModifiedTime)) {
								if (CurrencySymbols.writeCharSecond(mf, lastModifiedDate)) {
									if (CurrencySymbols.writeIntThird(mf, crc32)) {
										if (CurrencySymbols.writeIntSecond(mf, compressedSize)) {
											if (CurrencySymbols.writeIntSecond(mf, uncompressedSize)) {
												if (CurrencySymbols.writeCharValue(mf, fileNameLength)) {
													if (CurrencySymbols.writeCharValue(mf, extraFieldLength)) {
														if (CurrencySymbols.writeCharValue(mf, fileCommentLength)) {
															if (CurrencySymbols.writeCharValue(mf, diskNumberStart)) {
																if (CurrencySymbols.writeCharSecond(mf, internalAttributes)) {
																	if (CurrencySymbols.writeIntThird(mf, externalAttributes)) {
																		if (CurrencySymbols.writeIntSecond(mf, localHeaderOffset)) { fg = true; }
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
		if (fileCommentLength > 0) {
			fg = fg && CurrencySymbols.writeBytesSized(mf, fileComment, 0, fileCommentLength);
		}
		return fg;
	}

}
