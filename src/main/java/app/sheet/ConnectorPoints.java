/*
 * A layer holding start and end IntFlag holders and a closed flag, which starts out true.
 * duplicate builds a new instance with the same owner and fills it through copyInto. copyInto
 * writes the values into the target's own holders rather than sharing them.
 */
package app.sheet;

public final class ConnectorPoints extends Layer {

	public IntFlag startPoint = null;

	public IntFlag endPoint = null;

	public boolean closed = false;

	public ConnectorPoints(RefCountedObject owner)
	{
		 super(owner);

		// Each instance owns its two holders, which setStartX and setEndX modify in place. After
		// dispose these fields are null, and those setters would throw NullPointerException.
		this.startPoint = new IntFlag();

		this.endPoint = new IntFlag();

		this.closed = true;
	}

	@Override
	public final void dispose()
	{
		if(this.startPoint != null) {
			(this.startPoint).release();

			this.startPoint = null;
		}

		if(this.endPoint != null) {
			(this.endPoint).release();

			this.endPoint = null;
		}
	}

	public final void setStartX(int value)
	{
		(this.startPoint).value = value;
	}

	public final void setEndX(int value)
	{
		(this.endPoint).value = value;
	}

	@Override
	public final Layer duplicate()
	{
		ConnectorPoints point = new ConnectorPoints(this.owner);

		Layer __return = null;

		this.copyInto(point);

		__return = point;

		return __return;
	}

	@Override
	public final void copyInto(Layer layer)
	{
		// The cast throws ClassCastException when the layer is not a ConnectorPoints.
		ConnectorPoints target = (ConnectorPoints)(layer);

		target.setStartX((this.startPoint).value);

		target.setEndX((this.endPoint).value);

		target.closed = this.closed;
	}
}
