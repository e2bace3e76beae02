/*
 * ListFieldRecord variant that reports record code 0x812 instead of 0x875 and whose dispose does
 * no work.
 */
package app.sheet;

final class DerivedListFieldRecord extends ListFieldRecord {
    
    public DerivedListFieldRecord() {
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final char recordCode() {
        return 0x812;
    }
}
