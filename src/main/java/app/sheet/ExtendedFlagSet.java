package app.sheet;

public class ExtendedFlagSet extends FlagSet3
{
    public boolean extFlagBit0;
    public boolean extFlagBit1;
    public boolean extFlagBit2;
    public boolean extFlagBit3;
    public boolean extFlagBit4;
    public boolean extFlagBit5;
    public boolean extFlagBit6;
    public boolean extFlagBit7;
    public boolean extFlagBit8;
    public boolean extFlagBit9;
    public boolean extFlagBit10;
    public boolean extFlagBit11;
    public boolean extFlagBit12;
    public boolean extFlagBit13;
    public boolean extFlagBit14;
    public boolean extFlagBit15;

    public ExtendedFlagSet() {
        this.extFlagBit0 = false;
        this.extFlagBit1 = false;
        this.extFlagBit2 = false;
        this.extFlagBit3 = false;
        this.extFlagBit4 = false;
        this.extFlagBit5 = false;
        this.extFlagBit6 = false;
        this.extFlagBit7 = false;
        this.extFlagBit8 = false;
        this.extFlagBit9 = false;
        this.extFlagBit10 = false;
        this.extFlagBit11 = false;
        this.extFlagBit12 = false;
        this.extFlagBit13 = false;
        this.extFlagBit14 = false;
        this.extFlagBit15 = false;
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean readFlags(final ByteArrayStream byteArrayStream) {
        final boolean b = super.readFlags(byteArrayStream);
        final char flags = CurrencySymbols.readChar(byteArrayStream);
        this.extFlagBit0 = ((flags & '\u0001') != 0x0);
        this.extFlagBit1 = ((flags & '\u0002') != 0x0);
        this.extFlagBit2 = ((flags & '\u0004') != 0x0);
        this.extFlagBit3 = ((flags & '\b') != 0x0);
        this.extFlagBit4 = ((flags & '\u0010') != 0x0);
        this.extFlagBit5 = ((flags & ' ') != 0x0);
        this.extFlagBit6 = ((flags & '@') != 0x0);
        this.extFlagBit7 = ((flags & '\u0080') != 0x0);
        this.extFlagBit8 = ((flags & '\u0100') != 0x0);
        this.extFlagBit9 = ((flags & '\u0200') != 0x0);
        this.extFlagBit10 = ((flags & '\u0400') != 0x0);
        this.extFlagBit11 = ((flags & '\u0800') != 0x0);
        this.extFlagBit12 = ((flags & '\u1000') != 0x0);
        this.extFlagBit13 = ((flags & 0x2000) != 0x0);
        this.extFlagBit14 = ((flags & 0x4000) != 0x0);
        this.extFlagBit15 = ((flags & 0x8000) != 0x0);
        return b;
    }

    @Override
    public boolean writeFlags(final BufferStream bufferStream) {
        final boolean b = super.writeFlags(bufferStream);
        final char c = (char)((this.extFlagBit0 ? 1 : 0) | (this.extFlagBit1 ? 2 : 0) | (this.extFlagBit2 ? 4 : 0) | (this.extFlagBit3 ? 8 : 0) | (this.extFlagBit4 ? 16 : 0) | (this.extFlagBit5 ? 32 : 0) | (this.extFlagBit6 ? 64 : 0) | (this.extFlagBit7 ? 128 : 0) | (this.extFlagBit8 ? 256 : 0) | (this.extFlagBit9 ? 512 : 0) | (this.extFlagBit10 ? 1024 : 0) | (this.extFlagBit11 ? 2048 : 0) | (this.extFlagBit12 ? 4096 : 0) | (this.extFlagBit13 ? 8192 : 0) | (this.extFlagBit14 ? 16384 : 0) | (this.extFlagBit15 ? 32768 : 0));
        boolean b2 = false;
        if (b) {
            b2 = CurrencySymbols.writeChar(bufferStream, c);
        }
        return b2;
    }
}
