/*
 * Reads an icon set rule from its extended (x14) element form on first access, sharing the
 * parent's fields and loaded flag. Its load replaces the parent's, so the inherited getters also
 * run it. It reads the same showValue, reverse and percent attributes and adds an
 * ExtConditionalValue for each x14:cfvo child to the inherited cfvos list. It keeps an IconSetInfo
 * for each x14:cfIcon child only when the custom attribute is true.
 */
package app.sheet;

/** 
 * Extensible icon set conditional formatting rule.
 */
final class ExtIconSetRule extends IconSetRule
{

  private boolean custom = false;
  /**
   * Stays null unless the custom attribute is true, so getIcons returns null for a non-custom set.
   */
  private ObjectList icons = null;

  public ExtIconSetRule(XmlNode element)
  {
    super(element);
    this.custom = false;
    this.icons = null;
  }

  @Override
  public final void dispose()
  {
    // Release attached objects.
    CurrencySymbols.releaseAll(this.icons);

    if (this.icons != null)
    {
      this.icons.release();
      this.icons = null;
    }
  }

  public final boolean isCustom()
  {
    this.load();
    return this.custom;
  }

  public final NodeArray getIcons()
  {
    this.load();
    return this.icons;
  }

  @Override
  public final void load()
  {
    if (!this.loaded)
    {
      // The flag is set before any parsing, so later calls from the getters add no second copy of
      // the children.
      this.loaded = true;
      this.index = WorkbookBuilder.readIconSetCode(this.getElement());
      TriState showValueState2 = ChartPartConverter.getBoolAttrState(this.getElement(), "showValue");
      // An _invalid_bool state yields true, otherwise the attribute's own value; percent below
      // follows the same rule.
      this.showValue = showValueState2 == TriState._invalid_bool ? true : showValueState2 == TriState._true;
      this.reverse = ChartPartConverter.getBoolAttr(this.getElement(), "reverse", false);
      TriState percentState3 = ChartPartConverter.getBoolAttrState(this.getElement(), "percent");
      this.percent = percentState3 == TriState._invalid_bool ? true : percentState3 == TriState._true; 
      this.custom = ChartPartConverter.getBoolAttr(this.getElement(), "custom", false);

      if (this.custom)
      {
        // Icons are only kept for custom icon sets.
        this.icons = CurrencySymbols.newEmptyList();
      }

      // Parse all the values/cfvo and custom icons.
      XmlNode child;
      int count = CurrencySymbols.sizeOrZero((NodeArray)(this.getElement().children));
      for (int i = 0; i < count; ++i)
      {
        child = (XmlNode)CurrencySymbols.itemAtRaw(this.getElement().children, i);
        // Children with other names are skipped, and cfIcon children are skipped too when custom
        // is false.
        if (child.equalsString("x14:cfvo"))
        {
          ExtConditionalValue cfvo = new ExtConditionalValue(child);
          CurrencySymbols.addItem(this.cfvos, cfvo, false);
        }
        else if (this.custom && child.equalsString("x14:cfIcon"))
        {
          IconSetInfo icon = new IconSetInfo(child);
          CurrencySymbols.addItem(this.icons, icon, false);
        }
      }
    }
  }
}
