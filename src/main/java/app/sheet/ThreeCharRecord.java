/*
 * Holds three char values read in order from a byte-array stream and checks them, in the same
 * order, against a buffer stream. It extends a reference-counted base but owns nothing, so
 * onRelease is empty.
 */
package app.sheet;

final class ThreeCharRecord
extends RefCountedObject {

    public ThreeCharRecord() {
        firstChar = '\000';
        secondChar = '\000';
        thirdChar = '\000';
    }

    @Override
    public final void onRelease() {}

    public final boolean readFrom(ByteArrayStream byteArrayStream) {
        firstChar = CurrencySymbols.readCharFromArray(byteArrayStream);
        secondChar = CurrencySymbols.readCharFromArray(byteArrayStream);
        thirdChar = CurrencySymbols.readCharFromArray(byteArrayStream);
        // Returns true in every case.
        return true;
    }

    public final boolean matches(BufferStream bufferStream) {
        // Comparison stops at the first value that does not match. Later values are then not
        // compared, and the result is false.
        int i1 = CurrencySymbols.matchesChar(bufferStream, firstChar) ? 1 : 0;
        int i2 = (i1 == 0) || (!CurrencySymbols.matchesChar(bufferStream, secondChar)) ? 0 : 1;
        int i3 = ((i2 == 0) || (!CurrencySymbols.matchesChar(bufferStream, thirdChar))) ? 0 : 1;
        return i3 != 0;
    }

    private char firstChar;

    private char secondChar;

    private char thirdChar;
}
