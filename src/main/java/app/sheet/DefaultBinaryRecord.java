/*
 * An ExtendedCStringRecord built with fixed constructor values and no behaviour of its own.
 */
package app.sheet;

final class DefaultBinaryRecord extends ExtendedCStringRecord {

    public DefaultBinaryRecord() {
        super((byte) 0, '\3');
    }
}
