/*
 * Holds a count, count + 1 16-bit values and a list of ExtendedRuleRecord entries, laid out as a
 * zero byte, an 8-bit count, the little-endian values, then each rule in turn. readFrom,
 * computeSize and writeTo follow that layout, and addEntry grows it in memory.
 */
package app.sheet;

public final class IndexedRuleRecord extends RefCountedObject {
	public char f_count;
	public short[] f_shorts;
	public ObjectList f_list;

	public IndexedRuleRecord() {
		f_count = 0;
		f_shorts = null;
		f_list = Bits.newEmptyList();
	}

	@Override
	public final void dispose() {
	    this.f_shorts = null;
	    Bits.releaseAll(this.f_list);
	    if (this.f_list != null) {
	        this.f_list.release();
	        f_list = null;
	    }
	}

	/**
	 * Each call raises f_count by one, rebuilds f_shorts with one more slot, copies the old values
	 * and puts shortB last; shortA is used only on the first call. Example: the first call gives
	 * [A, B], the second [A, B, B2].
	 */
	public final void addEntry(short shortA, short shortB, ExtendedRuleRecord newRule) {
	    f_count++;

	    // grow the buffer by one entry
	    short[] newBuffer = new short[f_count + 1];

	    if (this.f_count > 1) {
	        ArrayUtil.copyShorts(newBuffer, 0, this.f_shorts, 0, this.f_count);
	    } else {
	        newBuffer[0] = shortA;
	    }
	    this.f_shorts = null;
	    this.f_shorts = newBuffer;

	    Bits.addItem(this.f_list, newRule, false);
	    this.f_shorts[f_count] = shortB;
	}

	public final void readFrom(byte[] src, char limit) {

	    int pos = 0;
	    int end = Math.min((int) limit, src.length);
	    // Fewer than two usable bytes leave a record with count zero and a single zero value.
	    if (end < 2) {
	        this.f_count = 0;
	        this.f_shorts = new short[1];
	        return;
	    }

	    // first byte is skipped
	    pos++;
	    // 8-bit count
	    this.f_count = (char)(src[1] & 255);
	    pos++;

	    this.f_shorts = new short[this.f_count + 1];

	    // A truncated buffer ends this loop early, leaving the remaining values at zero.
	    for (int index = 0; index < this.f_count + 1; index++) {
	        if (pos + 2 > end) {
	            break;
	        }
	        short s = (short)(((src[pos] & 255) | ((src[pos+1] & 255) << 8)));
	        pos += 2;
	        this.f_shorts[index] = s;
	    }

	    for (int i = 0; i < this.f_count; i++) {
	        // A rule is parsed only while at least four bytes remain, so a short tail yields fewer
	        // rules than f_count.
	        if (pos + 4 > end) {
	            break;
	        }
	        ExtendedRuleRecord rule = new ExtendedRuleRecord();
	        pos = rule.readFrom(src, (char) end, pos);
	        Bits.addItem(this.f_list, rule, false);
	    }
	}

	public final char computeSize() {
	    char total = 2;

	    // Two bytes of prefix plus two per value: with f_count 2 this gives 2 + 6 = 8 before the
	    // rule sizes are added.
	    total = (char)(total + ((this.f_count + 1) << 1));

	    int count = Bits.sizeOrZero((NodeArray) this.f_list);
	    for (int index = 0; index < count; index++) {
	        ExtendedRuleRecord rule = (ExtendedRuleRecord)Bits.itemAtRaw(this.f_list, index);
	        total = (char)(total + rule.computeSize());
	    }
	    return total;
	}

	public final void writeTo(byte[] dst) {
	    int pos = 0;

	    dst[0] = 0;
	    pos++;
	    // The count is stored in one byte, so only its low eight bits are written.
	    dst[1] = (byte)(this.f_count);
	    pos++;

	    for (int index = 0; index < this.f_count + 1; index++) {
	        short s = this.f_shorts[index];
	        dst[pos] = (byte)(s);
	        dst[pos + 1] = (byte)((s >>> 8) & 255);
	        pos += 2;
	    }

	    int count = Bits.sizeOrZero((NodeArray) this.f_list);
	    for (int index = 0; index < count; index++) {
	        ExtendedRuleRecord rule = (ExtendedRuleRecord) Bits.itemAtRaw(this.f_list, index);
	        pos = rule.writeTo(dst, pos);
	    }
	}
}
