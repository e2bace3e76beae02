/*
 * Appends an extended flag set after the FlagRecord fields; the set is read only if the parent
 * read succeeded and written only if the parent write did.
 */
package app.sheet;

public class ResourceRecord extends FlagRecord
{
	public ExtendedFlagSet resource = null;

	public ResourceRecord()
	{
		resource = new ExtendedFlagSet();
	}

	@Override
	public void releaseFields()
	{
		if (resource != null)
		{
			resource.release();
			resource = null;
		}
	}

	public final boolean readResource(ByteArrayStream s)
	{
		boolean base = super.readFrom(s);
		return base && resource.readFlags(s);
	}

	public final boolean writeResource(BufferStream o)
	{
		boolean base = writeTo(o);
		return base && resource.writeFlags(o);
	}

}
