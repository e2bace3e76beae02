/*
 * Holds a single int array reference, which dispose drops.
 */
package app.sheet;

final class IntArrayHolder extends IntArgRecord
{
	public int[] values = null; 
	
	public IntArrayHolder()
	{
		values = null;
	}
	
	@Override
	public final void dispose()
	{
		values = null;
	}
}
