package app.sheet;

/**
 * Slots 0 to 2 hold 1 to 3. Every other slot stays 0.
 */
public final class CoreTypeIndexMap {
	public static final int[] indexMap;
	static
	{
		indexMap = new int[FormatKind.values().length];
		// Each constant is read first, so a missing one is skipped
		try
		{
			int value = FormatKind.FIRST;
			indexMap[0] = 1;
		}
		catch (NoSuchFieldError e) {}
		try
		{
			int value = FormatKind.SECOND;
			indexMap[1] = 2;
		}
		catch (NoSuchFieldError e) {}
		try
		{
			int value = FormatKind.THIRD;
			indexMap[2] = 3;
		}
		catch (NoSuchFieldError e) {}
	}
}
