package app.sheet;

public final class StreamHeader extends RefCountedObject {
    public char firstChar;
    public char secondChar;
    public boolean flag;
    public char kindA;
    public char kindB;
    public char kindC;
    public char kindD;
    public char kindE;
    public char kindF;
    public int[] offsets;
    public int offsetCount;
    public byte[] payload;
    public int payloadLength;
    public byte[] extra;

    public StreamHeader() {
        this.firstChar = '\u0000';
        this.secondChar = '\u0000';
        this.flag = false;
        this.kindA = '\u0000';
        this.kindB = '\u0000';
        this.kindC = '\u0000';
        this.kindD = '\u0000';
        this.kindE = '\u0000';
        this.kindF = '\u0000';
        this.offsets = null;
        this.offsetCount = 0;
        this.payload = null;
        this.payloadLength = 0;
        this.extra = null;
    }

    @Override
    public final void m() {
        this.offsets = null;
        this.payload = null;
        this.extra = null;
    }
}
