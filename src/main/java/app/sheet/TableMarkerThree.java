package app.sheet;

final class TableMarkerThree extends ExtendedCStringRecord {
    public TableMarkerThree() {
        super((byte)0, '\u0002');
    }
}
