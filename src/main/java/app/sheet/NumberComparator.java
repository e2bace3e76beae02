/*
 * Compares objects as text buffers, giving 1 or −1 only when compareTo returns exactly that, else
 * 0.
 */
package app.sheet;

final class NumberComparator extends ObjectComparator
{
	@Override
	public final int compare(RefCountedObject first, RefCountedObject second)
	{
		int result = 0;
		int cmp;
		if ((cmp = ((TextBuffer3) first).compareTo(
				((TextBuffer3) second))) == 1)
			result = 1;
		else if (cmp == -1)
			result = -1;
		return result;
	}
}
