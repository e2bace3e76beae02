/*
 * Extends ExtendedCStringRecord, passes zero for both constructor arguments and adds nothing.
 */
package app.sheet;

final class DefaultColorSchemeRecord extends ExtendedCStringRecord {
    public DefaultColorSchemeRecord() {
        super((byte) 0, (char) 0L);
    }
}
