/*
 * Constructs its base record with a zero byte and a zero char argument and adds nothing else.
 */
package app.sheet;

final class NullCodec extends CStringRecord2
{	
	// Constructors -------------------------------------------------------------

    public NullCodec()
    {
    	super((byte) 0, (char) 0);
	}
}
