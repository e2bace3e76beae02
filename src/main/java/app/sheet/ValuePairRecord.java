package app.sheet;

/**
 * Two ints, x then y (the point of a metafile blip header that gives the picture's size in EMUs);
 * read and write keep the same order.
 */
final class ValuePairRecord extends RefCountedObject {

    public @Override void onRelease() {
    }

    public int x = 0;
    public int y = 0;

    public ValuePairRecord() {
        x = 0;
        y = 0;
    }

    public boolean readFields(ByteArrayStream file) {
        x = CurrencySymbols.readIntFromStream(file);
        y = CurrencySymbols.readIntFromStream(file);
        return true;
    }

    public boolean verifyFields(BufferStream file) {
        return CurrencySymbols.writeIntToBuffer(file, x)
            && CurrencySymbols.writeIntToBuffer(file, y);
    }
}
