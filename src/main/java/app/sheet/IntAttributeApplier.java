/*
 * Sets a colour value on the character style of text-run nodes, unless the style's flags protect
 * it.
 */
package app.sheet;

final class IntAttributeApplier extends LayoutElement
{
  private int value=0;
  public IntAttributeApplier(int newValue){this.value=newValue;}
  public final void visitRow(BaseShapeNode node,int newValue)
  {
    {
      if((node instanceof TextRunRecord3))
      {
        CharacterStyle s=((TextRunRecord3)node).ensureChildren();
        char flags=s.getFlags();
        // The colour is overwritten when enabled is true or when bit value 8 of the style flags is
        // clear. With flags 0x0008 and enabled false, the colour is kept.
        if(enabled||((flags&8)==0))
        {
          s.setColor(value);
        }
      }
    }
  }
}
