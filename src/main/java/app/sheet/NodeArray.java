/*
 * Wraps an Object array of reference-counted items; size treats a null array as empty, and indexOf
 * scans from the end.
 */
package app.sheet;

public class NodeArray extends RefCountedObject
{
	protected Object[] items = null;

    public NodeArray()
    {
        items = null;
    }
    
    public NodeArray reset()
    {
		// Calls the base copy, discards its value and hands back this same instance, so copy
		// returns the receiver itself.
		super.copy();
    	return this;
    }

    public int size()
    {
    	return (items != null) ? items.length : 0;
    }

    public final RefCountedObject get(int index)
    {
    	return (RefCountedObject) items[index];
    }
    
    public final int indexOf(RefCountedObject item)
    {
    	// Integer.MAX_VALUE is returned when the item is absent; matching is by identity, so the
    	// last matching slot is found first.
    	int result = Integer.MAX_VALUE; 
        for (int i = size(); --i >= 0; )
        {
        	if (items[i] == item)
        	{
        		result = i;
        		break;
        	}
        }
        return result;
    }
    
    @Override
    public RefCountedObject copy()
    {
    	return reset();
    }
    
}
