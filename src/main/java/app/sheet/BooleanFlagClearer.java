/*
 * Clears one fixed boolean on the character style of text-run nodes during a row visit, and leaves
 * other nodes alone.
 */
package app.sheet;

final class BooleanFlagClearer extends LayoutElement
{
  private boolean flag=false;
  public BooleanFlagClearer(boolean flag){this.flag=flag;}
  public final void visitRow(BaseShapeNode node,int newValue)
  {
    {
      // The flag chosen at construction goes to clearFlag on the style that ensureChildren
      // returns.
      if((node instanceof TextRunRecord3)){CharacterStyle s=((TextRunRecord3)node).ensureChildren();s.clearFlag(flag);}
    }
  }
}
