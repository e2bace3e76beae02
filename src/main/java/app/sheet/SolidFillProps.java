/*
 * An EffectNode with no fields of its own; parse builds it and runs readSeries, and dispose has
 * nothing to release.
 */
package app.sheet;

final class SolidFillProps extends EffectNode {
  @Override public void dispose() {
  }

  private SolidFillProps(XmlNode node) { 
    super(node);
     }
  
  public static SolidFillProps parse(XmlNode node, ValueHolder2 ctx) {
    SolidFillProps props = new SolidFillProps(node);
    props.readSeries(ctx);
    return props;
  }
}
