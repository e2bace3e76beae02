/*
 * Record for the document atom, holding two TextOffsetRecord sizes, an IntPair4, slide width and
 * height, a first slide number, a slide size type and four single-byte flags. acceptsWith reads
 * these fields in a fixed order and isEligibleWith writes them in the same order, so the two
 * methods must change together. The three sub-objects are made in the constructor and are released
 * and nulled in dispose. Reading or writing after dispose would therefore fail on a null.
 */
package app.sheet;

final class DocumentAtom extends RecordBase
{
    public TextOffsetRecord slideSize;
    public TextOffsetRecord notesSize;
    public IntPair4 colorScheme;
    public int slideWidth;
    public int slideHeight;
    public int firstSlideNumber;
    public SlideSizeType slideSizeType;
    public byte flagA;
    public byte flagB;
    public byte flagC;
    public byte flagD;

    public DocumentAtom() {
        super((byte)1, '\0', (char)RecordType2.RT_DocumentAtom.code);
        this.slideSize = null;
        this.notesSize = null;
        this.colorScheme = null;
        this.slideWidth = 0;
        this.slideHeight = 0;
        this.firstSlideNumber = 0;
        this.slideSizeType = SlideSizeType.SS_Screen;
        this.flagA = 0;
        this.flagB = 0;
        this.flagC = 0;
        this.flagD = 0;
        this.slideSize = new TextOffsetRecord();
        this.notesSize = new TextOffsetRecord();
        this.colorScheme = new IntPair4();
        this.slideWidth = 0;
        this.slideHeight = 0;
        this.firstSlideNumber = 0;
        this.slideSizeType = SlideSizeType.SS_Screen;
        this.flagA = 0;
        this.flagB = 0;
        this.flagC = 0;
        this.flagD = 0;
    }

    @Override
    public final void dispose() {
        if (this.slideSize != null) {
            this.slideSize.release();
            this.slideSize = null;
        }
        if (this.notesSize != null) {
            this.notesSize.release();
            this.notesSize = null;
        }
        if (this.colorScheme != null) {
            this.colorScheme.release();
            this.colorScheme = null;
        }
    }

    @Override
    public final boolean acceptsWith(final ByteArrayStream input, IdCounter ids) {
        this.slideSize.readAtom(input);
        this.notesSize.readAtom(input);
        this.colorScheme.read(input);
        // Width and height are read as ints and the next two values as chars, so firstSlideNumber
        // lies between 0 and 65535.
        this.slideWidth = CurrencySymbols.readInt(input);
        this.slideHeight = CurrencySymbols.readInt(input);
        this.firstSlideNumber = CurrencySymbols.readChar(input);
        this.slideSizeType = SlideSizeType.fromValue(CurrencySymbols.readChar(input));
        this.flagA = CurrencySymbols.readByte(input);
        this.flagB = CurrencySymbols.readByte(input);
        this.flagC = CurrencySymbols.readByte(input);
        this.flagD = CurrencySymbols.readByte(input);
        // Always reports success, because the return values of the read calls are not checked.
        return true;
    }

    @Override
    public final boolean isEligibleWith(final BufferStream output, IdCounter ids) {
        // Each write runs only when every write before it succeeded, so the first failure skips
        // the rest and gives false. For example, a failed notesSize write skips the colorScheme
        // write and everything after it.
        final int step1 = this.slideSize.writeAtom(output) ? 1 : 0;
        final boolean success = step1 != 0 && this.notesSize.writeAtom(output);
        final boolean step2 = success && this.colorScheme.write(output);
        final boolean step3 = step2 && CurrencySymbols.writeInt(output, this.slideWidth);
        final boolean step4 = step3 && CurrencySymbols.writeInt(output, this.slideHeight);
        // The int is narrowed to a char, so only its low 16 bits are written: 65537 would be
        // written as 1.
        final boolean step5 = step4 && CurrencySymbols.writeChar(output, (char)this.firstSlideNumber);
        final boolean step6 = step5 && CurrencySymbols.writeChar(output, (char)this.slideSizeType.value);
        final boolean step7 = step6 && CurrencySymbols.writeByte(output, this.flagA);
        final boolean step8 = step7 && CurrencySymbols.writeByte(output, this.flagB);
        final boolean step9 = step8 && CurrencySymbols.writeByte(output, this.flagC);
        return step9 && CurrencySymbols.writeByte(output, this.flagD);
    }
}
