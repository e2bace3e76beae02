/*
 * Threshold variant whose value is the text of an xm:f child rather than a val attribute; gte and
 * type are parsed as in the base class.
 */
package app.sheet;

final class ExtConditionalValue
 extends ConditionalValue
{

 //CONSTRUCT
 public ExtConditionalValue(XmlNode node) { super(node); }

 @Override
 public final void onRelease() {
 }

 @Override
 public final void load() {
  if (!loaded) {
   loaded = true;
   TriState state = ChartPartConverter.getBoolAttrState(node, "gte");
   greaterOrEqual = state == TriState.INVALID_BOOL || state == TriState.TRUE;
   parseKind();
   //children
   int l;
   XmlNode child;
   if ((l = CurrencySymbols.sizeOrZero(node.children)) != 0) {
    for (int i = 0; i < l; i++) {
     // If there are several xm:f children, the last one sets value.
     if ((child = (XmlNode)CurrencySymbols.itemAtRaw(node.children, i)).equalsString("xm:f")) {
      value = child.getText(true);
     }
    }
   }
  }
 }

}
