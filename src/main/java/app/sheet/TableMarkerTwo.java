package app.sheet;

final class TableMarkerTwo extends ExtendedCStringRecord {
    public TableMarkerTwo() {
        super((byte)0, '\u0001');
    }
}
