package app.sheet;

/** View used to attain a proper perspective of the chart
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
final class View3D extends ChartGroupSimple {
  
  /** field names for the elements */
  private AxisExtension depthPercent = null;
  /**
   * All seven fields start as null and stay null for any child that the element lacks.
   */
  private ExtLstElement extLst = null;
  private SeriesExtension hPercent = null;
  public IndexValue perspective = null;
  public BooleanValue rAngAx = null;
  public CountElement rotX = null;
  public IndexElement rotY = null;
  
   /** constructor; set the field values */
  private View3D(XmlNode xSrc) {
    super(xSrc);
    this.depthPercent = null;
    this.extLst = null;
    this.hPercent = null;
    this.perspective = null;
    this.rAngAx = null;
    this.rotX = null;
    this.rotY = null;
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
    if (this.depthPercent != null) {
      this.depthPercent.release();
      this.depthPercent = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
    if (this.hPercent != null) {
      this.hPercent.release();
      this.hPercent = null;
    }
    if (this.perspective != null) {
      this.perspective.release();
      this.perspective = null;
    }
    if (this.rAngAx != null) {
      this.rAngAx.release();
      this.rAngAx = null;
    }
    if (this.rotX != null) {
      this.rotX.release();
      this.rotX = null;
    }
    if (this.rotY != null) {
      this.rotY.release();
      this.rotY = null;
    }
  }

  /** return a View3D parsed from the XML element */
  public static View3D parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // The children are scanned once, in document order. A repeated child replaces the earlier
    // value in its field.
    View3D sr = new View3D(xSrc);
    XmlNode self = xSrc;
    ObjectList children = self.children;
    int sz = CurrencySymbols.sizeOrZero(children);
    // With no children the loop never runs, and the view keeps every field null.
    for (int i = 0; i < sz; i++) {
      XmlNode child = 
      (XmlNode) CurrencySymbols.getItem(children, i);
      // c:depthPercent
      if (child.equalsString("c:depthPercent")) {
        sr.depthPercent = AxisExtension.parse(child, vh);
      } 
      // c:extLst
      else if (child.equalsString("c:extLst")) {
        sr.extLst = ExtLstElement.parse(child, vh);
      } 
      // c:hPercent
      else if (child.equalsString("c:hPercent")) {
        sr.hPercent = SeriesExtension.parse(child, vh);
      } 
      // c:perspective
      else if (child.equalsString("c:perspective")) {
        // perspective, rAngAx, rotX and rotY are read without vh. depthPercent, hPercent and
        // extLst receive it.
        sr.perspective = IndexValue.parse(child);
      } 
      // c:rAngAx
      else if (child.equalsString("c:rAngAx")) {
        sr.rAngAx = BooleanValue.parse(child);
      } 
      // c:rotX
      else if (child.equalsString("c:rotX")) {
        sr.rotX = CountElement.parse(child);
      } 
      // c:rotY
      else if (child.equalsString("c:rotY")) {
        // Names other than the seven above are passed to readCategory, and its boolean result is
        // not checked.
        sr.rotY = IndexElement.parse(child);
      } else {
        /* other children are handled by the superclass */
        sr.readCategory(child, vh);
      }
    }
    
    return sr;
  }

} /* end class */
