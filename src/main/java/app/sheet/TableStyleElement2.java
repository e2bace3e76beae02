/*
 * Holds one style element: a range set, a size and an element type. On dispose it releases only
 * the range, since the size and type hold no references.
 */
package app.sheet;

final
class TableStyleElement2
extends RefCountedObject
{

 private ComponentSet range = null;
 /**
  * Both defaults are overwritten by the constructor's arguments.
  */
 private int size = 1;
 private TableStyleElement type = TableStyleElement._tst_wholeTable;

public
TableStyleElement2(ComponentSet range, int size, TableStyleElement type)
{

    this.range = range;
    this.size = size;
    this.type = type;

    
}

@Override
public final
void dispose()
{
    

    if (this.range != null)
    {
        this.range.release();
        this.range = null;
    }
    
    return;
}

public final
ComponentSet getRange()
{
    return this.range;
}

public final
int getSize()
{
    return this.size;
}

public final
TableStyleElement getType()
{
    return this.type;
}

} // public final class TableStyleElement2
