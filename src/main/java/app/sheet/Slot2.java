package app.sheet;

/**Holder for a single renderer reference. */
public final class Slot2
{
	/**
	 * Starts null in both constructors, and nothing here ever sets it.
	 */
	public RefCountedObject renderer = null;


	public Slot2()
	{
		// object fields already default to a null renderer
	}

	/* The source argument is ignored; the slot starts empty. */
	public Slot2(RefCountedObject source)
	{
		this.renderer = null;
	}
}
