package app.sheet;

/** This represents numval types
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
final class NumVal extends ChartGroupSimple {
  
  /** field names for the elements */
  private StringCache numLit = null;
  /**
   * The two fields are independent. An element carrying both children sets both.
   */
  public NumericReference numRef = null;
  
  /** constructor; set the field values */
  private NumVal(XmlNode xSrc) {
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

  /** return a NumVal parsed from the XML element */
  public static NumVal parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // The layout matches NumDataSource: c:numLit and c:numRef go to NumericReference, and the
    // rest goes to readCategory.
    NumVal sr = new NumVal(xSrc);
    XmlNode self = xSrc;
    ObjectList children = self.children;
    // When the count is zero, both fields stay null.
    int sz = CurrencySymbols.sizeOrZero(children);
    for (int i = 0; i < sz; i++) {
      XmlNode child = (XmlNode) CurrencySymbols.getItem(children, i);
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

}
