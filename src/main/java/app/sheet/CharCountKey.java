/*
 * Key pairing a character with a count; two keys count as the same when their counts match,
 * whatever their letters are.
 */
package app.sheet;

public final class CharCountKey extends ComparableItem
{
    @Override
    public final void dispose()
    {
    }

    @Override
    public final boolean isSameAs(ComparableItem ao)
    {
        CharCountKey other = (CharCountKey)ao;
        return count == other.count;
    }

    public CharCountKey(char c, int i)
    {
        letter = c;
        count = i;
    }

    public char letter = '\0';
    public int count = 0;
}
