/*
 * Reads an IndexRange, a count, two offsets and option bits, then seeks to a pixel block and an
 * optional mask block. Both blocks are located relative to the record offset the caller passes in,
 * and size4 reports where the mask data ends.
 */
package app.sheet;

public final class DibPixelsBox extends RefCountedObject {
	public IndexRange bitmapInfo = null;
	public int count = 0;
	private int pixelsOffset = 0;
	private int options = 0;
	private RectangleRecord bounds = null;
	private int maskOffset = 0;
	public byte[] pixels = null;
	private byte[] mask = null;	
	
	public DibPixelsBox() {
		bitmapInfo = new IndexRange();
		count = 0;
		pixelsOffset = 0;
		options = 0;
		bounds = new RectangleRecord();
		maskOffset = 0;
		pixels = null;
		mask = null;	
	}
	
	@Override
	public void onRelease() {
		if (bitmapInfo != null) {
			bitmapInfo.release();
			bitmapInfo = null;
		}

		if (bounds != null) {
			bounds.release();
			bounds = null;
		}

		pixels = null;
		mask = null;
	}
	
	/**
	 * recordOffset is the base for both seeks. doubleCount doubles the pixel byte count, so count
	 * 5 reads 10 bytes.
	 */
	public boolean read(BinaryReader in, int recordOffset, boolean doubleCount) {
		int pixelSize = 0;
		int maskSize = 0;
		
		bitmapInfo.read(in);
		count = CurrencySymbols.readIntSecond(in);
		pixelSize = count;

		if (doubleCount) {
			pixelSize <<= 1;
		}

		pixelsOffset = CurrencySymbols.readIntSecond(in);
		options = CurrencySymbols.readIntThird(in);
	
		// The bounds appear in the stream only when the _eto_no_rect bit is clear.
		if ((options & TextOutOptions._eto_no_rect.value) == 0) {
			bounds.read(in);
		}

		maskOffset = CurrencySymbols.readIntSecond(in);
		// Capping count at Integer.MAX_VALUE >> 3 keeps the later shifts (up to count << 1 << 2,
		// i.e. count * 8) from overflowing int.
		if (count < 0 || count > (Integer.MAX_VALUE >> 3)
				|| pixelsOffset < 0 || maskOffset < 0) {
			return false;
		}
		in.seek((long)(recordOffset + pixelsOffset));
		pixels = new byte[pixelSize];
		
		boolean result = CurrencySymbols.readBytesChecked(in, pixels, 0,
				pixelSize, true);

		// A zero maskOffset means there is no mask. Otherwise the mask holds 4 bytes per entry,
		// with twice the entries when _eto_pdy is set: count 5 gives 20 bytes, or 40 with the bit.
		if (maskOffset != 0) {
			if ((options & TextOutOptions._eto_pdy.value) != 0) {
				maskSize = count << 1;
			} else {
				maskSize = count;
			}
			
			mask = new byte[maskSize << 2];
			in.seek((long)(recordOffset + maskOffset));
			result = result && CurrencySymbols.readBytesChecked(in, mask, 0,
					maskSize << 2, true);
		}

		return result;
	}
	
	/**
	 * The intermediate terms cancel, leaving maskOffset + count * 4; e.g. maskOffset 100 and count
	 * 5 give 120.
	 */
	public int size4() {
		int currentSize = 40 + (pixelsOffset - 40);
		currentSize = currentSize + (count << 1);
		currentSize = currentSize + (maskOffset - currentSize);
		currentSize = currentSize + (count << 2);
		return currentSize;		
	}
}
