/*
 * Groups a local header, its data and an optional data descriptor into one archive entry. It owns
 * all three plus the cached name and releases them together.
 */
package app.sheet;

public final class ImageRelation extends RefCountedObject {

	public LocalFileHeader localHeader;
	public EntryData data;
	private ZipDataDescriptor extra;
	public TextBuffer3 fileName;

	public ImageRelation(LocalFileHeader localHeader, EntryData data, ZipDataDescriptor extra) {
		this.localHeader = localHeader;
		this.data = data;
		this.extra = extra;
		fileName = null;
	}

	@Override
	public final void onRelease() {
		if (localHeader != null) {
			localHeader.release();
			localHeader = null;
		}
		if (data != null) {
			data.release();
			data = null;
		}
		if (extra != null) {
			extra.release();
			extra = null;
		}
		if (fileName != null) {
			fileName.release();
			fileName = null;
		}
	}

	/**
	 * Decodes the name once and caches it. It tries UTF-8 first over fileNameLength bytes, which
	 * leaves out the terminator, then makes an ASCII copy if decoding returns null.
	 */
	public final TextBuffer3 getFileName() {
		if (fileName == null) {
			fileName = CurrencySymbols.fromUtf8Bytes(localHeader.fileName, localHeader.fileNameLength);
			if (fileName == null) {
				fileName = CurrencySymbols.asciiString(localHeader.fileName, 0, localHeader.fileNameLength);
			}
		}
		return fileName;
	}

	/**
	 * Writes the header, then the data, then the descriptor. The data is written only after the
	 * header succeeds, and the descriptor only if both did.
	 */
	public final boolean writeEntry(AlignedReader mf) {
		boolean fg;
		fg = false;
		if (localHeader.writeLocalHeader(mf)) {
			fg = data.writeData(mf);
		}
		if (extra != null) {
			fg = fg && extra.write(mf);
		}
		return fg;
	}

}
