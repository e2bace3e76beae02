/*
 * A final CharValueAtom that adds no behavior of its own.
 */
package app.sheet;

final class DefaultCharValueAtom extends CharValueAtom
{
    
    public DefaultCharValueAtom()
    {
        
    }
}
