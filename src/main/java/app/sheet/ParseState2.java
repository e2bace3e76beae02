/*
 * Holds one int and two boolean flags for its caller, each with a plain getter and setter,
 * starting at 0 and false.
 */
package app.sheet;

final class ParseState2 extends ReferenceHolder4
{
    private int value = 0;
    private boolean flagD = false;
    private boolean flagE = false;
    
    public final int getValue()
    {
        return value;
    }
    
    public final void setValue(int v)
    {
        value = v;
    }
    
    public final boolean isFlagD()
    {
        return flagD;
    }
    
    public final void setFlagD(boolean f)
    {
        flagD = f;
    }
    
    public final boolean isFlagE()
    {
        return flagE;
    }
    
    public final void setFlagE(boolean f)
    {
        flagE = f;
    }
    
    public ParseState2()
    {
        super();
        value = 0;
        flagD = false;
        flagE = false;
    }
    
    @Override
    public final void dispose()
    {
    }
}
