package app.sheet;

final class TableReservedRecord extends CStringRecord2 {
    public TableReservedRecord() {
        super((byte) 0, '\u0000');
    }
}
