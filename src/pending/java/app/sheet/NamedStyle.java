package app.sheet;

/**
 * One named style, read from its node on the first call to getName or getXfId.
 */
final class NamedStyle extends LazyProperties {
  private TextBuffer3 styleName = null;
  private int xfIndex = 0;

  // C?: Create object
  public NamedStyle(StyleSheetPart sheet) {
    super(sheet);
    styleName = null;
    xfIndex = 0;
  }


  // destroy: Destroy object
  @Override
  public final void destroy() {
    if (styleName != null) {
      styleName.release();
      styleName = null;
    }
  }


  /* Init: Initialize on demand
   */
  @Override
  public final void init() {
    // The builtinId and iLevel reads are discarded; only name and xfId are kept.
    ChartPartConverter.getIntAttr(this.props, "builtinId", 0);
    this.props.setFlag("customBuiltin", false);
    this.props.setFlag("hidden", false);
    ChartPartConverter.getIntAttr(this.props, "iLevel", 0);
    this.styleName = this.props.getAttr("name");
    // A missing xfId reads as 0.
    this.xfIndex = ChartPartConverter.getIntAttr(this.props, "xfId", 0);
  }


  // getName: Get style name
  public final TextBuffer3 getName() {
    ensureInit();
    return styleName;
  }

  // getXfId: Get style xf index
  public final int getXfId() {
    ensureInit();
    return xfIndex;
  }

}
