/*
 * A CStringRecord2 whose two constructor arguments are both zero; it adds no behaviour.
 */
package app.sheet;

final class PlaceholderRecord4 extends CStringRecord2 {
    public PlaceholderRecord4() {
        super((byte) 0, '\000');
    }
}
