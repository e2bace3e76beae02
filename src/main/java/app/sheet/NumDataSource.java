package app.sheet;

/** numeric source data or literal
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
final class NumDataSource extends ChartGroupSimple {
  
  /** field names for the elements */
  private StringCache numLit = null;
  /**
   * c:numRef, or c:numLit (literal numbers) read as a reference whose cache holds them.
   */
  public NumericReference numRef = null;

  /** constructor; set the field values */
  private NumDataSource(XmlNode xSrc) {
    super(xSrc);
    this.numLit = null;
    this.numRef = null;
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
    if (this.numLit != null) {
      this.numLit.release();
      this.numLit = null;
    }
    if (this.numRef != null) {
      this.numRef.release();
      this.numRef = null;
    }
  }

  /** return a NumDataSource parsed from the XML element */
  public static NumDataSource parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // Only c:numLit and c:numRef are matched by name. Every other child goes to readCategory, and
    // its result is not checked here.
    NumDataSource sr = new NumDataSource(xSrc);
    XmlNode self = xSrc;
    ObjectList children = self.children;
    int sz = CurrencySymbols.sizeOrZero(children);
    for (int i = 0; i < sz; i++) {
      XmlNode child = 
      (XmlNode) CurrencySymbols.getItem(children, i);
      // c:numLit
      if (child.equalsString("c:numLit")) {
        sr.numRef = NumericReference.literal(child, vh);
      } 
      // c:numRef
      else if (child.equalsString("c:numRef")) {
        sr.numRef = NumericReference.parse(child, vh);
      } 
      else {
        /* other children are handled by the superclass */
        sr.readCategory(child, vh);
      }
    }
    
    return sr;
  }

} /* end class */
