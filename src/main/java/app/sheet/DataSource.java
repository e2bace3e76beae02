package app.sheet;

/** Source data set or directly-coded data
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
final class DataSource extends ChartGroupSimple {
  
  /** field names for the elements */
  private ChartLeafPartI multiLvlStrRef = null;
  /**
   * strLit is read by NumberCache; numLit, literal numbers, is read into numRef as its cached
   * values.
   */
  private StringCache numLit = null;
  public NumericReference numRef = null;
  private NumberCache strLit = null;
  public SeriesText strRef = null;
  
  /** constructor; set the field values */
  private DataSource(XmlNode xSrc) {
    super(xSrc);
    this.multiLvlStrRef = null;
    this.numLit = null;
    this.numRef = null;
    this.strLit = null;
    this.strRef = null;
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
    if (this.multiLvlStrRef != null) {
      this.multiLvlStrRef.release();
      this.multiLvlStrRef = null;
    }
    if (this.numLit != null) {
      this.numLit.release();
      this.numLit = null;
    }
    if (this.numRef != null) {
      this.numRef.release();
      this.numRef = null;
    }
    if (this.strLit != null) {
      this.strLit.release();
      this.strLit = null;
    }
    if (this.strRef != null) {
      this.strRef.release();
      this.strRef = null;
    }
  }

  /** return a DataSource parsed from the XML element */
  public static DataSource parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // Five child kinds are matched by name, and any number of them may be present at once. Each
    // one fills its own field independently.
    DataSource sr = new DataSource(xSrc);
    
    XmlNode self = xSrc;
    ObjectList children = self.children;
    int sz = CurrencySymbols.sizeOrZero(children);
    for (int i = 0; i < sz; i++) {
      // The cast expects every child entry to be an XmlNode.
      XmlNode child = 
      (XmlNode) CurrencySymbols.getItem(children, i);
      // c:multiLvlStrRef
      if (child.equalsString("c:multiLvlStrRef")) {
        sr.multiLvlStrRef = ChartLeafPartI.parse(child, vh);
      } 
      // c:numLit
      else if (child.equalsString("c:numLit")) {
        sr.numRef = NumericReference.literal(child, vh);
      } 
      // c:numRef
      else if (child.equalsString("c:numRef")) {
        sr.numRef = NumericReference.parse(child, vh);
      } 
      // c:strLit
      else if (child.equalsString("c:strLit")) {
        sr.strLit = NumberCache.parse(child, vh);
      } 
      // c:strRef
      else if (child.equalsString("c:strRef")) {
        // A repeated child name overwrites its field, so the last occurrence wins.
        sr.strRef = SeriesText.parse(child, vh);
      } else {
        /* other children are handled by the superclass */
        sr.readCategory(child, vh);
      }
    }
    
    // The caller owns the returned source and must call releaseFields to free its parts.
    return sr;
  }
} /* end class */
