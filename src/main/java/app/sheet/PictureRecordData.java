/*
 * Public fields with zero defaults and no logic of their own; release only drops the data array.
 */
package app.sheet;

public final class PictureRecordData extends RefCountedObject {
    public char firstChar = 0;
    public char secondChar = 0;
    public byte typeA = 0;
    public byte typeB = 0;
    public int count = 0;
    public byte[] data = null;
    public char flag = 0;
    
    public PictureRecordData()
    {
    	firstChar = 0;
        secondChar = 0;
        typeA = 0;
        typeB = 0;
        count = 0;
        data = null;
        flag = 0;
    }
    
    @Override
	public final void onRelease()
    {
        data = null;
    }
}
