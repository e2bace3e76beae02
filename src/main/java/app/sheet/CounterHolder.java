package app.sheet;

// Holds a count.
final class CounterHolder extends RefCountedObject
{
	public CounterHolder()
	{
		count = 0;
	}

	public int count = 0;
}
