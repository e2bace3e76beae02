/*
 * Tracks how many beginDrawing calls next has made on a PathCanvas, and skip undoes them by
 * calling endDrawing once for each level it drops.
 */
package app.sheet;

public final class CountedCursor extends RefCountedObject
{
	private PathCanvas source;
	private int count;
	
	public CountedCursor(PathCanvas source)
	{
		super();
		this.source = null;
		this.count = 0;
		this.source = source;
		this.count = 0;
	}

	@Override
	public final void dispose()
	{
		return;
	}
	
	public final void next()
	{
		source.beginDrawing();
		count++;
	}
	
	public final void skip(int toPosition)
	{
		int i = toPosition;
		// A negative target ends that many levels outright, e.g. -2 calls endDrawing twice and
		// lowers count by 2. A target below count drops down to it, e.g. 1 with count 3 ends two
		// levels. A target at or above count does nothing.
		if (i < 0) {
			do {
				source.endDrawing();
				count--;
				i++;
			} while (i < 0);
		}
		else if (i < count) {
			int countToTarget = count - i;
			
			while (countToTarget-- > 0) {
				source.endDrawing();
				count--;
			}
		}
	}
	
	
}
