/*
 * IntArgRecord that adds a public short value, zero at construction.
 */
package app.sheet;

final class ShortRecord4 extends IntArgRecord {

	public short value = 0;

	@Override
	public final void dispose()
	{
		return;
	}

	public ShortRecord4() {
		value = 0;
	}
}
