/*
 * Collects one GradientStop per a:gs child into an ObjectList that the constructor creates empty,
 * in the order readCategory receives them; other children go to EffectNode. dispose calls
 * CurrencySymbols.releaseAll on the list before releasing the list itself and setting it to null.
 */
package app.sheet;

final class GradientStopList extends EffectNode {
  @Override public void dispose() {
    CurrencySymbols.releaseAll(list);
    if(list != null) { list.release(); list = null; }
  }

  private GradientStopList(XmlNode node) { 
    super(node); list = CurrencySymbols.newEmptyList(); }
  
  public static GradientStopList parse(XmlNode node, ValueHolder2 ctx) {
    GradientStopList l = new GradientStopList(node);
    l.readSeries(ctx);
    return l;
  }
  
  @Override
  public boolean readCategory(XmlNode node, ValueHolder2 ctx) {
    if(node.equalsString("a:gs")) { 
      GradientStop stop = GradientStop.parse(node, ctx);
      CurrencySymbols.addItem(list, stop, false);
    }
    else return super.readCategory(node, ctx);
    return true;
  }
  
  public ObjectList list = null;
}
