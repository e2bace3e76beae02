package app.sheet;

/**
 * Passes 0 as the length and 2 as the atom type.
 */
final class DefaultCStringRecord extends CStringRecord2 {

	public DefaultCStringRecord() {
		super((byte)0, (char) 2);
	}
	
}
