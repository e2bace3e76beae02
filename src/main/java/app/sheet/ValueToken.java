/*
 * Base for constant value expressions: computeValue returns the token itself with one more
 * reference, which the caller must release.
 */
package app.sheet;

public class ValueToken extends Expression
{
    public ValueToken(RefCountedObject owner)
    {
        super(owner);
    }
    
    public ValueToken(RefCountedObject owner, ValueToken other)
    {
        super(owner, other);
    }
    
    @Override
    public final ValueToken computeValue(EvalContext ctx, ObjectList allArrays, ParenContext parens)
    {
        return this != null ? ((ValueToken) retain()) : (ValueToken) null;
    }
}
