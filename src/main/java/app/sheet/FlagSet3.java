package app.sheet;

public class FlagSet3 extends RefCountedObject
{
    public boolean flagBit0;
    public boolean flagBit1;
    public boolean flagBit2;
    public boolean flagBit3;
    public boolean flagBit4;
    public boolean flagBit5;
    public boolean flagBit6;
    public boolean flagBit7;
    public boolean flagBit8;
    public boolean flagBit10;
    public boolean flagBit11;
    public boolean flagBit12;
    public boolean flagBit13;
    public boolean flagBit14;
    public boolean flagBit15;

    public FlagSet3() {
        this.flagBit0 = false;
        this.flagBit1 = false;
        this.flagBit2 = false;
        this.flagBit3 = false;
        this.flagBit4 = false;
        this.flagBit5 = false;
        this.flagBit6 = false;
        this.flagBit7 = false;
        this.flagBit8 = false;
        this.flagBit10 = false;
        this.flagBit11 = false;
        this.flagBit12 = false;
        this.flagBit13 = false;
        this.flagBit14 = false;
        this.flagBit15 = false;
    }

    @Override
    public void dispose() {
    }

    public boolean readFlags(final ByteArrayStream byteArrayStream) {
        final char flags = CurrencySymbols.readChar(byteArrayStream);
        this.flagBit0 = ((flags & '\u0001') != 0x0);
        this.flagBit1 = ((flags & '\u0002') != 0x0);
        this.flagBit2 = ((flags & '\u0004') != 0x0);
        this.flagBit3 = ((flags & '\b') != 0x0);
        this.flagBit4 = ((flags & '\u0010') != 0x0);
        this.flagBit5 = ((flags & ' ') != 0x0);
        this.flagBit6 = ((flags & '@') != 0x0);
        this.flagBit7 = ((flags & '\u0080') != 0x0);
        this.flagBit8 = ((flags & '\u0100') != 0x0);
        this.flagBit10 = ((flags & '\u0400') != 0x0);
        this.flagBit11 = ((flags & '\u0800') != 0x0);
        this.flagBit12 = ((flags & '\u1000') != 0x0);
        this.flagBit13 = ((flags & 0x2000) != 0x0);
        this.flagBit14 = ((flags & 0x4000) != 0x0);
        this.flagBit15 = ((flags & 0x8000) != 0x0);
        return true;
    }

    public boolean writeFlags(final BufferStream bufferStream) {
        final char c = (char)((this.flagBit0 ? 1 : 0) | (this.flagBit1 ? (1 << 1) : 0) | (this.flagBit2 ? (1 << 2) : 0) | (this.flagBit3 ? (1 << 3) : 0) | (this.flagBit4 ? (1 << 4) : 0) | (this.flagBit5 ? (1 << 5) : 0) | (this.flagBit6 ? (1 << 6) : 0) | (this.flagBit7 ? (1 << 7) : 0) | (this.flagBit8 ? (1 << 8) : 0) | (this.flagBit10 ? (1 << 10) : 0) | (this.flagBit11 ? (1 << 11) : 0) | (this.flagBit12 ? (1 << 12) : 0) | (this.flagBit13 ? (1 << 13) : 0) | (this.flagBit14 ? (1 << 14) : 0) | (this.flagBit15 ? (1 << 15) : 0));
        return CurrencySymbols.writeChar(bufferStream, c);
    }
}
