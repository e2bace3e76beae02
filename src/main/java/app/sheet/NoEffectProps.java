/*
 * Wraps an XML node in an EffectNode with no fields of its own, read through readSeries; dispose
 * has nothing to release.
 */
package app.sheet;

final class NoEffectProps extends EffectNode {
  @Override public void dispose() {
  }

  private NoEffectProps(XmlNode node) { 
    super(node);
     }
  
  public static NoEffectProps parse(XmlNode node, ValueHolder2 ctx) {
    NoEffectProps props = new NoEffectProps(node);
    props.readSeries(ctx);
    return props;
  }
}
