/*
 * Wraps a col element whose min and max attributes are 1-based, while the getters and setters use
 * 0-based indices. For example, min="3" reads back as 2, and setMax(4) writes max="5". Each getter
 * caches its value, and the setters write both the attribute and the cached value.
 */
package app.sheet;

final class ColumnInfo extends RefCountedObject {
  public XmlNode colNode        = null;
  private int minIndex   = 0;
  private int maxIndex   = 0;


  // C?: Create object
  public ColumnInfo(WorksheetPart2 context) {
    // -1 marks min and max as not yet read; the constructor ignores context.
    colNode   = null;
    minIndex  = -1;
    maxIndex  = -1;
  }


  // destroy: Destroy object
  @Override
  public final void destroy() {
  }


  /* getMin: Get column index
   */
  public final int getMin() {
    if (minIndex == -1) {
      TextBuffer3 value = colNode.getAttribute("min");
      // If the attribute is missing the cache stays at -1, so the next call reads it again.
      if (value != null) minIndex = value.toInt() - 1;
      if (value != null) value.release();
    }
    return minIndex;
  }


  /* setMin: Set column index
   */
  public final void setMin(int value) {
    ChartPartConverter.setIntAttr(colNode, "min", value + 1);
    minIndex = value;
  }


  /* getMax: Get column index
   */
  public final int getMax() {
    if (maxIndex == -1) {
      TextBuffer3 value = colNode.getAttribute("max");
      if (value != null) maxIndex = value.toInt() - 1;
      if (value != null) value.release();
    }
    return maxIndex;
  }


  /* setMax: Set column index
   */
  public final void setMax(int value) {
    ChartPartConverter.setIntAttr(colNode, "max", value + 1);
    maxIndex = value;
  }


  /* setStyle: Set style index
   */
  public final void setStyle(int value) {
    if (value > 0) ChartPartConverter.setIntAttr(colNode, "style", value);
    else colNode.removeAttribute("style");
  }


  /* setWidth: Set column width
   */
  public final void setWidth(double width, TriState isBestFit) {
    // _true writes bestFit, _false removes it, and any other state leaves it as it is.
    if (isBestFit == TriState._true) ChartPartConverter.setBoolAttr(colNode, "bestFit", true);
    else if (isBestFit == TriState._false) colNode.setAttribute("bestFit", (TextBuffer3) null);

    // customWidth is always set when a width is given.
    ChartPartConverter.setBoolAttr(colNode, "customWidth", true);
    ChartPartConverter.setDoubleAttr(colNode, "width", width);
  }


  /* setHidden: Set visibility
   */
  public final void setHidden(TriState value) {
    // _invalid_bool removes hidden; other values write true only for _true.
    if (TriState._invalid_bool == value)
      colNode.setAttribute("hidden", (TextBuffer3) null);
    else {
      boolean bool = (value == TriState._true);
      ChartPartConverter.setBoolAttr(colNode, "hidden", bool);
    }
  }

}
