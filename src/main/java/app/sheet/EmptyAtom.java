/*
 * CStringRecord2 preset with the constructor values 0 and 2, and no state of its own.
 */
package app.sheet;

final class EmptyAtom extends CStringRecord2 {

    public EmptyAtom() {
        super((byte) 0, (char) 2);
    }

}
