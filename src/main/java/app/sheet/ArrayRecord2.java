/*
 * Reads and writes a record built with the RT_RecolorInfoAtom type code: a flags word of four
 * bits, two counts, a ThreeCharRecord, then firstCount + secondCount FlaggedRecord3 entries and
 * any trailing bytes up to props.length. acceptsWith fills the fields and the entry list from the
 * input, isEligibleWith writes them back in the same order, and getMode gives the byte size. The
 * ShapeTable context is passed on to each entry for reading and writing. The entry list is owned
 * here and is released with its items in dispose.
 */
package app.sheet;

final class ArrayRecord2 extends RecordBase
{
    private boolean hasFlag1 = false;
    private boolean hasFlag2 = false;
    private boolean hasFlag4 = false;
    private boolean hasFlag16 = false;
    private char firstCount = 0;
    private char secondCount = 0;
    private ThreeCharRecord record = null;
    private ObjectList entries = null;
    
    @Override
    public final void dispose()
    {
        if (this.record != null)
        {
            this.record.release();
            this.record = null;
        }
        CurrencySymbols.releaseAll(this.entries);
        if (this.entries != null)
        {
            this.entries.release();
            this.entries = null;
        }
    }
    
    public ArrayRecord2()
    {
        super((byte)0, '\000', (char)RecordType2.RT_RecolorInfoAtom.code);
        this.hasFlag1 = false;
        this.hasFlag2 = false;
        this.hasFlag4 = false;
        this.hasFlag16 = false;
        this.firstCount = 0;
        this.secondCount = 0;
        this.record = new ThreeCharRecord();
        this.entries = CurrencySymbols.newEmptyList();
    }
    
    @Override
    public final boolean acceptsWith(ByteArrayStream input, IdCounter context)
    {
        boolean result = true;
        ShapeTable converter = (ShapeTable)context;
        char flags = CurrencySymbols.readChar(input);
        // Only bits 1, 2, 4 and 0x10 are kept; any other bit set in the input is dropped and is
        // written back as zero.
        this.hasFlag1 = (0 != (1 & flags));
        this.hasFlag2 = (0 != (2 & flags));
        this.hasFlag4 = (0 != (4 & flags));
        this.hasFlag16 = (0 != (0x10 & flags));
        this.firstCount = CurrencySymbols.readCharValue(input);
        this.secondCount = CurrencySymbols.readCharValue(input);
        this.record.readFrom(input);
        // props.length must cover 12 fixed bytes (flags, two counts, the 6-byte record) plus 44 per
        // entry. For example, 2 + 1 entries need at least 12 + 132 = 144 bytes; with less, no
        // entry is read.
        if (this.props.length < 0xC + (0x2C * (this.firstCount + this.secondCount)))
        {
            return false;
        }
        for (int index = 0; index < this.firstCount + this.secondCount; index += 1)
        {
            FlaggedRecord3 entry = new FlaggedRecord3();
            // Once an entry fails, the && skips read for all later entries, but each is still
            // created and added, so the list length keeps matching the two counts.
            result = result && entry.read(input, converter);
            CurrencySymbols.addItem(this.entries, entry, false);
        }
        // Bytes past the entries, up to props.length, are skipped; for example, props.length 150
        // with 3 entries skips 150 - 144 = 6.
        input.skipBytes(this.props.length - (0xC + (0x2C * (this.firstCount + this.secondCount))));
        return result;
    }
    
    @Override
    public final boolean isEligibleWith(BufferStream output, IdCounter context)
    {
        ShapeTable converter = (ShapeTable)context;
        char flags = '\000';
        if (this.hasFlag1)
        {
            flags = (char)(flags | 1);
        }
        if (this.hasFlag2)
        {
            flags = (char)(flags | 2);
        }
        if (this.hasFlag4)
        {
            flags = (char)(flags | 4);
        }
        if (this.hasFlag16)
        {
            flags = (char)(flags | 0x10);
        }
        boolean result = CurrencySymbols.writeChar(output, flags);
        result = result && CurrencySymbols.writeCharValue(output, this.firstCount);
        result = result && CurrencySymbols.writeCharValue(output, this.secondCount);
        result = result && this.record.matches(output);
        // Entries are written from the list, but the padding below uses the stored counts, so the
        // list size must equal firstCount + secondCount.
        int count = CurrencySymbols.sizeOrZero(this.entries);
        for (int index = 0; index < count; index += 1)
        {
            FlaggedRecord3 entry = (FlaggedRecord3)CurrencySymbols.itemAtRaw(this.entries, index);
            result = result && entry.write(output, converter);
        }
        output.skipBytes(this.props.length - (0xC + (0x2C * (this.firstCount + this.secondCount))));
        return result;
    }
    
    @Override
    public final int getMode()
    {
        // Size is the base size plus 12 fixed bytes, each entry's own size16, and the same
        // trailing padding that isEligibleWith writes.
        int result = super.getMode();
        result += 2;
        result += 2;
        result += 2;
        result += 6;
        int count = CurrencySymbols.sizeOrZero(this.entries);
        for (int index = 0; index < count; index += 1)
        {
            FlaggedRecord3 entry = (FlaggedRecord3)CurrencySymbols.itemAtRaw(this.entries, index);
            result += entry.size16();
        }
        result += this.props.length - (0xC + (0x2C * (this.firstCount + this.secondCount)));
        return result;
    }
}
