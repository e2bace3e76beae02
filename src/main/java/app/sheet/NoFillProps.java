/*
 * An EffectNode with no state of its own: parse builds it and runs readSeries, and dispose does
 * nothing.
 */
package app.sheet;

final class NoFillProps extends EffectNode {
  @Override public void dispose() {
  }

  private NoFillProps(XmlNode node) { 
    super(node);
     }
  
  public static NoFillProps parse(XmlNode node, ValueHolder2 ctx) {
    NoFillProps props = new NoFillProps(node);
    props.readSeries(ctx);
    return props;
  }
}
