/*
 * Keeps a counted reference to a NumberFormat6, along with the sheet it belongs to and dirty and
 * shared flags. Any format given to the constructor or to setReference is retained and the
 * previous one is released; dispose releases the current one. Null is accepted and stored as null.
 */
package app.sheet;

final class ReferenceHolder3 extends ParseOptions {
	public Sheet2 owner =	null;
	public NumberFormat6 reference =	null;
	public boolean dirty =	false;
	public boolean shared =	false;

	public ReferenceHolder3(Sheet2 owner, NumberFormat6 format, boolean shared)
	{
		this.owner =	owner;
		this.reference =	(NumberFormat6)(format == null ? null : format.retain());
		this.dirty =	false;
		this.shared = 	shared;
	}

	@Override
	public final void dispose() {
		if(this.reference != null)
		{
			this.reference.release();
			this.reference = 	null;
		}
	}

	public final void setReference(NumberFormat6 reference)
	{
		// The identity check keeps the same format from being released before it is retained
		// again.
		if(reference != this.reference)
		{
			if(this.reference != null)
			{
				this.reference.release();
				this.reference = 	null;
			}
			this.reference = 	(NumberFormat6)(reference == null ? null : reference.retain());
		}
	}

}
