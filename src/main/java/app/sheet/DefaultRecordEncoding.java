package app.sheet;

public final class DefaultRecordEncoding extends CStringRecord2 {

    public DefaultRecordEncoding() {
        super((byte) 0, '\u0003');
    }

}
