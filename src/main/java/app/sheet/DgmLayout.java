package app.sheet;

/** a layout wrapper
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
class DgmLayout extends PassthroughRecord {
  
  /** field names for the elements */
  private TextBuffer3 name = null;
  /**
   * algorithms collects nine different child kinds in one list, one entry per matched element. Its
   * element type therefore varies.
   */
  public ObjectList algorithms = null;
  /** constructor; set the field values */
  public DgmLayout(XmlNode node) {
    super(node);
    this.name = null;
    // The list exists from construction, so readCategory can add to it without checks.
    this.algorithms = CurrencySymbols.newEmptyList();
  }

  /** release the held objects */
  @Override
  public void releaseFields() {
    if (this.name != null) {
      this.name.release();
      this.name = null;
    }
    // The entries are released first, then the list.
    CurrencySymbols.releaseAll(algorithms);
    if (this.algorithms != null) {
      this.algorithms.release();
      this.algorithms = null;
    }
  }

  /**
   * readValue and readCategory are not final here, so a subclass may widen what is matched.
   */
  @Override
  public boolean readValue(
    TextValue attr
  , ValueHolder2 vh
  ) {
    boolean isMatch = true;
    if (attr.equalsString("name")) {
      this.name = attr.getText(true);
    } else {
      isMatch = super.readValue(attr, vh);
    }
    return isMatch;
  } /* end method */

  @Override
  public boolean readCategory(
    XmlNode child
  , ValueHolder2 vh
  ) {
    boolean isMatch = true;
    // Every matched child is appended to algorithms, whatever its kind. dgm:extLst is the one kind
    // parsed without vh.
    if (child.equalsString("dgm:alg")) {
      AlgorithmDef el = AlgorithmDef.parse(child, vh);
      CurrencySymbols.addItem(this.algorithms, el, false);
    } else if (child.equalsString("dgm:choose")) {
      ElementNode el = ElementNode.parse(child, vh);
      CurrencySymbols.addItem(this.algorithms, el, false);
    } else if (child.equalsString("dgm:constrLst")) {
      ConstraintList el = ConstraintList.parse(child, vh);
      CurrencySymbols.addItem(this.algorithms, el, false);
    } else if (child.equalsString("dgm:extLst")) {
      ExtensionList el = ExtensionList.parse(child);
      CurrencySymbols.addItem(this.algorithms, el, false);
    } else if (child.equalsString("dgm:forEach")) {
      ForEach el = ForEach.parse(child, vh);
      CurrencySymbols.addItem(this.algorithms, el, false);
    } else if (child.equalsString("dgm:layoutNode")) {
      LayoutNode2 el = LayoutNode2.parse(child, vh);
      CurrencySymbols.addItem(this.algorithms, el, false);
    } else if (child.equalsString("dgm:presOf")) {
      ForEachChoice el = ForEachChoice.parse(child, vh);
      CurrencySymbols.addItem(this.algorithms, el, false);
    } else if (child.equalsString("dgm:ruleLst")) {
      RuleList el = RuleList.parse(child, vh);
      CurrencySymbols.addItem(this.algorithms, el, false);
    } else if (child.equalsString("dgm:shape")) {
      BlipShapeProps el = BlipShapeProps.parse(child, vh);
      CurrencySymbols.addItem(this.algorithms, el, false);
    } else {
      // Unmatched children go to the superclass, whose result is returned.
      isMatch = super.readCategory(child, vh);
    }
    return isMatch;
  } /* end method */

} /* end class */
