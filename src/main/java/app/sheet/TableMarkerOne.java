package app.sheet;

final class TableMarkerOne extends ExtendedCStringRecord {
    public TableMarkerOne() {
        super((byte)0, '\u0001');
    }
}
