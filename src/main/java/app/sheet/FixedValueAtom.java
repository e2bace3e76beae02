package app.sheet;

final class FixedValueAtom extends CStringRecord2
{
	public FixedValueAtom()
	{
		super((byte) 0, '\u0001');
	}
}
