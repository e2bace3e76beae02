package app.sheet;

public final class SixIntRecord extends DrawingRecord2 {
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
    public int reserved1 = 0;
    public int reserved2 = 0;

    public SixIntRecord() {
        super.setHeaderFields((byte) 1, '\u0000', '\uf012');
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
        this.reserved1 = 0;
        this.reserved2 = 0;
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean readBody(ByteArrayStream stream) {
        boolean success = super.readBody(stream);
        this.left = CurrencySymbols.readInt(stream);
        this.top = CurrencySymbols.readInt(stream);
        this.right = CurrencySymbols.readInt(stream);
        this.bottom = CurrencySymbols.readInt(stream);
        this.reserved1 = CurrencySymbols.readInt(stream);
        this.reserved2 = CurrencySymbols.readInt(stream);
        return success;
    }

    @Override
    public final int getBodySize() {
        int size = super.getBodySize();
        size += 4;
        size += 4;
        size += 4;
        size += 4;
        size += 4;
        size += 4;
        return size;
    }

    @Override
    public final boolean writeBody(BufferStream stream) {
        boolean success = super.writeBody(stream);
        success = (success && CurrencySymbols.matchesInt(stream, this.left));
        success = (success && CurrencySymbols.matchesInt(stream, this.top));
        success = (success && CurrencySymbols.matchesInt(stream, this.right));
        success = (success && CurrencySymbols.matchesInt(stream, this.bottom));
        success = (success && CurrencySymbols.matchesInt(stream, this.reserved1));
        success = (success && CurrencySymbols.matchesInt(stream, this.reserved2));
        return success;
    }
}
