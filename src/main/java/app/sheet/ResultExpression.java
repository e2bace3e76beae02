/*
 * Expression wrapping a ready result cell and a key text. It takes over the references passed to
 * its constructor without retaining them, compares instances by key text alone, and hands out
 * retained references from both getters.
 */
package app.sheet;

public final class ResultExpression extends ExpressionBase
{
    @Override
    public final void dispose()
    {
        if(result != null)
        {
            result.release();
            result = null;
        }
        if(key != null)
        {
            key.release();
            key = null;
        }
    }

    @Override
    public final ExpressionBase copy()
    {
        // The copy retains both references, so each instance releases its own in dispose.
        return new ResultExpression((Cell)(result == null ? null : result.retain()), (TextBuffer3)(key == null ? null : key.retain()));
    }

    @Override
    public final boolean isSameAs(ExpressionBase other)
    {
        // The result cell plays no part in the comparison, and the cast assumes the other
        // expression is also a ResultExpression.
        return CurrencySymbols.isSameText(key, ((ResultExpression)other).key);
    }

    @Override
    public final Cell getResult()
    {
        return (Cell)(result == null ? null : result.retain());
    }

    public final TextBuffer3 getKey()
    {
        return (TextBuffer3)(key == null ? null : key.retain());
    }

    public ResultExpression(Cell result, TextBuffer3 key)
    {
        this.result = result;
        this.key = key;
    }

    private Cell result = null;
    private TextBuffer3 key = null;
}
