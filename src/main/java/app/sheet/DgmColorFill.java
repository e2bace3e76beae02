package app.sheet;

/** a list of colors given per HSL, Preset, RGB, Scheme or System
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
class DgmColorFill extends PassthroughRecord {
  
  /** field names for the elements */
  private TextBuffer3 hueDir = null;
  private TextBuffer3 meth = null;
  /**
   * colors holds mixed types: ColorSrgbChoice for a:hslClr and SeriesDataHolder for the other five
   * kinds. Readers must not assume a single element type.
   */
  private ObjectList colors = null;
  
  /** constructor; set the field values */
  public DgmColorFill(XmlNode node) {
    super(node);
    this.hueDir = null;
    this.meth = null;
    // The list is created up front, so every color branch can add to it without a null check.
    this.colors = CurrencySymbols.newEmptyList();
  }

  /** release the held objects */
  @Override
  public void releaseFields() {
    if (hueDir != null) {
      this.hueDir.release();
      this.hueDir = null;
    }
    if (meth != null) {
      meth.release();
      meth = null;
    }
    // Each listed color is released before the list, and then the list itself is released.
    CurrencySymbols.releaseAll(colors);
    if (colors != null) {
      this.colors.release();
      this.colors = null;
    }
  }

  @Override
  public final boolean readValue(
    TextValue attr
  , ValueHolder2 vh
  ) {
    boolean isMatch = true;
    if (attr.equalsString("hueDir")) {
      // hueDir and meth are kept as text and stay null when absent.
      this.hueDir = attr.getText(true);
    } else if (attr.equalsString("meth")) {
      this.meth = attr.getText(true);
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
    // Colors are added to one list as each child is read, one entry per color element. An
    // unmatched child is passed to the superclass.
    if (child.equalsString("a:hslClr")) {
      ColorSrgbChoice value = ColorSrgbChoice.parse(child, vh);
      CurrencySymbols.addItem(this.colors, value, false);
    } else if (child.equalsString("a:prstClr")) {
      // These five kinds are not parsed further. Each is only wrapped in a SeriesDataHolder built
      // from the child element.
      SeriesDataHolder value = new SeriesDataHolder(child);
      CurrencySymbols.addItem(this.colors, value, false);
    } else if (child.equalsString("a:schemeClr")) {
      SeriesDataHolder value = new SeriesDataHolder(child);
      CurrencySymbols.addItem(this.colors, value, false);
    } else if (child.equalsString("a:scrgbClr")) {
      SeriesDataHolder value = new SeriesDataHolder(child);
      CurrencySymbols.addItem(this.colors, value, false);
    } else if (child.equalsString("a:srgbClr")) {
      SeriesDataHolder value = new SeriesDataHolder(child);
      CurrencySymbols.addItem(this.colors, value, false);
    } else if (child.equalsString("a:sysClr")) {
      SeriesDataHolder value = new SeriesDataHolder(child);
      CurrencySymbols.addItem(this.colors, value, false);
    } else {
      isMatch = super.readCategory(child, vh);
    }
    return isMatch;
  } /* end method */
} /* end class */
