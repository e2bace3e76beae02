/*
 * Holds one named cell style whose attributes are read lazily from the extra node. The getters
 * call ensureInit before returning the name and the xfId index, which defaults to 0 when the
 * attribute is missing.
 */
package app.sheet;

final class NamedStyle extends LazyProperties {
  private TextBuffer3 styleName = null;
  private int xfIndex = 0;

  // C?: Create object
  public NamedStyle(StyleSheet sheet) {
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
    ChartPartConverter.getIntAttr(this.extra, "builtinId", 0);
    ChartPartConverter.getBoolAttr(this.extra, "customBuiltin", false);
    ChartPartConverter.getBoolAttr(this.extra, "hidden", false);
    ChartPartConverter.getIntAttr(this.extra, "iLevel", 0);
    // The name may be null when the attribute is missing; destroy releases it.
    this.styleName = this.extra.getAttribute("name");
    this.xfIndex = ChartPartConverter.getIntAttr(this.extra, "xfId", 0);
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
