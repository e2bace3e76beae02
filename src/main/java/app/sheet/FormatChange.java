package app.sheet;

/**
 * A tracked change of formatting only: the text of its range stays as it was and only its run or
 * paragraph properties changed. The page view tints such a range instead of marking it with a
 * change bar.
 */
public final class FormatChange extends BaseCursor
{
	private final int start;
	private final int length;

	/**
	 * A change over length characters from the document position start.
	 */
	public FormatChange(Slide store, int start, int length)
	{
		super(store);
		this.start = start;
		this.length = length;
	}

	@Override
	public final int startColumn()
	{
		return this.start;
	}

	@Override
	public final int columnSpan()
	{
		return this.length;
	}
}
