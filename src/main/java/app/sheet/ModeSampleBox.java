/*
 * Reads a FourIntRecord layout followed by a mode, two ints, a BoundsBox of sample sizes, a
 * ColorRecord of chunk offsets, and four ints that give the lengths of a two-part payload. Unlike
 * SampleEntry, it reads both parts back to back from the current position instead of seeking to
 * stored offsets. firstValue through eighthValue, payload, right and bottom are inherited fields.
 */
package app.sheet;

public final class ModeSampleBox extends FourIntRecord {
    public int mode;
    public BoundsBox sampleSizes;
    private ColorRecord chunkOffsets;

    public ModeSampleBox() {
        this.mode = 0;
        this.sampleSizes = null;
        this.chunkOffsets = null;
        this.mode = 0;
        this.sampleSizes = new BoundsBox();
        this.chunkOffsets = new ColorRecord();
    }

    @Override
    public final void dispose() {
        if (this.sampleSizes != null) {
            this.sampleSizes.release();
            this.sampleSizes = null;
        }
        if (this.chunkOffsets != null) {
            this.chunkOffsets.release();
            this.chunkOffsets = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean offsetsRead;
        boolean ok = false;
        boolean headerRead = super.read(reader);
        this.mode = CurrencySymbols.readIntThird(reader);
        this.firstValue = CurrencySymbols.readIntAlt(reader);
        this.secondValue = CurrencySymbols.readIntAlt(reader);
        // The two nested tables are read only after a good header; ok ends true only when both
        // branches ran, and the nested reads' own results are not consulted.
        boolean sizesRead = false;
        boolean readTables = headerRead;
        if (readTables) {
            this.sampleSizes.read(reader);
            sizesRead = true;
        }
        if (sizesRead) {
            this.chunkOffsets.read(reader);
            offsetsRead = true;
        } else {
            offsetsRead = false;
        }
        if (offsetsRead) {
            ok = true;
        }
        // The trailing fields are read whatever ok is, so the position always moves past them.
        CurrencySymbols.readIntThird(reader);
        this.fifthValue = CurrencySymbols.readIntSecond(reader);
        this.sixthValue = CurrencySymbols.readIntSecond(reader);
        this.seventhValue = CurrencySymbols.readIntSecond(reader);
        this.eighthValue = CurrencySymbols.readIntSecond(reader);
        // The buffer holds sixthValue bytes and then eighthValue bytes; for example, 10 and 6 give
        // a 16-byte payload whose second part starts at index 10.
        this.payload = new byte[(this.sixthValue + this.eighthValue)];
        CurrencySymbols.readBytesChecked(reader, this.payload, 0, this.sixthValue, true);
        CurrencySymbols.readBytesChecked(reader, this.payload, this.sixthValue, this.eighthValue, true);
        // thirdValue and fourthValue are copied from the inherited right and bottom after all
        // reads are done.
        this.thirdValue = this.right;
        this.fourthValue = this.bottom;
        return ok;
    }

    @Override
    public final int size4() {
        // The parent's size is computed but not used; the record is reported as ending at
        // seventhValue + eighthValue.
        super.size4();
        return this.seventhValue + this.eighthValue;
    }
}
