/*
 * Encodes one rule as a 16-bit RuleHeaderRecord word, a little-endian 16-bit flags value and an
 * optional group of four SentinelRecordHeader entries. readFrom and writeTo take and return a byte
 * position, which lets IndexedRuleRecord chain several rules in one buffer; computeSize gives the
 * matching byte count.
 */
package app.sheet;

public final class ExtendedRuleRecord extends RefCountedObject {
	public RuleHeaderRecord f__header;
	public char f__flags;
	public SentinelRecordHeader f__sentinel1;
	public SentinelRecordHeader f__sentinel2;
	public SentinelRecordHeader f__sentinel3;
	public SentinelRecordHeader f__sentinel4;

	public ExtendedRuleRecord() {
		f__header = new RuleHeaderRecord();
		f__flags = 0;
		f__sentinel1 = null;
		f__sentinel2 = null;
		f__sentinel3 = null;
		f__sentinel4 = null;
	}

	@Override
	public final void dispose() {
	    if (f__header != null) {
	    	f__header.release();
	        f__header = null;
	    }
	    if (f__sentinel1 != null) {
	    	f__sentinel1.release();
	        f__sentinel1 = null;
	    }
	    if (f__sentinel2 != null) {
	    	f__sentinel2.release();
	        f__sentinel2 = null;
	    }
	    if (f__sentinel3 != null) {
	    	f__sentinel3.release();
	        f__sentinel3 = null;
	    }
	    if (f__sentinel4 != null) {
	    	f__sentinel4.release();
	        f__sentinel4 = null;
	    }
	}

	/**
	 * Counts 4 bytes for header and flags, then 4 for each present sentinel; the first one sets
	 * size to 8 rather than adding. With all four present: 8 + 4 + 4 + 4 = 20.
	 */
	public final char computeSize() {
		char size = 4;
	    if (this.f__sentinel1 != null) {
	        size = 8;
	    }
	    if ((f__sentinel2 != null)) {
	        size += 4;
	    }
	    if ((f__sentinel3 != null)) {
	        size += 4;
	    }
	    if ((f__sentinel4 != null)) {
	        size += 4;
	    }
	    return size;
	}

	public final int readFrom(byte[] src, char limit, int pos) {

	    pos = f__header.readBits(src, pos);
	    this.f__flags = (char)((src[pos] & 255) + ((src[pos+1] & 255) << 8));
	    pos += 2;

	    // Sentinels are read only when bytes remain before limit after the flags, and then all
	    // four are parsed as a group, each starting where the previous one ended.
	    if (pos < limit) {
	        this.f__sentinel1 = new SentinelRecordHeader();
	        pos = this.f__sentinel1.parseHeader(src, pos);
	        this.f__sentinel2 = new SentinelRecordHeader();
	        pos = this.f__sentinel2.parseHeader(src, pos);
	        this.f__sentinel3 = new SentinelRecordHeader();
	        pos = this.f__sentinel3.parseHeader(src, pos);
	        this.f__sentinel4 = new SentinelRecordHeader();
	        pos = this.f__sentinel4.parseHeader(src, pos);
	    }
	    return pos;
	}

	public final int writeTo(byte[] dst, int pos) {

		pos = f__header.writeBits(dst, pos);
	    dst[pos] = (byte)(this.f__flags);
	    dst[pos + 1] = (byte)((this.f__flags >>> 8) & 255);
	    pos += 2;

	    // Only non-null sentinels are written, matching what computeSize counts.
	    if (f__sentinel1 != null) {
	        pos = f__sentinel1.encodeHeader(dst, pos);
	    }
	    if (f__sentinel2 != null) {
	        pos = f__sentinel2.encodeHeader(dst, pos);
	    }
	    if (f__sentinel3 != null) {
	        pos = f__sentinel3.encodeHeader(dst, pos);
	    }
	    if (f__sentinel4 != null) {
	        pos = f__sentinel4.encodeHeader(dst, pos);
	    }

	    return pos;
	}
}
