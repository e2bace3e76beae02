/*
 * Holds a binary record made of a 16-bit flag set followed by either four or eight char values,
 * and moves it between a reader and a writer. readRecordData picks the short or full form from the
 * length it is given. lengthFor reports that form back as 10 or 18 bytes. writeData emits the
 * fields in the order they were read, and hasFlag and setFlag work on the flag bits in between.
 */
package app.sheet;

final class FlaggedCharRecord
extends RecordNode {

    /**
     * Returns firstChar as it stands; nothing new is built.
     */
    public final char createBody() {
        return firstChar;
    }

    public final void setFirstChar(char value) {
        firstChar = value;
    }

    public final char getSecondChar() {
        return secondChar;
    }

    public final void setSecondChar(char c) {
        secondChar = c;
    }

    public FlaggedCharRecord() {
        // Every field starts at zero, and the record starts in the full, eight-value form until
        // configure or readRecordData changes it.
        shortForm = false;
        firstChar = '\000';
        secondChar = '\000';
        thirdChar = '\000';
        fourthChar = '\000';
        fifthChar = '\000';
        sixthChar = '\000';
        seventhChar = '\000';
        eighthChar = '\000';
        flags = '\000';
    }

    @Override
    public final void onRelease() {}

    // the arguments are ignored; fixed default values are set
    public final void configure(char c1, char c2, char c3, char c4, char c5, char c6) {
        // fourthChar, seventhChar and eighthChar keep whatever they held; the other fields and the
        // full form are reset.
        shortForm = false;
        firstChar = 0;
        secondChar = 0;
        thirdChar = '@';
        fifthChar = 0;
        sixthChar = 0;
        flags = 182;
    }

    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader binaryReader, int i) {
        // The flags come first and go through readCharSecond, unlike the values, so writeData must
        // keep both this order and this pairing.
        flags = CurrencySymbols.readCharSecond(binaryReader);
        firstChar = CurrencySymbols.readCharValue(binaryReader);
        secondChar = CurrencySymbols.readCharValue(binaryReader);
        thirdChar = CurrencySymbols.readCharValue(binaryReader);
        fourthChar = CurrencySymbols.readCharValue(binaryReader);
        // a 10-byte record has no last four values
        if (i == 10) {
            // In the short form seventhChar and eighthChar keep their earlier values, but
            // writeData does not emit them.
            shortForm = true;
            fifthChar = 0;
            sixthChar = 0;
        } else {
            // Any length other than exactly 10 reads all four further values.
            shortForm = false;
            fifthChar = CurrencySymbols.readCharValue(binaryReader);
            sixthChar = CurrencySymbols.readCharValue(binaryReader);
            seventhChar = CurrencySymbols.readCharValue(binaryReader);
            eighthChar = CurrencySymbols.readCharValue(binaryReader);
        }
        return true;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        // The sizes fit two bytes per field: flags plus four values make 10 bytes, and flags plus
        // eight make 18.
        if (shortForm) return 10;
        return 18;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader alignedReader) {
        // Each write runs only if every earlier one succeeded, so the first failure stops output
        // and makes the result false.
        int i1 = CurrencySymbols.writeCharSecond(alignedReader, flags) ? 1 : 0;
        int i2 = (i1 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, firstChar)) ? 0 : 1;
        int i3 = (i2 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, secondChar)) ? 0 : 1;
        int i4 = (i3 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, thirdChar)) ? 0 : 1;
        int i5 = (i4 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, fourthChar)) ? 0 : 1;
        // The ternary binds last, so this step fails when an earlier write failed, or when the
        // record is in full form and any of the last four writes fails; in short form it succeeds
        // without writing them.
        int i6 = (i5 == 0) || (!shortForm) && ((!CurrencySymbols.writeCharValue(alignedReader, fifthChar)) || (!CurrencySymbols.writeCharValue(alignedReader, sixthChar)) || (!CurrencySymbols.writeCharValue(alignedReader, seventhChar)) || (!CurrencySymbols.writeCharValue(alignedReader, eighthChar))) ? 0 : 1;
        return i6 != 0;
    }

    public final boolean hasFlag(char c) {
        // True only when every bit of c is set: flags 182 (binary 10110110) gives true for 4 and
        // false for 8, and a c of 0 always gives true.
        return (flags & c) == c;
    }

    public final void setFlag(char c, boolean b) {
        // c ^ 0xFFFFFFFF is the bitwise complement, so clearing keeps all other bits, and the char
        // cast drops the upper 16; setFlag(4, false) on 182 gives 178, and setFlag(8, true) gives
        // 190.
        if (b) flags = ((char)(flags | c));
        else flags = ((char)(flags & (c ^0xFFFFFFFF)));
    }

    /**
     * Set by the last read of a 10-byte record; it decides both lengthFor and how many values
     * writeData emits.
     */
    private boolean shortForm;

    private char firstChar;

    private char secondChar;

    private char thirdChar;

    private char fourthChar;

    private char fifthChar;

    private char sixthChar;

    private char seventhChar;

    private char eighthChar;

    private char flags;
}
