/*
 * Public class with no state; its only constructor takes an IntPair and keeps nothing.
 */
package app.sheet;

public final class DrawingEffectHolder
{
    public DrawingEffectHolder(IntPair pair)
    {
    }
}
