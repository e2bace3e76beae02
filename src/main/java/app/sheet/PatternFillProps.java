/*
 * Unlike the other empty nodes here, this one extends PassEffect4 rather than EffectNode; parse
 * runs readSeries and dispose releases nothing.
 */
package app.sheet;

final class PatternFillProps extends PassEffect4 {
  @Override public void dispose() {
  }

  private PatternFillProps(XmlNode node) { 
    super(node);
    }
  
  public static PatternFillProps parse(XmlNode node, ValueHolder2 ctx) {
    PatternFillProps props = new PatternFillProps(node);
    props.readSeries(ctx);
    return props;
  }
}
