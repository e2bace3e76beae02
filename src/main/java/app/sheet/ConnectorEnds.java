/*
 * A layer that retains two text references marking a connector's start and end. Each setter swaps
 * in a new reference, and dispose releases both.
 */
package app.sheet;

public final class ConnectorEnds extends Layer {

	private TextBuffer3 start = null;

	private TextBuffer3 end = null;

	public ConnectorEnds(RefCountedObject owner)
	{
		 super(owner);

		this.start = null;

		this.end = null;;
	}

	@Override
	public final void dispose()
	{
		if(this.start != null) {
			(this.start).release();

			this.start = null;
		}

		if(this.end != null) {
			(this.end).release();

			this.end = null;
		}
	}

	public final void setStart(TextBuffer3 value)
	{
		// Returning early on the same instance matters: otherwise releasing the current value
		// could free it before it is retained again.
		if(value == this.start) {
			return;
		}

		if(this.start != null) {
			(this.start).release();

			this.start = null;
		}

		// A null value leaves the slot empty; any other value is retained.
		this.start = (TextBuffer3)(value == null ? null : value.retain());
	}

	public final void setEnd(TextBuffer3 value)
	{
		// Uses the same same-instance guard as setStart.
		if(value == this.end) {
			return;
		}

		if(this.end != null) {
			(this.end).release();

			this.end = null;
		}

		this.end = (TextBuffer3)(value == null ? null : value.retain());
	}

	@Override
	public final int getKind()
	{
		return 0;
	}

	@Override
	public final boolean readFrom(BinaryReader reader, LinkedSource linked)
	{
		return true;
	}

	@Override
	public final boolean writeTo(AlignedReader writer, LinkedSource linked)
	{
		return true;
	}
}
