/*
 * Parses one data model point: three attributes as text and four child elements, each through its
 * own parser. parse fills the fields itself in two passes, attributes first and then children, and
 * never calls readSeries. modelId and prSet are public, so other code can read them directly.
 */
package app.sheet;

final class Point2 extends PassthroughRecord {
   private TextBuffer3 cxnId = null;
   public TextBuffer3 modelId = null;
   private TextBuffer3 type = null;
   private ExtensionList extLst = null;
   public PresSet prSet = null;
   private ShapeProperties3 spPr = null;
   private TextBody2 t = null;

   /** Constructs and initializes a new instance. */
   private Point2(XmlNode owner) {
      super(owner);
      cxnId = null;
      modelId = null;
      type = null;
      extLst = null;
      prSet = null;
      spPr = null;
      t = null;
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      // Every field, including the child objects, is released and cleared when set, so a second
      // call is a no-op.
      if (cxnId != null) { cxnId.release(); cxnId = null; }
      if (modelId != null) { modelId.release(); modelId = null; }
      if (type != null) { type.release(); type = null; }
      if (extLst != null) { extLst.release(); extLst = null; }
      if (prSet != null) { prSet.release(); prSet = null; }
      if (spPr != null) { spPr.release(); spPr = null; }
      if (t != null) { t.release(); t = null; }
   }

   /** Returns a parsed instance. */
   public static Point2 parse(XmlNode node, ValueHolder2 parent) {
      // Reads attributes and children directly without readSeries, as PresSet does. Unknown names are
      // ignored, and a repeated name keeps its last value.
      Point2 result = new Point2(node);
      ObjectList list = node.attributes;
      for (int inx = 0, size = CurrencySymbols.sizeOrZero(list); inx < size; inx++) {
         // The cast assumes every item of the attribute list is a TextValue, and any other item
         // type would throw ClassCastException.
         TextValue child = (TextValue)CurrencySymbols.itemAtRaw(list, inx);
         if (child.equalsString("cxnId")) { result.cxnId = child.getText(true); }
         else if (child.equalsString("modelId")) { result.modelId = child.getText(true); }
         else if (child.equalsString("type")) { result.type = child.getText(true); }
      }
      list = node.children;
      for (int inx = 0, size = CurrencySymbols.sizeOrZero(list); inx < size; inx++) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(list, inx);
         // dgm:t goes through TextBody2.read and dgm:extLst through ExtensionList.parse without
         // the parent. The other two child parsers receive the parent passed to this method.
         if (child.equalsString("dgm:extLst")) { result.extLst = ExtensionList.parse(child); }
         else if (child.equalsString("dgm:prSet")) { result.prSet = PresSet.parse(child, parent); }
         else if (child.equalsString("dgm:spPr")) { result.spPr = ShapeProperties3.parse(child, parent); }
         else if (child.equalsString("dgm:t")) { result.t = TextBody2.read(child); }
      }
      return result;
   }
}
