package app.sheet;

/**
 * Plain data for a range: start and end values, style and count.
 */
public class RangeInfo {
	public StringValue start;
	public StringValue end;
	public Timestamp style;
	public int count;
}
