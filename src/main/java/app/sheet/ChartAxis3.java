/*
 * Builds a chart axis object from one XML element by walking its children in document order and
 * handing each recognised child name to that child type's own parse or read method. The results
 * are stored in one field per child name. Any other child goes to the inherited readCategory.
 * Objects created by parse stay held until releaseFields releases them and clears the fields. If a
 * child name repeats, the field keeps the last one parsed.
 */
package app.sheet;

/** Axis elements
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
final class ChartAxis3 extends ChartGroupSimple {
  
  /**
   * Each field holds the object parsed from the child element whose name, after the c: prefix,
   * matches the field name, and stays null when that child is absent from the source element.
   */
  public ChartAxisIdNode axId = null;
  public ChartLabelPositionNode axPos = null;
  private CrossAxId crossAx = null;
  public CrossBetween crossBetween = null;
  private Crosses crosses = null;
  private CrossesAt crossesAt = null;
  public AxisDeleteFlag delete = null;
  public AxisBuiltInUnit dispUnits = null;
  private ExtLstElement extLst = null;
  public ShapeHolderPart majorGridlines = null;
  public AxisCrossingFlag majorTickMark = null;
  public ChartLeafPartD majorUnit = null;
  public ShapeHolder minorGridlines = null;
  public TickBetweenFlag minorTickMark = null;
  private ChartLeafPartH minorUnit = null;
  public NumberFormat2 numFmt = null;
  public AxisScaling scaling = null;
  public ShapeProperties2 spPr = null;
  public HiddenFlag tickLblPos = null;
  public ChartTitle title = null;
  public TextBody txPr = null;
 
  /** constructor; set the field values */
  private ChartAxis3(XmlNode xSrc) {
    // The superclass receives the source node first. The assignments below repeat the field
    // initializers, so every child slot starts null before parse fills any of them.
    super(xSrc);
    this.axId = null;
    this.axPos = null;
    this.crossAx = null;
    this.crossBetween = null;
    this.crosses = null;
    this.crossesAt = null;
    this.delete = null;
    this.dispUnits = null;
    this.extLst = null;
    this.majorGridlines = null;
    this.majorTickMark = null;
    this.majorUnit = null;
    this.minorGridlines = null;
    this.minorTickMark = null;
    this.minorUnit = null;;
    this.numFmt = null;
    this.scaling = null;
    this.spPr = null;
    this.tickLblPos = null;
    this.title = null;
    this.txPr = null;
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
    // Each non-null field is released and then set to null. A second call therefore finds only
    // nulls and releases nothing twice.
    if (this.axId != null) {
      this.axId.release();
      this.axId = null;
    }
    if (this.axPos != null) {
      this.axPos.release();
      this.axPos = null;
    }
    if (this.crossAx != null) {
      this.crossAx.release();
      this.crossAx = null;
    }
    if (this.crossBetween != null) {
      this.crossBetween.release();
      this.crossBetween = null;
    }
    if (this.crosses != null) {
      this.crosses.release();
      this.crosses = null;
    }
    if (this.crossesAt != null) {
      this.crossesAt.release();
      this.crossesAt = null;
    }
    if (this.delete != null) {
      this.delete.release();
      this.delete = null;
    }
    if (this.dispUnits != null) {
      this.dispUnits.release();
      this.dispUnits = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
    if (this.majorGridlines != null) {
      this.majorGridlines.release();
      this.majorGridlines = null;
    }
    if (this.majorTickMark != null) {
      this.majorTickMark.release();
      this.majorTickMark = null;
    }
    if (this.majorUnit != null) {
      this.majorUnit.release();
      this.majorUnit = null;
    }
    if (this.minorGridlines != null) {
      this.minorGridlines.release();
      this.minorGridlines = null;
    }
    if (this.minorTickMark != null) {
      this.minorTickMark.release();
      this.minorTickMark = null;
    }
    if (this.minorUnit != null) {
      this.minorUnit.release();
      this.minorUnit = null;
    }

    if (this.numFmt != null) {
      this.numFmt.release();
      this.numFmt = null;
    }
    if (this.scaling != null) {
      this.scaling.release();
      this.scaling = null;
    }
    if (this.spPr != null) {
      this.spPr.release();
      this.spPr = null;
    }
    if (this.tickLblPos != null) {
      this.tickLblPos.release();
      this.tickLblPos = null;
    }
    // title and txPr are released like the others. The order of release follows the field list and
    // does not depend on which children were present.
    if (this.title != null) {
      this.title.release();
      this.title = null;
    }
    if (this.txPr != null) {
      this.txPr.release();
      this.txPr = null;
    }
  }

  /** return a ChartAxis3 parsed from the XML element */
  public static ChartAxis3 parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // The object is built around the source node before any child is read, so readCategory below
    // can work on a fully constructed instance.
    ChartAxis3 sr = new ChartAxis3(xSrc);
    XmlNode self = xSrc;
    ObjectList children = self.children;
    // sz bounds the loop. For an element without children the loop body never runs, and every
    // field keeps the null set by the constructor.
    int sz = CurrencySymbols.sizeOrZero(children);
    for (int i = 0; i < sz; i++) {
       // The cast expects every entry in children to be an XmlNode. Any other kind of entry
       // throws ClassCastException.
       XmlNode child = 
       (XmlNode) CurrencySymbols.getItem(children, i);
      // c:axId
      if (child.equalsString("c:axId")) {
        // Names are matched including the c: prefix. For example, an axId child written with
        // another prefix matches none of these branches and ends up in readCategory.
        sr.axId = ChartAxisIdNode.parse(child);
      } else if (child.equalsString("c:axPos")) {
        sr.axPos = ChartLabelPositionNode.parse(child);
      } else if (child.equalsString("c:crossAx")) {
        sr.crossAx = CrossAxId.read(child);
      } else if (child.equalsString("c:crossBetween")) {
        sr.crossBetween = CrossBetween.read(child);
      } else if (child.equalsString("c:crosses")) {
        sr.crosses = Crosses.read(child);
      } else if (child.equalsString("c:crossesAt")) {
        // Only some child parsers take vh. The axis id, position, cross and tick-mark style
        // children are read from the node alone.
        sr.crossesAt = CrossesAt.read(child, vh);
      } else if (child.equalsString("c:delete")) {
        sr.delete = AxisDeleteFlag.parse(child);
      } else if (child.equalsString("c:dispUnits")) {
        sr.dispUnits = AxisBuiltInUnit.parse(child, vh);
      } else if (child.equalsString("c:extLst")) {
        sr.extLst = ExtLstElement.parse(child, vh);
      } else if (child.equalsString("c:majorGridlines")) {
        sr.majorGridlines = ShapeHolderPart.parse(child, vh);
      } else if (child.equalsString("c:majorTickMark")) {
        sr.majorTickMark = AxisCrossingFlag.parse(child);
      } else if (child.equalsString("c:majorUnit")) {
        sr.majorUnit = ChartLeafPartD.parse(child, vh);
      } else if (child.equalsString("c:minorGridlines")) {
        sr.minorGridlines = ShapeHolder.parse(child, vh);
      } else if (child.equalsString("c:minorTickMark")) {
        sr.minorTickMark = TickBetweenFlag.parse(child);
      } else if (child.equalsString("c:minorUnit")) {
        sr.minorUnit = ChartLeafPartH.parse(child, vh);
      } else if (child.equalsString("c:numFmt")) {
        sr.numFmt = NumberFormat2.parse(child);
      } else if (child.equalsString("c:scaling")) {
        sr.scaling = AxisScaling.parse(child, vh);
      } else if (child.equalsString("c:spPr")) {
        sr.spPr = ShapeProperties2.parse(child, vh);
      } else if (child.equalsString("c:tickLblPos")) {
        sr.tickLblPos = HiddenFlag.parse(child);
      } else if (child.equalsString("c:title")) {
        sr.title = ChartTitle.parse(child, vh);
      } else if (child.equalsString("c:txPr")) {
        // This is the last named branch. Adding a new child type means adding a field, a branch
        // here and a matching release step.
        sr.txPr = TextBody.parse(child, vh);
      } else {
        /* other children are handled by the superclass */
        sr.readCategory(child, vh);
      }
    }
    
    // The returned axis owns every child object parsed above. Releasing them is left to
    // releaseFields.
    return sr;
  }

} /* end class */
