/*
 * Variant of ConditionalRule for rules in an x14 extension. It is tied to an
 * X14ConditionalFormatting owner, so the inherited parent is null. Its load repeats the base
 * attribute parsing, adds the id attribute and reads x14:dataBar and x14:iconSet children into the
 * inherited fields.
 */
package app.sheet;

final class ExtConditionalRule extends ConditionalRule {

 private X14ConditionalFormatting owner;
 public final X14ConditionalFormatting getOwner() { return owner; }
 /**
  * Filled by load from the id attribute; getId triggers load first.
  */
 private TextBuffer3 id;


 //CONSTRUCT
 public ExtConditionalRule(XmlNode node, X14ConditionalFormatting owner) {
  super(node, null);
  this.owner = owner;
  id = null;
 }


 @Override
 public final void onRelease() {
  if (id != null) {
   id.release();
   id = null;
  }
 }


 //READ
 public final TextBuffer3 getId() { load(); return id; }


 @Override
 public final void load() {
  if (!loaded) {
   loaded = true;
   TriState state = ChartPartConverter.getBoolAttrState(getNode(), "aboveAverage");
   aboveAverage = state == TriState.INVALID_BOOL || state == TriState.TRUE;
   bottom = ChartPartConverter.getBoolAttr(getNode(), "bottom", false);
   dxfId = getNode().getIntAttribute("dxfId");
   ChartPartConverter.getBoolAttr(getNode(), "equalAverage", false);
   parseOperator();
   percent = ChartPartConverter.getBoolAttr(getNode(), "percent", false);
   priority = getNode().getIntAttribute("priority");
   rank = getNode().getIntAttribute("rank");
   getNode().getIntAttribute("stdDev");
   ChartPartConverter.getBoolAttr(getNode(), "stopIfTrue", false);
   text = getNode().getAttribute("text");
   parseTimePeriod();
   parseType();
   id = getNode().getAttribute("id");
   //children
   XmlNode current;
   int l;
   XmlNode child;
   ObjectList buffer;
   // Children other than the two x14 names are skipped, so formulas stays the empty list created
   // by the base constructor.
   l = CurrencySymbols.sizeOrZero(buffer = (current = getNode()).children);
   for (int i = 0; i < l; i++) {
    child = (XmlNode)CurrencySymbols.itemAtRaw(buffer, i);
    // A repeated child releases the earlier object, so the last one wins.
    if (child.equalsString("x14:dataBar")) {
     if (dataBar != null) {
      dataBar.release();
      dataBar = null;
     }
     dataBar = new X14DataBarRule(child);
    }
    else if (child.equalsString("x14:iconSet")) {
     if (iconSet != null) {
      iconSet.release();
      iconSet = null;
     }
     iconSet = new ExtIconSetRule(child);
    }
   }
  }
 }

}
