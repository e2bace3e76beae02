/*
 * Record that only builds its CStringRecord2 base from a zero byte and a null character.
 */
package app.sheet;

final class DefaultRecord extends CStringRecord2 {
    
    public DefaultRecord() {
        super((byte) 0, '\0');
    }
}
