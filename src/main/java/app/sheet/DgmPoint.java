package app.sheet;

/** named set of diagram shape attributes
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
final class DgmPoint extends PassthroughRecord {
  
  /** field names for the elements */
  public TextBuffer3 name = null;
  /**
   * The five child fields and the name attribute all start as null. Any of them may remain null
   * after parsing.
   */
  private ExtensionList extLst = null;
  public Scene3DDef scene3d = null;
  private Shape3DDef sp3d = null;
  private StyleRef style = null;
  private DiagramShapeExtension txPr = null;

  /** constructor; set the field values */
  private DgmPoint(XmlNode node) {
    super(node);
    this.name = null;
    this.extLst = null;
    this.scene3d = null;
    this.sp3d = null;
    this.style = null;
    this.txPr = null;
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
    if (name != null) {
      name.release();
      name = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
    if (this.scene3d != null) {
      this.scene3d.release();
      this.scene3d = null;
    }
    if (this.sp3d != null) {
      this.sp3d.release();
      this.sp3d = null;
    }
    if (this.style != null) {
      this.style.release();
      this.style = null;
    }
    if (this.txPr != null) {
      this.txPr.release();
      this.txPr = null;
    }
  }

  /** read and return the DgmPoint at this node and children */
  public static DgmPoint parse(
    XmlNode node
  , ValueHolder2 vh
  ) {
    // readSeries routes attributes to readValue and element children to readCategory below.
    DgmPoint self = new DgmPoint(node);
    self.readSeries(vh);
    return self;
  }

  @Override
  public final boolean readValue(
    TextValue attr
  , ValueHolder2 vh
  ) {
    boolean isMatch = true;
    // Only the name attribute is kept. Other attributes go to the superclass.
    if (attr.equalsString("name")) {
      this.name = attr.getText(true);
    } else {
      isMatch = super.readValue(attr, vh);
    }
    return isMatch;
  } /* end method */

  @Override
  public final boolean readCategory(
    XmlNode child
  , ValueHolder2 vh
  ) {
    boolean isMatch = true;
    // dgm:extLst is parsed without vh, unlike the other four children. A repeated child overwrites
    // the earlier field.
    if (child.equalsString("dgm:extLst")) {
      this.extLst = ExtensionList.parse(child);
    } else if (child.equalsString("dgm:scene3d")) {
      this.scene3d = Scene3DDef.parse(child, vh);
    } else if (child.equalsString("dgm:sp3d")) {
      this.sp3d = Shape3DDef.parse(child, vh);
    } else if (child.equalsString("dgm:style")) {
      this.style = StyleRef.parse(child, vh);
    } else if (child.equalsString("dgm:txPr")) {
      this.txPr = DiagramShapeExtension.parse(child, vh);
    } else {
      // Unmatched children go to the superclass, whose answer becomes the return value.
      isMatch = super.readCategory(child, vh);
    }
    return isMatch;
  } /* end method */

} /* end class */
