/*
 * Converts two optional value/flag pairs and a fill pattern to and from a byte array. writeTo
 * emits two presence bytes, then each present pair, then the pattern's code byte. readFrom
 * consumes that same layout and advances one shared position holder. getSerializedSize gives the
 * byte count that layout needs, and copy fills a fresh instance through copyFrom.
 */
package app.sheet;

/**
 * Two optional value/flag pairs and a fill pattern, with byte serialization.
 */
public final class Decoration extends RefCountedObject {
    private IntFlag first;
    private IntFlag second;
    private FillPattern style;



    public final IntFlag getFirst() {
        return this.first;
    }
    public final void setFirst(IntFlag value) {
        this.first = value;
    }

    public final IntFlag getSecond() {
        return this.second;
    }
    public final void setSecond(IntFlag value) {
        this.second = value;
    }

    public final FillPattern getStyle() {
        return this.style;
    }
    public final void setStyle(FillPattern value) {
        this.style = value;
    }


    /**
     * With both pairs absent, the instance serializes to just three bytes: two zero presence bytes
     * and the pattern code.
     */
    public Decoration() {
        this.first = null;
        this.second = null;
        this.style = FillPattern._dspt_clear;
    }

    /**
     * Both pairs are always created here, so the serialized form holds 13 bytes.
     */
    public Decoration(int thickness, int space, boolean ignoreFirst, boolean ignoreSecond, FillPattern decorationStyle) {
        IntFlag f = new IntFlag();
        f.value = thickness;
        f.flag = ignoreFirst;
        this.first = f;

        IntFlag s = new IntFlag();
        s.value = space;
        s.flag = ignoreSecond;
        this.second = s;

        this.style = decorationStyle;
    }

    /**
     * Only the pairs are dropped; the pattern keeps its value.
     */
    @Override public final void dispose() {
        this.first = null;
        this.second = null;
    }

    public final Decoration copy() {
        Decoration copy = new Decoration();
        // copyFrom writes this decoration's values into its argument, so the new instance receives
        // them, including fresh copies of each pair.
        this.copyFrom(copy);
        return copy;
    }

    /**
     * Copies this decoration's values into b.
     */
    public final void copyFrom(Decoration b) {
        b.first = this.first == null ? null : this.first.copy();
        b.second = this.second == null ? null : this.second.copy();
        b.style = this.style;
    }

    public final int getSerializedSize() {
        // two presence bytes, each present item, then the style byte
        int length = 2;
        // The jump from 2 to 7 implies five bytes per pair; with both present, the size is 2+5+5+1
        // = 13.
        if (this.first != null) { length = 7; }
        if (this.second != null) { length += 5; }
        length += 1;
        return length;
    }

    public final void readFrom(byte[] array, IntHolder position) {
        boolean firstValued = (array[position.value] != 0);
        if (position != null) { position.value++; }
        boolean secondValued = (array[position.value] != 0);
        if (position != null) { position.value++; }

        Decoration bFirst = this;
        IntFlag fItem = this.first;
        // An existing pair object is reused and overwritten; a zero presence byte discards it.
        if (firstValued) {
            if (fItem == null) {
                fItem = new IntFlag();
                bFirst.first = fItem;
            }
            fItem.read(array, position);
        } else {
            bFirst.first = null;
        }
        Decoration bSecond = this;
        IntFlag sItem = this.second;
        if (secondValued) {
            if (sItem == null) {
                sItem = new IntFlag();
                bSecond.second = sItem;
            }
            sItem.read(array, position);
        } else {
            bSecond.second = null;
        }

        // The pattern byte comes after both pairs, matching the order in writeTo.
        this.style = FillPattern.fromCode(array[position.value]);
        if (position != null) { position.value++; }
    }

    public final void writeTo(byte[] array, IntHolder position) {
        IntFlag fItem = this.first;
        IntFlag sItem = this.second;
        array[position.value] = (byte)((fItem != null) ? 1 : 0);
        if (position != null) { position.value++; }
        array[position.value] = (byte)((sItem != null) ? 1 : 0);
        if (position != null) { position.value++; }
        // Pairs follow both presence bytes, so readFrom can know which pairs to expect before
        // reading them.
        if (fItem != null) { fItem.write(array, position); }
        if (sItem != null) { sItem.write(array, position); }

        int sv = this.style.code;
        array[position.value] = (byte)sv;
        if (position != null) { position.value++; }
    }
}
