/*
 * String atom built with zero for both base arguments; serves as a named show's header.
 */
package app.sheet;

final class NamedShowHeaderAtom extends CStringRecord2
{
	public NamedShowHeaderAtom()
	{
		super((byte) 0, '\0');
	}
}
