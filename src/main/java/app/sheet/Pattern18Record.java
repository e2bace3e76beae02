/*
 * Holds a fixed-size binary record of four char values, a marker and four more char values.
 * readRecordData fills the nine fields in that order, and writeData emits them in the same order,
 * with the marker going through the writeCharSecond pairing. lengthFor reports 18 bytes whatever
 * the contents, and configure replaces every field with fixed defaults.
 */
package app.sheet;

final class Pattern18Record
extends RecordNode {

    public final void setFifthChar(char c) {
        fifthChar = c;
    }

    public final void setSeventhChar(char c) {
        seventhChar = c;
    }

    public Pattern18Record() {
        // Every field starts at zero until configure or readRecordData sets it.
        marker = '\000';
        firstChar = '\000';
        secondChar = '\000';
        thirdChar = '\000';
        fourthChar = '\000';
        fifthChar = '\000';
        sixthChar = '\000';
        seventhChar = '\000';
        eighthChar = '\000';
    }

    @Override
    public final void onRelease() {}

    // the arguments are ignored; fixed default values are set
    public final void configure(char c1, char c2, char c3, char c4, char c5, char c6, char c7, char c8, char c9) {
        // All nine fields are assigned here, so no value from an earlier read survives this call.
        firstChar = 0;
        secondChar = 0;
        thirdChar = '\u6400';
        fourthChar = '\u391c';
        fifthChar = 0;
        sixthChar = 0;
        seventhChar = '\001';
        eighthChar = '\u01f4';
        marker = '8';
    }

    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader binaryReader, int i) {
        firstChar = CurrencySymbols.readCharValue(binaryReader);
        secondChar = CurrencySymbols.readCharValue(binaryReader);
        thirdChar = CurrencySymbols.readCharValue(binaryReader);
        fourthChar = CurrencySymbols.readCharValue(binaryReader);
        // The marker sits between the fourth and fifth values and is read with readCharSecond.
        // writeData must use the same position and writeCharSecond, or the written layout no
        // longer matches what was read.
        marker = CurrencySymbols.readCharSecond(binaryReader);
        fifthChar = CurrencySymbols.readCharValue(binaryReader);
        sixthChar = CurrencySymbols.readCharValue(binaryReader);
        seventhChar = CurrencySymbols.readCharValue(binaryReader);
        eighthChar = CurrencySymbols.readCharValue(binaryReader);
        return true;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        // The i passed to readRecordData is not consulted. The length is always 18 bytes, which
        // fits nine two-byte fields.
        return 18;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader alignedReader) {
        // Each write happens only if all earlier ones succeeded. The first failure stops output
        // and makes the method return false, with no sign of which field failed.
        int i1 = CurrencySymbols.writeCharValue(alignedReader, firstChar) ? 1 : 0;
        int i2 = (i1 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, secondChar)) ? 0 : 1;
        int i3 = (i2 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, thirdChar)) ? 0 : 1;
        int i4 = (i3 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, fourthChar)) ? 0 : 1;
        int i5 = (i4 == 0) || (!CurrencySymbols.writeCharSecond(alignedReader, marker)) ? 0 : 1;
        int i6 = (i5 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, fifthChar)) ? 0 : 1;
        int i7 = (i6 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, sixthChar)) ? 0 : 1;
        int i8 = (i7 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, seventhChar)) ? 0 : 1;
        int i9 = (i8 == 0) || (!CurrencySymbols.writeCharValue(alignedReader, eighthChar)) ? 0 : 1;
        return i9 != 0;
    }

    private char marker;

    private char firstChar;

    private char secondChar;

    private char thirdChar;

    private char fourthChar;

    private char fifthChar;

    private char sixthChar;

    private char seventhChar;

    private char eighthChar;
}
