/*
 * Decodes a TIFF byte array into an ARGB Android Bitmap, handling only 8-bit RGB or RGBA samples
 * that are uncompressed or LZW-compressed with optional horizontal differencing. decode reads the
 * header and the first image directory, whose entries fill the instance fields. readRgbPixels then
 * picks the raw path or the LZW path, and the LZW path drives readStripBytes, decodeLzw and
 * readCode through the shared lzw state, which initLzw rebuilds for each strip. The byte order
 * chosen by readHeader governs every later readShort and readInt, and any exception or
 * out-of-memory error is logged and yields null.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.util.Log;

import com.valroro.o2.api.O2Log;

import java.io.IOException;

public final class TiffDecoder {
	/**
	 * Cursor for header and directory parsing; the constructor sets it to 0 and decode never
	 * resets it, so only an instance's first decode reads the header at byte 0.
	 */
	private int readPos;

	/**
	 * Start of each strip's data, read from tag 273; the LZW path walks all of them in order.
	 */
	private int[] stripOffsets;
	private boolean littleEndian;

	/**
	 * Offset from which the uncompressed path reads all pixels as one contiguous run.
	 */
	private int firstStripOffset;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Defaults to Integer.MAX_VALUE, so without tag 278, min(rowsPerStrip, imageHeight) makes one
	 * strip cover the whole image.
	 */
	private int rowsPerStrip;
	private int bitsPerSample;
	private int samplesPerPixel;
	private int[] stripByteCounts;
	/**
	 * Stays 0 unless tag 259 is present, and 0 matches neither supported value, 1 or 5.
	 */
	private int compression;
	/**
	 * Defaults to 1; only 2 turns on horizontal differencing in the LZW path.
	 */
	private int predictor;
	/**
	 * Decoder state for the current strip, replaced by initLzw at the start of each strip.
	 */
	private LzwState lzw;
	
	public TiffDecoder() {
		this.bitsPerSample = 1;
		this.readPos = 0;
		this.littleEndian = true;
		this.imageWidth = 0;
		this.imageHeight = 0;
		this.predictor = 1;
		this.samplesPerPixel = 1;
		this.rowsPerStrip = Integer.MAX_VALUE;
	}
	
	/**
	 * Reads the header, then the entry count at the directory offset and that many 12-byte
	 * entries. The size check rejects non-positive dimensions and pixel totals beyond int range;
	 * for example, 100x50 with 4 samples gives 20000 and passes.
	 */
	public final Bitmap decode(byte[] buf) {
		Bitmap img = null;
		
		try {
			int ifdOffset = readHeader(buf);
			readPos = ifdOffset;
			
			int entries = readShort(buf, readPos);
			readPos += 2;
			
			for(int i = 0; i < entries; i++) {
				readIfdEntry(buf);
			}
			
			if(imageWidth <= 0 || imageHeight <= 0
					|| (long)imageWidth * imageHeight * Math.max(samplesPerPixel, 1) > Integer.MAX_VALUE)
				throw new IOException("Invalid image size " + imageWidth + "x" + imageHeight);
			
			int[] pix = readRgbPixels(buf);
			// A null or empty array from readRgbPixels leaves img null, so unsupported formats
			// also return null.
			if(pix != null && pix.length > 0) {
				img = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
				img.setPixels(pix, 0, imageWidth, 0, 0, imageWidth, imageHeight);
			}
		} catch(Exception e) {
			// Exceptions, such as out-of-range reads from a truncated buffer, and OutOfMemoryError
			// are both logged, leaving img null.
			Log.e("TiffDecode", "TIFF decode failed", e);
		} catch(OutOfMemoryError e) {
			Log.e("TiffDecode", "TIFF decode failed", e);
		}
		
		return img;
	}
	
	/**
	 * Reads one 12-byte entry at readPos (tag, type, count, value field) and stores the fields
	 * this decoder uses. All reads are relative to readPos, which advances only at the end.
	 */
	private void readIfdEntry(byte[] buf) throws IOException {
		int tag = readShort(buf, readPos);
		int fieldType = readShort(buf, readPos + 2);
		int valueCount = readInt(buf, readPos + 4);
		int data = readInt(buf, readPos + 8);
		
		// A single SHORT value is stored inline in the value field
		int val;
		// Example: a big-endian SHORT width of 640 is stored as 02 80 00 00, which readInt would
		// return as 0x02800000 while readShort returns 640.
		if(fieldType == 3 && valueCount == 1)
			val = readShort(buf, readPos + 8);
		else
			val = data;
		
		switch(tag) {
		case 256: // imagewidth
			this.imageWidth = val;
			break;
		case 257: // imagelength
			this.imageHeight = val;
			break;
		case 258: // bitspersample
			// With several samples, as for RGB, the value field is an offset, and only the first
			// sample's bit count is kept.
			if(valueCount == 1)
				this.bitsPerSample = val;
			else if(valueCount > 1) {
				this.bitsPerSample = readShort(buf, data);
			}
			break;
		case 259: // compression
			this.compression = val;
			break;
		case 296:
			break;
		case 273: // stripoffsets
			this.stripOffsets = readTagValues(buf, fieldType, valueCount, readPos + 8);
			this.firstStripOffset = valueCount > 0 ? this.stripOffsets[0] : val;
			// Taking the smaller of the first and last offsets makes the uncompressed path start
			// at the lower strip start.
			if(valueCount > 1 && stripOffsets[valueCount - 1] < stripOffsets[0])
				firstStripOffset = stripOffsets[valueCount - 1];
			break;
		case 277: // samplesperpixel
			this.samplesPerPixel = val;
			break;
		case 278: // rowsperstrip
			this.rowsPerStrip = val;
			break;
		case 279: // stripbytecounts
			this.stripByteCounts = readTagValues(buf, fieldType, valueCount, readPos + 8);
			break;
		case 282: // xresolution
		case 283: // yresolution
		case 284: // planarconfiguration
		case 320: // ColorMap
			break;
		case 317: // predictor
			this.predictor = val;
			break;
		case 339: // sampleformat
			// The values are read and discarded, which still applies the count check in
			// readTagValues.
			readTagValues(buf, fieldType, valueCount, readPos + 8);
			break;
		default:
			StringBuilder sb = new StringBuilder("Unhandled tag 0x");
			sb.append(Integer.toHexString(tag)).append(" type 0x").append(Integer.toHexString(fieldType));
			sb.append(" length ").append(valueCount).append(" data 0x").append(Integer.toHexString(val));
		}
		// Moves to the next 12-byte entry.
		readPos += 12;
	}

	/**
	 * Handles only 8 bits per sample with 3 or 4 samples. Compression 1 reads raw interleaved
	 * bytes, 5 goes to the LZW strip path, and anything else logs and returns null.
	 */
	private int[] readRgbPixels(byte[] buf) {
		int[] pix = null;
		if(bitsPerSample == 8 && (samplesPerPixel == 3 || samplesPerPixel == 4)) {
			if(compression == 1) {
				// Raw data must fit contiguously after firstStripOffset: a 2x2 RGB image at offset
				// 8 needs 8 + 12 = 20 bytes of buffer.
				if(firstStripOffset < 0
						|| (long)firstStripOffset + (long)imageWidth * imageHeight * samplesPerPixel > buf.length) {
					Log.e("TiffDecode", "Strip data exceeds file size");
					return null;
				}
				pix = new int[imageWidth * imageHeight];
				int pos = firstStripOffset;
				
				for(int i = 0; i < imageWidth * imageHeight; i++) {
                    int r = buf[pos++] & 0xFF;
                    int g = buf[pos++] & 0xFF;
                    int b = buf[pos++] & 0xFF;
                    // Three samples get opaque alpha 0xFF; a fourth sample is taken as alpha.
                    int a = samplesPerPixel == 3 ? 0xFF : buf[pos++] & 0xFF;
                    pix[i] = a << 24 | r << 16 | g << 8 | b;
				}
			} else if(compression == 5)
				pix = readStripPixels(buf);
			else
				Log.e("TiffDecode", "Unsupported compression " + compression);
		} else {
			Log.e("TiffDecode", new StringBuilder("Unsupported pixel format bps=").append(bitsPerSample).append(" spp=").append(samplesPerPixel).toString());
		}
		return pix;
	}

	/**
	 * Decodes each strip with a fresh LZW state whose row length is imageWidth * samplesPerPixel
	 * bytes, undoes the predictor if it is set, and appends the strip's whole rows to rdata at
	 * pixelCount.
	 */
	private int[] readStripPixels(byte[] buf) {
		int pos = 0;
		int[] rdata = new int[imageWidth * imageHeight];
		int pixelCount = 0;
		// LZW with horizontal differencing predictor
		boolean horzDiff = compression == 5 && predictor == 2;

		for(int i = 0; i < stripOffsets.length; i++) {
			int stripOffset = stripOffsets[i];
			initLzw(buf, imageWidth * samplesPerPixel);
			// Each strip requests min(rowsPerStrip, imageHeight) rows, one decodeLzw call per row.
			byte[] stripBytes = readStripBytes(stripOffset,
					i < stripOffsets.length ? Math.min(rowsPerStrip, imageHeight) : imageHeight % rowsPerStrip);
			if(horzDiff) {
				// Differencing is undone in place from left to right, so each sample adds the
				// already restored sample one pixel earlier; the first pixel of each row is left
				// as is. Example with 3 samples and width 2: 10,20,30,1,2,3 becomes
				// 10,20,30,11,22,33.
				for(int i2 = 0; i2 < stripBytes.length; i2++) {
					if(i2 / samplesPerPixel % imageWidth != 0) {
						stripBytes[i2] += stripBytes[i2 - samplesPerPixel];
					}
				}
			}
			pos = 0;
			// Only whole rows are copied
			int nPixels = stripBytes.length / samplesPerPixel;
			// Example: width 4 and 14 decoded pixels keep 12, which is three rows.
			int nPixels2 = nPixels - nPixels % imageWidth;
			int stripPixelCount = pixelCount + nPixels2;
			// The cap stops a strip with extra rows from writing past the end of rdata.
			if(stripPixelCount > imageWidth * imageHeight)
				stripPixelCount = imageWidth * imageHeight;
			for(int i3 = pixelCount; i3 < stripPixelCount; i3++) {
                int r1 = stripBytes[pos++] & 0xFF;
                int g1 = stripBytes[pos++] & 0xFF;
                int b1 = stripBytes[pos++] & 0xFF;
                int a1 = samplesPerPixel == 3 ? 0xFF : stripBytes[pos++] & 0xFF;
                rdata[i3] = a1 << 24 | r1 << 16 | g1 << 8 | b1;
			}
			pixelCount += nPixels2;
		}
		return rdata;
	}

	/**
	 * 'II' selects little-endian and any other pair selects big-endian; the magic number is
	 * checked only by isTiff. The directory offset is the 32-bit value at byte 4.
	 */
	private int readHeader(byte[] buf) throws IOException {
		if(buf[readPos] == 'I' && buf[readPos + 1] == 'I')
			littleEndian = true;
		else
			littleEndian = false;
		int ifdOffset = readInt(buf, readPos + 4);
		readPos += 8;
		return ifdOffset;
	}

	private int readInt(byte[] buf, int pos) {
		int ret;
		// Assembles four bytes in the current byte order: 08 00 00 00 reads as 8 little-endian,
		// and 00 00 00 08 reads as 8 big-endian.
		if(littleEndian) {
			ret = (buf[pos++] & 0xFF) | ((buf[pos++] & 0xFF) << 8) | ((buf[pos++] & 0xFF) << 16)
					| ((buf[pos] & 0xFF) << 24);
		} else {
			ret = (buf[pos + 3] & 0xFF) | ((buf[pos + 2] & 0xFF) << 8) | ((buf[pos + 1] & 0xFF) << 16)
					| ((buf[pos] & 0xFF) << 24);
		}
		return ret;
	}

	/**
	 * Unsigned 16-bit read in the current byte order, so results range from 0 to 65535.
	 */
	private int readShort(byte[] buf, int pos) {
		if(littleEndian) {
			return (buf[pos] & 0xFF) | ((buf[pos + 1] & 0xFF) << 8);
		} else {
			return (buf[pos + 1] & 0xFF) | ((buf[pos] & 0xFF) << 8);
		}
	}

	// Values fitting in four bytes are stored inline, otherwise the field holds an offset to the values
	private int[] readTagValues(byte[] buf, int fieldType, int valCount, int offset) {
		// Rejects a count whose byte size exceeds the whole buffer before allocating, so an
		// out-of-range count cannot force a huge array.
		if(valCount < 0 || (long)valCount * (fieldType == 3 ? 2 : 4) > buf.length)
			throw new IllegalArgumentException("Invalid value count " + valCount);
		int[] ret = new int[valCount];
		// Type 3 takes 2 bytes per value and any other type is treated as 4. Two SHORTs fit
		// inline, while three SHORTs (6 bytes) make the field an offset.
		int pos = (long)valCount * (fieldType == 3 ? 2 : 4) <= 4 ? offset : readInt(buf, offset);
		for(int i = 0; i < valCount; i++)
			ret[i] = fieldType == 3 ? readShort(buf, pos + (i << 1)) : readInt(buf, pos + (i << 2));
		return ret;
	}

	/**
	 * Starts reading at the strip offset, overriding the 0 set by initLzw, and joins one decoded
	 * row per iteration. A row cut short by an end code or an error just yields fewer bytes.
	 */
	private byte[] readStripBytes(int stripReadPos, int rows) {
		lzw.dataPos = stripReadPos;
		byte[] img = new byte[0];
		for(int y = 0; y < rows; y++) {
			byte[] line = decodeLzw();
			img = concat(img, line);
		}
		return img;
	}

	/**
	 * Sets up a byte-rooted LZW table: clear code 256, end code 257, first new code 258, and 9-bit
	 * codes with limit 512. earlyChange 1 widens the code one entry early.
	 */
	private void initLzw(byte[] buf, int writeMapSize) {
		lzw = new LzwState();
		
		lzw.dataPos = 0;
		lzw.bitBuffer = 0;
		lzw.bitCount = 0;
		
		this.lzw.rootSize = 8;
		this.lzw.codeSize = this.lzw.rootSize + 1;
		this.lzw.codeMask = (1 << this.lzw.codeSize) - 1;
		this.lzw.codeLimit = 1 << this.lzw.codeSize;
		this.lzw.clearCode = 1 << this.lzw.rootSize;
		this.lzw.endCode = this.lzw.clearCode + 1;
		this.lzw.nextCode = this.lzw.firstFreeCode = this.lzw.clearCode + 2;
		this.lzw.firstChar = this.lzw.oldCode = -1;
		this.lzw.stackTop = 0;
		this.lzw.earlyChange = 1;
		this.lzw.data = buf;
		this.lzw.rowBytes = writeMapSize;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Reads codes most significant bit first: bytes enter the bottom of bitBuffer, and the code is
	 * the top codeSize bits still unread. Example with 9-bit codes: bytes 80 00 give bitBuffer
	 * 0x8000 with 16 bits, so the code is 0x8000 >> 7 = 256, the clear code, leaving 7 bits.
	 */
	private int readCode() {
		int t;
		while(lzw.bitCount < lzw.codeSize) {
			t = lzw.data[lzw.dataPos++] & 0xFF;
			lzw.bitBuffer = lzw.bitBuffer << 8 | t;
			lzw.bitCount += 8;
		}
		t = this.lzw.bitBuffer >> (this.lzw.bitCount - this.lzw.codeSize);
		this.lzw.bitCount -= this.lzw.codeSize;
		// The mask drops older bits still held higher in the buffer.
		return t & this.lzw.codeMask;
	}

	// Decodes at most one row of bytes; decoder state carries over between calls
	private byte[] decodeLzw() {
		int c = 0;
		byte[] result = new byte[0];
		try {
			int remaining = lzw.rowBytes;
			// A code beyond the table earlier set endCode to -1, after which every call returns an
			// empty array.
			if(lzw.endCode < 0)
				return result;
			int tos = lzw.stackTop;
			int oc = lzw.oldCode;
			int fc = lzw.firstChar;
			while(true) {
				// The stack holds the current string reversed. It is popped first, including bytes
				// left over from the previous call when a row filled mid-string.
				if(tos > 0) {
					byte[] temp = new byte[tos];
					int temppos = 0;
					while(tos > 0) {
						temp[temppos] = lzw.stack[--tos];
						temppos++;
						remaining--;
						// Stopping at the row length leaves the rest on the stack for the next
						// row.
						if(remaining == 0) {
							byte[] temp2 = new byte[temppos];
							System.arraycopy(temp, 0, temp2, 0, temppos);
							temp = temp2;
							break;
						}
					}
					result = concat(result, temp);
					if(remaining == 0)
						break;
				}
				c = readCode();
				if(c == lzw.endCode)
					break;
				// A clear code resets the code width and the table and forgets the previous code,
				// so the next code adds no entry.
				if(c == lzw.clearCode) {
					this.lzw.codeSize = this.lzw.rootSize + 1;
					this.lzw.codeMask = (1 << this.lzw.codeSize) - 1;
					this.lzw.nextCode = this.lzw.firstFreeCode;
					this.lzw.codeLimit = 1 << this.lzw.codeSize;
					oc = fc = -1;
					continue;
				}
				int incode = c;
				// A code equal to nextCode is the entry about to be made: the previous string plus
				// its own first byte. That byte is pushed, and decoding continues from the
				// previous code.
				if(c == lzw.nextCode && fc >= 0) {
					lzw.stack[tos++] = (byte)fc;
					c = oc;
				} else if(c >= lzw.nextCode) {
					lzw.endCode = -1;
					break;
				}
				// Follows prefix links down to a root byte, pushing each suffix; the root reached
				// is the string's first byte.
				while(c >= lzw.firstFreeCode) {
					lzw.stack[tos++] = lzw.suffix[c];
					c = lzw.prefix[c];
				}
				fc = c;
				lzw.stack[tos++] = (byte)fc;
				// A new entry is the previous string plus this first byte. None is added right
				// after a clear, or once nextCode reaches the 12-bit limit of 4096.
				if(lzw.nextCode < lzw.codeLimit && oc >= 0) {
					lzw.suffix[lzw.nextCode] = (byte)fc;
					lzw.prefix[lzw.nextCode++] = oc;
				}
				oc = incode;
				// With earlyChange 1, nextCode 511 already switches to 10-bit codes with limit
				// 1024; growth stops at 12 bits.
				if(lzw.nextCode >= lzw.codeLimit - lzw.earlyChange && this.lzw.codeSize < 12) {
					lzw.codeLimit <<= 1;
					this.lzw.codeSize += 1;
					lzw.codeMask = (1 << this.lzw.codeSize) - 1;
				}
			}
			// State is saved only on a normal exit, so a later call resumes mid-string.
			lzw.stackTop = tos;
			lzw.oldCode = oc;
			lzw.firstChar = fc;
		} catch(Exception e) {
			// Errors such as reading past the buffer are logged, and the bytes decoded so far are
			// returned.
			O2Log.e("LZW", "Decompress failed", e);
			O2Log.caughtException(e);
		}
		return result;
	}
	
	// Checks for the little-endian "II*\0" or big-endian "MM\0*" header
	public static boolean isTiff(byte[] b) {
		// A null array or one shorter than 4 bytes returns false before any byte is indexed.
		if(b == null || b.length < 4)
			return false;
		if(b[0] == 'I' && b[1] == 'I' && b[2] == 0x2a && b[3] == 0x00)
			return true;
		if(b[0] == 'M' && b[1] == 'M' && b[2] == 0x00 && b[3] == 0x2a)
			return true;
		return false;
	}
}
