/*
 * An EffectNode that adds no state: parse constructs it and runs readSeries, and dispose releases
 * nothing.
 */
package app.sheet;

final class NoLineProps extends EffectNode {
  @Override public void dispose() {
  }

  private NoLineProps(XmlNode node) { 
    super(node);
     }
  
  public static NoLineProps parse(XmlNode node, ValueHolder2 ctx) {
    NoLineProps props = new NoLineProps(node);
    props.readSeries(ctx);
    return props;
  }
}
