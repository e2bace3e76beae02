package app.sheet;

/**
 * orders table style elements by their type code, larger codes first.
 */
final
class TableStyleElementComparator
extends ObjectComparator
{


public
TableStyleElementComparator()
{
}

/**
 * Returns 1 when the first code is smaller and -1 when it is larger. For codes 3 and 5 the element
 * with 5 sorts first. Equal codes compare as 0.
 */
@Override
public final
int compare(RefCountedObject object1, RefCountedObject object2)
{
    int result = 0;
    TableStyleElement2 element1 = null;
    TableStyleElement2 element2 = null;
    TableStyleElement t1 = null;
    TableStyleElement t2 = null;
    int code1 = 0;
    int code2 = 0;

    element1 = (TableStyleElement2)object1;
    element2 = (TableStyleElement2)object2;

    t1 = element1.getType();
    code1 = t1.index;

    t2 = element2.getType();
    code2 = t2.index;

    // note: a numerically smaller code sorts after a larger one
    if (code1 < code2)
    {
        result = 1;
    }
    else if (code1 > code2)
    {
        result = -1;
    }

    return result;
}

} // public final class TableStyleElementComparator
