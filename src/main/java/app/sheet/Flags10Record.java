/*
 * A record of ten flag bytes, read and written in one fixed order: A through G, then I, J and K.
 * flagA starts at 2 and the others at 0 until read fills them in.
 */
package app.sheet;

final class Flags10Record extends RefCountedObject {
    public byte flagA = (byte) 0;
    public byte flagB = (byte) 0;
    public byte flagC = (byte) 0;
    public byte flagD = (byte) 0;
    public byte flagE = (byte) 0;
    public byte flagF = (byte) 0;
    public byte flagG = (byte) 0;
    public byte flagI = (byte) 0;
    public byte flagJ = (byte) 0;
    public byte flagK = (byte) 0;

    public Flags10Record() {
        this.flagA = (byte) 2;
        this.flagB = (byte) 0;
        this.flagC = (byte) 0;
        this.flagD = (byte) 0;
        this.flagE = (byte) 0;
        this.flagF = (byte) 0;
        this.flagG = (byte) 0;
        this.flagI = (byte) 0;
        this.flagJ = (byte) 0;
        this.flagK = (byte) 0;
    }

    /**
     * Reads ten bytes in field order and always reports success, without checking what readByte
     * did.
     */
    public final boolean read(ByteArrayStream from) {
        this.flagA = CurrencySymbols.readByte(from);
        this.flagB = CurrencySymbols.readByte(from);
        this.flagC = CurrencySymbols.readByte(from);
        this.flagD = CurrencySymbols.readByte(from);
        this.flagE = CurrencySymbols.readByte(from);
        this.flagF = CurrencySymbols.readByte(from);
        this.flagG = CurrencySymbols.readByte(from);
        this.flagI = CurrencySymbols.readByte(from);
        this.flagJ = CurrencySymbols.readByte(from);
        this.flagK = CurrencySymbols.readByte(from);
        return true;
    }

    public final boolean write(BufferStream to) {
        // Writes in the same order that read uses, and a failed write stops the rest of the chain.
        return ((((((((CurrencySymbols.writeByte(to, this.flagA) && CurrencySymbols.writeByte(to, this.flagB)) && CurrencySymbols.writeByte(to, this.flagC)) && CurrencySymbols.writeByte(to, this.flagD)) && CurrencySymbols.writeByte(to, this.flagE)) && CurrencySymbols.writeByte(to, this.flagF)) && CurrencySymbols.writeByte(to, this.flagG)) && CurrencySymbols.writeByte(to, this.flagI)) && CurrencySymbols.writeByte(to, this.flagJ)) && CurrencySymbols.writeByte(to, this.flagK);
    }
}
