/*
 * Describes a table style: its name, a list of style elements and four stripe sizes that default
 * to 1. Adding an element records it in the list and, when its type is one of the four stripe
 * types, copies its size into the matching stripe field. sortElements reorders the list with
 * TableStyleElementComparator, which places larger type codes first.
 */
package app.sheet;

final
class TableStyle3
extends RefCountedObject
{

 private TextBuffer3 styleName = null;
 private ObjectList elements = null;
 private int firstRowStripe = 1;
 private int secondRowStripe = 1;
 private int firstColumnStripe = 1;
 private int secondColumnStripe = 1;

public
TableStyle3(TextBuffer3 styleName)
{

    this.styleName = styleName;
    this.elements = CurrencySymbols.newEmptyList();
    this.firstRowStripe = 1;
    this.secondRowStripe = 1;
    this.firstColumnStripe = 1;
    this.secondColumnStripe = 1;

    
}

@Override
public final
void dispose()
{
    

    if (this.styleName != null)
    {
        this.styleName.release();
        this.styleName = null;
    }
    
    CurrencySymbols.releaseAll(this.elements);
    if (this.elements != null)
    {
        this.elements.release();
        this.elements = null;
    }
    return;
}

public final
TextBuffer3 getStyleName()
{
    return this.styleName;
}

public final
NodeArray getElements()
{
    return this.elements;
}

public final
int getFirstRowStripe()
{
    return this.firstRowStripe;
}

public final
int getSecondRowStripe()
{
    return this.secondRowStripe;
}

public final
int getFirstColumnStripe()
{
    return this.firstColumnStripe;
}

public final
int getSecondColumnStripe()
{
    return this.secondColumnStripe;
}

/**
 * Every element is added to the list, whether or not it is a stripe type. A later stripe element
 * of the same type overwrites the earlier size; for example, adding first-row stripes of size 2
 * and then 3 leaves firstRowStripe at 3.
 */
public final
void addElement(TableStyleElement2 element)
{
    TableStyleElement type = null;
    int size = 0;

    type = element.getType();
    size = element.getSize();

    if (type == TableStyleElement._tst_firstRowStripe)
    {
        this.firstRowStripe = size;
    }
    else if (type == TableStyleElement._tst_secondRowStripe)
    {
        this.secondRowStripe = size;
    }
    else if (type == TableStyleElement._tst_firstColumnStripe)
    {
        this.firstColumnStripe = size;
    }
    else if (type == TableStyleElement._tst_secondColumnStripe)
    {
        this.secondColumnStripe = size;
    }

    CurrencySymbols.addItem(this.elements, element, false);

    return;
}

public final
void sortElements()
{
    TableStyleElementComparator comparator = null;

    comparator = new TableStyleElementComparator();

    CurrencySymbols.applyPermutation(this.elements, comparator);

    // The comparator is needed only for this reordering, so it is released as soon as the call
    // returns.
    comparator.release();
    comparator = null;
    return;
}

} // public final class TableStyle3
