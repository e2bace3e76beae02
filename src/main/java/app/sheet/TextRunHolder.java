/*
 * Reference-counted holder for one TextRunRecord2 kept in its public run field.
 */
package app.sheet;

public final class TextRunHolder extends RefCountedObject
{
	public TextRunHolder( TextRunRecord2 runRefIn )
	{
		this.run = runRefIn;
	}

	/**
	 * Destructor.
	 */
	@Override
	public final void destroy()
	{
	}

	public TextRunRecord2 run = null;
}
