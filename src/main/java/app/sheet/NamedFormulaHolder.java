/*
 * Holds a named formula parsed from an XML node with name and fmla attributes, plus a dirty flag
 * and the last value computed. The formula buffer exists from construction, while the name is set
 * only when the attribute is present.
 */
package app.sheet;

final class NamedFormulaHolder
  extends RefCountedObject
{
  public TextBuffer3 name = null;
  public TextBuffer formula = null;
  public boolean dirty = false;
  public double lastValue = 0.0D;
  
  /**
   * The geometry argument is not used; the formula buffer is created with this holder as its
   * argument.
   */
  public NamedFormulaHolder(CustomGeometry paramCustomGeometry)
  {
    this.name = null;
    this.formula = new TextBuffer(this);
    this.dirty = false;
    this.lastValue = 0.0D;
  }
  
  @Override
  public final void dispose()
  {
    if (this.name != null)
    {
      this.name.release();
      this.name = null;
    }
    if (this.formula != null)
    {
      this.formula.release();
      this.formula = null;
    }
  }
  
  public final void loadFromNode(XmlNode paramXmlNode)
  {
    TextValue localAttributeNode = paramXmlNode.findAttribute("name");
    if (localAttributeNode != null) {
      // The name text returned is kept as the field, and dispose releases it later.
      this.name = localAttributeNode.getText(false);
    }
    localAttributeNode = paramXmlNode.findAttribute("fmla");
    if (localAttributeNode != null)
    {
      TextBuffer3 localTextBuffer3 = localAttributeNode.getText(false);
      // The formula text is passed to the existing buffer's update, and the temporary text object
      // is then released.
      this.formula.update(localTextBuffer3);
      if (localTextBuffer3 != null)
      {
        localTextBuffer3.release();
      }
    }
  }
}
