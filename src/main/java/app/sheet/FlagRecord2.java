/*
 * Holds eight char-sized flag values that are read from a BinaryReader and written back in one
 * fixed order, A through H. readFlags and matchFlags must keep that order in step so that a read
 * followed by a write reproduces the input.
 */
package app.sheet;

final class FlagRecord2 extends RefCountedObject {
    /**
     * There is nothing to release, because every field is a primitive char and not a
     * reference-counted object.
     */
    @Override
    public final void destroy() {
    }

    private char flagA = 0;
    private char flagB = 0;
    private char flagC = 0;
    private char flagD = 0;
    private char flagE = 0;
    private char flagF = 0;
    private char flagG = 0;
    private char flagH = 0;

    public FlagRecord2() {
        this.flagA = 0;
        this.flagB = 0;
        this.flagC = 0;
        this.flagD = 0;
        this.flagE = 0;
        this.flagF = 0;
        this.flagG = 0;
        this.flagH = 0;
    }

    /**
     * Reads the eight values in field order and always reports success.
     */
    public final boolean readFlags(BinaryReader reader) {
        this.flagA = CurrencySymbols.readCharSecond(reader);
        this.flagB = CurrencySymbols.readCharSecond(reader);
        this.flagC = CurrencySymbols.readCharSecond(reader);
        this.flagD = CurrencySymbols.readCharSecond(reader);
        this.flagE = CurrencySymbols.readCharSecond(reader);
        this.flagF = CurrencySymbols.readCharSecond(reader);
        this.flagG = CurrencySymbols.readCharSecond(reader);
        this.flagH = CurrencySymbols.readCharSecond(reader);
        return true;
    }

    /**
     * Writes the values in the same order readFlags uses. The && chain stops at the first failed
     * write, leaves the later flags unwritten and returns false.
     */
    public final boolean matchFlags(AlignedReader writer) {
        boolean b = CurrencySymbols.writeCharSecond(writer, this.flagA);
        b = b && CurrencySymbols.writeCharSecond(writer, this.flagB);
        b = b && CurrencySymbols.writeCharSecond(writer, this.flagC);
        b = b && CurrencySymbols.writeCharSecond(writer, this.flagD);
        b = b && CurrencySymbols.writeCharSecond(writer, this.flagE);
        b = b && CurrencySymbols.writeCharSecond(writer, this.flagF);
        b = b && CurrencySymbols.writeCharSecond(writer, this.flagG);
        return b && CurrencySymbols.writeCharSecond(writer, this.flagH);
    }
}
