/*
 * Created by StringContainer for a CString header of instance 0.
 */
package app.sheet;

final class EmptyStringAtom extends CStringRecord2
{
    
    public EmptyStringAtom()
    {
        super((byte) 0, (char) 0);
        
    }
}
