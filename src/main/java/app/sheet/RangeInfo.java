/*
 * Plain data record holding start and end text, a timestamp style and a count.
 */
package app.sheet;

public class RangeInfo {
	public TextBuffer3 start;
	public TextBuffer3 end;
	public Timestamp style;
	public int count;
}
