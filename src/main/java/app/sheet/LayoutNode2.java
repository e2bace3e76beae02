/*
 * Parses a layout node element on top of DgmLayout. Three attributes are kept as text through
 * readValue. dgm:varLst children are parsed into DiagramLayoutProperties and added to the
 * inherited algorithms list. Other attributes and children go to DgmLayout.
 */
package app.sheet;

final class LayoutNode2 extends DgmLayout {
   private TextBuffer3 chOrder = null;
   private TextBuffer3 moveWith = null;
   private TextBuffer3 styleLbl = null;
   private DiagramLayoutProperties varLst = null;

   /** Constructs and initializes a new instance. */
   private LayoutNode2(XmlNode owner) {
      super(owner);
      chOrder = null;
      moveWith = null;
      styleLbl = null;
      varLst = null;
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      // Only the three attribute fields are released here, and the entries added to algorithms are
      // not touched by this method.
      if (chOrder != null) { chOrder.release(); chOrder = null; }
      if (moveWith != null) { moveWith.release(); moveWith = null; }
      if (styleLbl != null) { styleLbl.release(); styleLbl = null; }
   }

   /** Returns a parsed instance. */
   public static LayoutNode2 parse(XmlNode node, ValueHolder2 parent) {
      LayoutNode2 result = new LayoutNode2(node);
      result.readSeries(parent);
      return result;
   }

   /** Reads an attribute. */
   @Override
   public final boolean readValue(TextValue node, ValueHolder2 parent) {
      boolean result = false;
      if (node.equalsString("chOrder")) { chOrder = node.getText(true); result = true; }
      else if (node.equalsString("moveWith")) { moveWith = node.getText(true); result = true; }
      else if (node.equalsString("styleLbl")) { styleLbl = node.getText(true); result = true; }
      else result = super.readValue(node, parent);
      return result;
   }

   /** Returns true if a child element was read. */
   @Override
   public final boolean readCategory(XmlNode node, ValueHolder2 parent) {
      boolean result = false;
      // Each dgm:varLst child adds one entry to algorithms instead of being stored in a field, so
      // several such children are all kept.
      if (node.equalsString("dgm:varLst")) {
         DiagramLayoutProperties child = DiagramLayoutProperties.parse(node, parent);
         CurrencySymbols.addItem(this.algorithms, child, false);
         result = true;
      }
      else result = super.readCategory(node, parent);
      return result;
   }
}
