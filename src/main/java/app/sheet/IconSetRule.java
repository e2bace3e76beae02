/*
 * Holds an icon set conditional formatting rule read lazily from its element. Each getter calls
 * load, which on its first call reads the icon set code, the showValue, reverse and percent flags
 * and one ConditionalValue per cfvo child. Fields start at defaults (index 4, showValue and
 * percent true, reverse false) that load overwrites. The fields are public and load can be
 * overridden, so a subclass can fill the same state from a different element layout.
 */
package app.sheet;

/**
 * Icon set conditional formatting rule.
 */
class IconSetRule extends RefCountedObject
{

  private XmlNode element;
  public final XmlNode getElement()
  {
    return this.element;
  }

  public boolean loaded = false;
  public int index = 4;
  public boolean showValue = true;
  public boolean reverse = false;
  public boolean percent = true;
  /**
   * Created empty by the constructor and filled by load; dispose releases each entry before
   * releasing the list itself.
   */
  public ObjectList cfvos = null;

  public IconSetRule(XmlNode e)
  {
    element = e;
    loaded = false;
    index = 4;
    showValue = true;
    reverse = false;
    percent = true;
    cfvos = CurrencySymbols.newEmptyList();
  }

  @Override
  public void dispose()
  {
    // Release the value objects
    CurrencySymbols.releaseAll(cfvos);

    if (cfvos != null)
    {
      cfvos.release();
      cfvos = null;
    }
  }

  public final int getIndex()
  {
    this.load();
    return this.index;
  }

  public final boolean getPercent()
  {
    this.load();
    return this.percent;
  }

  public final boolean getReverse()
  {
    this.load();
    return this.reverse;
  }

  public final boolean getShowValue()
  {
    this.load();
    return this.showValue;
  }

  public final NodeArray getCfvos()
  {
    this.load();
    return this.cfvos;
  }

  /**
   * Load the icon set definition from the current element.
   */
  public void load()
  {
    if (!this.loaded)
    {
      // Set before parsing so repeated getter calls read the children once; otherwise cfvos would
      // receive duplicate entries.
      this.loaded = true;
      // The default of 4 is replaced by whatever readIconSetCode returns for this element.
      this.index = WorkbookBuilder.readIconSetCode(this.element);
      TriState showValueState2 = ChartPartConverter.getBoolAttrState(this.element, "showValue");
      this.showValue = showValueState2 == TriState._invalid_bool ? true : showValueState2 == TriState._true; 
      this.reverse = ChartPartConverter.getBoolAttr(this.element, "reverse", false);
      TriState percentState3 = ChartPartConverter.getBoolAttrState(this.element, "percent");
      this.percent = percentState3 == TriState._invalid_bool ? true : percentState3 == TriState._true; 

      // Parse all the values/cfvo.
      XmlNode child;
      int count = CurrencySymbols.sizeOrZero((NodeArray)(element.children));
      for (int i = 0; i < count; ++i)
      {
        child = (XmlNode)CurrencySymbols.itemAtRaw(element.children, i);
        // Only children whose name equals cfvo are read, and they are appended in document order.
        if (child.equalsString("cfvo"))
        {
          ConditionalValue cfvo = new ConditionalValue(child);
          CurrencySymbols.addItem(this.cfvos, cfvo, false);
        }
      }
    }
  }

}
