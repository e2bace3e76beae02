/*
 * Table header event with an optional TableStyle4. When a table is present, toString appends three
 * counts, each followed by a hex colour that RefCountedObject.toColour derives from the matching
 * first-column, first-row or last-column style. The one-argument constructor leaves table null, so
 * only describe() is printed.
 */
package app.sheet;

public class TableHeaderEvent extends ValueHolder<EventType>
{
  public final TableStyle4 table;

  public TableHeaderEvent(EventType type)
  {
    this(type, null);
  }

  public TableHeaderEvent(EventType type, TableStyle4 table)
  {
    super(type);
    this.table = table;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(table != null)
    {
      final TableStyle4 style = table;
      int border = RefCountedObject.toColour(style.firstColumnStyle);
      sb.append("::headerCols=").append(style.firstColumnCount).append(" #").append(Integer.toHexString(border));
      border = RefCountedObject.toColour(style.firstRowStyle);
      sb.append("::headerRows=").append(style.headerRows).append(" #").append(Integer.toHexString(border));
      border = RefCountedObject.toColour(style.lastColumnStyle);
      sb.append("::footerRows=").append(style.footerRows).append(" #").append(Integer.toHexString(border));
    }
    return sb.toString();
  }
}
