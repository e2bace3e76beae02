package app.sheet;

final class RecordList2 extends RecordNode {
    private char count = '\0';
    private ObjectList items = CurrencySymbols.newEmptyList();

    public RecordList2() {
    }

    @Override
    public final void onRelease() {
        CurrencySymbols.releaseAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
    }

    public final boolean read(BinaryReader in) {
        // The three leading values are read and skipped.
        CurrencySymbols.readCharValue(in);
        CurrencySymbols.readCharValue(in);
        CurrencySymbols.readCharValue(in);
        this.count = CurrencySymbols.readCharValue(in);
        CurrencySymbols.releaseAll(this.items);
        int i = 0;
        while (i < this.count) {
            ExtProperty item = new ExtProperty();
            item.read(in);
            CurrencySymbols.addItem(this.items, item, false);
            i++;
        }
        return true;
    }

    @Override
    public final int dataLength() {
        int length = 8;
        int size = CurrencySymbols.sizeOrZero(this.items);
        int i = 0;
        while (i < size) {
            length += ((ExtProperty) CurrencySymbols.itemAtRaw(this.items, i)).dataLength();
            i++;
        }
        return length;
    }

    public final boolean matches(AlignedReader out) {
        boolean ok = CurrencySymbols.writeCharValue(out, '\u0000');
        if (ok) {
            ok = CurrencySymbols.writeCharValue(out, '\uffff');
        }
        if (ok) {
            ok = CurrencySymbols.writeCharValue(out, '\u0000');
        }
        if (ok) {
            ok = CurrencySymbols.writeCharValue(out, this.count);
        }
        int size = CurrencySymbols.sizeOrZero(this.items);
        int i = 0;
        while (i < size) {
            ExtProperty item = (ExtProperty) CurrencySymbols.itemAtRaw(this.items, i);
            // Stops writing once a write has failed.
            ok = ok && item.write(out);
            i++;
        }
        return ok;
    }

    @Override
    public final RecordNode newInstance() {
        return new RecordList2();
    }

    @Override
    public final void attach(RecordNode r) {
        super.attach(r);
        RecordList2 rl = (RecordList2) r;
        this.count = rl.count;
        int size = CurrencySymbols.sizeOrZero(rl.items);
        int i = 0;
        while (i < size) {
            ExtProperty ep = (ExtProperty) CurrencySymbols.itemAtRaw(rl.items, i);
            ExtProperty ep2 = (ExtProperty) ep.newInstance();
            ep2.attach(ep);
            CurrencySymbols.addItem(this.items, ep2, false);
            i++;
        }
    }

    @Override
    public final boolean canAttach(RecordNode node) {
        boolean result = true;
        RecordList2 rl = (RecordList2) node;
        if (this.count == rl.count) {
            int size = CurrencySymbols.sizeOrZero(rl.items);
            int i = 0;
            while (i < size) {
                ExtProperty ep = (ExtProperty) CurrencySymbols.itemAtRaw(rl.items, i);
                if (!ep.canAttach((ExtProperty) CurrencySymbols.itemAtRaw(this.items, i))) {
                    return false;
                }
                i++;
            }
            return result;
        }
        result = false;
        return result;
    }
}
