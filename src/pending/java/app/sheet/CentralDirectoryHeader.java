package app.sheet;

/**
 * Fields follow the on-disk order of the ZIP central directory record. The read and write methods
 * rely on that order, so change them together.
 */
public final class CentralDirectoryHeader extends BaseRenderer {

	/**
	 * This is replaced by whatever readCentralHeader reads, and writeCentralHeader writes its
	 * current value.
	 */
	private int signature;
	public char versionMadeBy;
	public char versionNeeded;
	public char flags;
	public char compressionMethod;
	public char lastModifiedTime;
	public char lastModifiedDate;
	/**
	 * These are 32-bit values on disk. As Java ints, values above 0x7FFFFFFF appear negative.
	 */
	public int crc32;
	public int compressedSize;
	public int uncompressedSize;
	/**
	 * Java char is unsigned 16-bit, so these lengths range from 0 to 65535.
	 */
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
	 * The variable parts follow the fixed fields in this order: name, extra field, comment. Only
	 * the extra-field read sets the result. If it fails, the comment buffer is still allocated and
	 * terminated but not read.
	 */
	public final boolean readCentralHeader(BinaryReader fh) {
		boolean fg;
		fg = true;
		signature = ListUtil.readIntThird(fh);
		versionMadeBy = ListUtil.readCharSecond(fh);
		versionNeeded = ListUtil.readCharSecond(fh);
		flags = ListUtil.readCharSecond(fh);
		compressionMethod = ListUtil.readCharSecond(fh);
		lastModifiedTime = ListUtil.readCharSecond(fh);
		lastModifiedDate = ListUtil.readCharSecond(fh);
		crc32 = ListUtil.readIntThird(fh);
		compressedSize = ListUtil.readIntSecond(fh);
		uncompressedSize = ListUtil.readIntSecond(fh);
		fileNameLength = ListUtil.readCharValue(fh);
		extraFieldLength = ListUtil.readCharValue(fh);
		fileCommentLength = ListUtil.readCharValue(fh);
		diskNumberStart = ListUtil.readCharValue(fh);
		internalAttributes = ListUtil.readCharSecond(fh);
		externalAttributes = ListUtil.readIntThird(fh);
		localHeaderOffset = ListUtil.readIntSecond(fh);
		if (fileNameLength > 0) {
			// Adds one byte for a trailing zero. A length of 12 allocates 13 bytes and sets index
			// 12 to 0. The length field itself stays 12.
			fileName = new byte[fileNameLength + 1];
			ListUtil.readBytes(fh, fileName, fileNameLength);
			fileName[fileNameLength] = 0;
			fg = true;
		}
		if (extraFieldLength > 0) {
			extraField = new byte[extraFieldLength];
			fg = ListUtil.readBytesChecked(fh, extraField, 0, extraFieldLength, true);
		}
		if (fileCommentLength > 0) {
			fileComment = new byte[fileCommentLength + 1];
			if (fg) {
				ListUtil.readBytes(fh, fileComment, fileCommentLength);
				fg = true;
			} else {
				fg = false;
			}
			fileComment[fileCommentLength] = 0;
		}
		return fg;
	}

	/**
	 * Any failed field skips all later fixed fields. The variable parts are written only while
	 * every earlier write has succeeded. The trailing zero byte is not written.
	 */
	public final boolean writeCentralHeader(AlignedReader mf) {
		boolean fg;
		fg = false;
		if (ListUtil.writeIntThird(mf, signature)) {
			if (ListUtil.writeCharSecond(mf, versionMadeBy)) {
				if (ListUtil.writeCharSecond(mf, versionNeeded)) {
					if (ListUtil.writeCharSecond(mf, flags)) {
						if (ListUtil.writeCharSecond(mf, compressionMethod)) {
							if (ListUtil.writeCharSecond(mf, lastModifiedTime)) {
								if (ListUtil.writeCharSecond(mf, lastModifiedDate)) {
									if (ListUtil.writeIntThird(mf, crc32)) {
										if (ListUtil.writeIntSecond(mf, compressedSize)) {
											if (ListUtil.writeIntSecond(mf, uncompressedSize)) {
												if (ListUtil.writeCharValue(mf, fileNameLength)) {
													if (ListUtil.writeCharValue(mf, extraFieldLength)) {
														if (ListUtil.writeCharValue(mf, fileCommentLength)) {
															if (ListUtil.writeCharValue(mf, diskNumberStart)) {
																if (ListUtil.writeCharSecond(mf, internalAttributes)) {
																	if (ListUtil.writeIntThird(mf, externalAttributes)) {
																		if (ListUtil.writeIntSecond(mf, localHeaderOffset)) { fg = true; }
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
			fg = fg && ListUtil.writeBytesSized(mf, fileName, 0, fileNameLength);
		}
		if (extraFieldLength > 0) {
			fg = fg && ListUtil.writeBytesRange(mf, extraField, 0, extraFieldLength);
		}
		if (fileCommentLength > 0) {
			fg = fg && ListUtil.writeBytesSized(mf, fileComment, 0, fileCommentLength);
		}
		return fg;
	}

}
