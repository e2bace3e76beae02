package app.sheet;

/**
 * The line spacing of a paragraph layout: rule 1 scales the line by amount (a multiple; when
 * proportional, above and below the text alike), rule 2 sets an exact height and rule 3 a
 * minimum height.
 */
public final class TabState
{
	public static final int AUTO = 1;
	public static final int EXACT = 2;
	public static final int AT_LEAST = 3;

	public int rule;
	public float amount;
	public boolean proportional;

	public TabState(int rule, float amount, boolean proportional)
	{
		this.rule = rule;
		this.amount = amount;
		this.proportional = proportional;
	}
}
