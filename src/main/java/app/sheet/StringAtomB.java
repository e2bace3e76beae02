/*
 * Created by StringContainer for a CString header of instance 2.
 */
package app.sheet;

final class StringAtomB extends CStringRecord2
{
    
    public StringAtomB()
    {
        super((byte) 0, (char) 2);
        
    }
}
