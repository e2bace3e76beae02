/*
 * A mutable box so a method can hand a changed char back to its caller.
 */
package app.sheet;

public final class CharHolder
{
    
    public char value = '\0';


    public CharHolder()
    {
        
        value = '\0';
    }


    public CharHolder(char newValue)
    {
        
        this.value = newValue;
    }


    
}
