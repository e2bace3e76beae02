/*
 * Collects the cfvo and color children of a conditional-format rule node into two lists on the
 * first call to either getter. Both lists are created in the constructor, so getCfvos and
 * getColors return a list (possibly empty) until destroy runs. Document order is kept, and
 * children with other names are ignored.
 */
package app.sheet;

final class ColorScale extends RefCountedObject {
  private XmlNode ruleNode   = null;
  private boolean parsed     = false;
  private ObjectList cfvoList   = null;
  private ObjectList colorList  = null;


  // C?: Create object
  public ColorScale(XmlNode rule) {
    ruleNode   = rule;
    parsed     = false;
    cfvoList   = CurrencySymbols.newEmptyList();
    colorList  = CurrencySymbols.newEmptyList();
  }


  // destroy: Destroy object
  @Override
  public final void destroy() {
    CurrencySymbols.releaseAll(cfvoList);
    if (cfvoList != null) {
      cfvoList.release();
      cfvoList = null;
    }
    CurrencySymbols.releaseAll(colorList);
    if (colorList != null) {
      colorList.release();
      colorList = null;
    }
  }


  /* getCfvos: Get cfvo entries
   */
  public final NodeArray getCfvos() {
    parseRules();
    return cfvoList;
  }

  /* getColors: Get color entries
   */
  public final NodeArray getColors() {
    parseRules();
    return colorList;
  }


  /* parseRules: Parses values
   */
  private void parseRules() {
    if (!this.parsed) {
      // The flag is set before the loop, so the children are parsed only once even if a later
      // getter call comes in.
      this.parsed = true;

      int i;
      int count = CurrencySymbols.sizeOrZero(this.ruleNode.children);
      for (i = 0; i < count; i++) {
        XmlNode child = (XmlNode)CurrencySymbols.itemAt(this.ruleNode.children, i);

        if (child.equalsString("cfvo")) {
          ConditionalValue cfvo = new ConditionalValue(child);
          CurrencySymbols.addItem(this.cfvoList, cfvo, false);
        } else if (child.equalsString("color")) {
          ColorSpec color = new ColorSpec(child);
          CurrencySymbols.addItem(this.colorList, color, false);
        }
      } // each
    }
  }

}
