/*
 * Describes a cursor over a Slide store. Subclasses override startColumn, columnSpan, rowSpan,
 * getRow and clone, and the final methods are built on them. getRange asks the store for the span
 * from startColumn to startColumn plus columnSpan. getCellValue fetches the store's text for
 * getRow, and getText reduces that text to word initials. The base versions return 0, -1 or null,
 * so a plain instance asks for the range 0 to 0 and for row -1.
 */
package app.sheet;

public class BaseCursor extends RefCountedObject
{
    /**
     * Must be set before getRange, getCellValue or getText run, since they call it directly.
     */
    public Slide store = null;
    
	public BaseCursor(Slide store)
	{
		this.store = store;
	}

	@Override
	public void dispose()
	{
	}
	
	public BaseCursor clone()
	{
		return null;
	}

	public int startColumn()
	{
		return 0;
	}

	public int columnSpan()
	{
		return 0;
	}

	public final int endColumn()
	{	
		// Example: start 3 and span 2 give 5.
		return startColumn() + columnSpan();
	}
	
	public int rowSpan()
	{
		return 0;
	}
		
    public final TextRange getRange()
	{
		final int startColumn = startColumn();
        final int endColumn = startColumn + columnSpan();
		
		return store.createRange(startColumn, endColumn);
	}
	
	public int getRow()
	{
		return -1;
	}
	
	public final TextBuffer3 getCellValue()
	{
		final int cellIndex = getRow();
		
		return store.getTextStyleAt(cellIndex);
	}

	// Collects the first character of each whitespace-separated word, at most nine.
	public final TextBuffer3 getText()
	{
		final MutableText text = CurrencySymbols.newEmptyBuilder();

		final TextBuffer3 cellBuffer = getCellValue();
		final int len = CurrencySymbols.lengthOrZero(cellBuffer);
		
		boolean word = true;
		for (int i = 0; i < len; i++)
		{
			char c = CurrencySymbols.charAt(cellBuffer, i);
			// Tab through carriage return (0x9 to 0xD), space, en space and em space count as
			// separators, and each one starts a new word.
			if ((c >= 0x9 && c <= 0xD) || c == 0x20 || c == 0x2002 || c == 0x2003)
			{
				word = true;
			}
			else
			{
				if (word)
				{
					CurrencySymbols.appendChar(text, c);
					// Example: "big red fox" yields "brf"; the loop stops as soon as the ninth
					// initial is appended, so later words are ignored.
					if (CurrencySymbols.lengthOf((TextBuffer3) text) == 9)
						break;
					word = false;
				}
			}
		}
		
		return text;
	}
	
	public Timestamp getReference()
	{
		return null;
	}
	
	public TextBuffer3 getCell(int index)
	{
		return null;
	}
}
