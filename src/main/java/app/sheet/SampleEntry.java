/*
 * Reads the FourIntRecord layout for a sample entry: four skipped bytes, two ints, a BoundsBox of
 * sample sizes, a ColorRecord of chunk offsets, then four ints and two more. The four ints form
 * two offset/length pairs, measured from the record start, which are gathered into one payload.
 * pos is taken before the parent read, so the reader must be at the record start; afterwards it is
 * left at the end of the second part.
 */
package app.sheet;

public final class SampleEntry extends FourIntRecord {
    private BoundsBox sampleSizes;
    private ColorRecord chunkOffsets;

    public SampleEntry() {
        this.sampleSizes = null;
        this.chunkOffsets = null;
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
        int pos = reader.getPosition();
        boolean read = super.read(reader);
        CurrencySymbols.readByte(reader);
        CurrencySymbols.readByte(reader);
        CurrencySymbols.readByte(reader);
        CurrencySymbols.readByte(reader);
        this.firstValue = CurrencySymbols.readIntAlt(reader);
        this.secondValue = CurrencySymbols.readIntAlt(reader);
        // The nested tables are read only after a good header; ok is true only when both were
        // read, and their own results are ignored.
        boolean sizesRead = false;
        boolean readTables = read;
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
        // Reading goes on whatever ok is, so the offset table is always consumed.
        CurrencySymbols.readIntThird(reader);
        this.fifthValue = CurrencySymbols.readIntSecond(reader);
        this.sixthValue = CurrencySymbols.readIntSecond(reader);
        this.seventhValue = CurrencySymbols.readIntSecond(reader);
        this.eighthValue = CurrencySymbols.readIntSecond(reader);
        this.thirdValue = CurrencySymbols.readIntAlt(reader);
        this.fourthValue = CurrencySymbols.readIntAlt(reader);
        // fifthValue/sixthValue locate the first part and seventhValue/eighthValue the second; for
        // example, lengths 30 and 8 fill a 38-byte payload, with the second part starting at index
        // 30.
        this.payload = new byte[(this.sixthValue + this.eighthValue)];
        // both parts are stored at offsets relative to the start of the record
        reader.seek((long) (this.fifthValue + pos));
        CurrencySymbols.readBytesChecked(reader, this.payload, 0, this.sixthValue, true);
        reader.seek((long) (this.seventhValue + pos));
        CurrencySymbols.readBytesChecked(reader, this.payload, this.sixthValue, this.eighthValue, true);
        return ok;
    }

    @Override
    public final int size4() {
        // Reports the record as ending at the end of the second part, seventhValue + eighthValue;
        // the parent's size is not used.
        super.size4();
        return this.seventhValue + this.eighthValue;
    }
}
