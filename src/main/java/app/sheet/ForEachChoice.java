package app.sheet;

/**
 * Carries ForEach's attribute fields except ref, plus an extension list. It extends PassthroughRecord,
 * not DgmLayout, so unmatched names go to PassthroughRecord.
 */
final class ForEachChoice extends PassthroughRecord {
   private TextBuffer3 axis = null;
   private TextBuffer3 cnt = null;
   private TextBuffer3 hideLastTrans = null;
   private TextBuffer3 ptType = null;
   private TextBuffer3 st = null;
   private TextBuffer3 step = null;
   private ExtensionList extLst = null;

   /** Constructs and initializes a new instance. */
   private ForEachChoice(XmlNode owner) {
      super(owner);
      axis = null;
      cnt = null;
      hideLastTrans = null;
      ptType = null;
      st = null;
      step = null;
      extLst = null;
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      if (axis != null) { axis.release(); axis = null; }
      if (cnt != null) { cnt.release(); cnt = null; }
      if (hideLastTrans != null) { hideLastTrans.release(); hideLastTrans = null; }
      if (ptType != null) { ptType.release(); ptType = null; }
      if (st != null) { st.release(); st = null; }
      if (step != null) { step.release(); step = null; }
      if (extLst != null) { extLst.release(); extLst = null; }
   }

   /** Returns a parsed instance. */
   public static ForEachChoice parse(XmlNode node, ValueHolder2 parent) {
      // The fields stay null unless readSeries reaches the readValue and readCategory overrides below.
      ForEachChoice result = new ForEachChoice(node);
      result.readSeries(parent);
      return result;
   }

   /** Reads an attribute. */
   @Override
   public final boolean readValue(TextValue node, ValueHolder2 parent) {
      boolean result = false;
      if (node.equalsString("axis")) { axis = node.getText(true); result = true; }
      else if (node.equalsString("cnt")) { cnt = node.getText(true); result = true; }
      else if (node.equalsString("hideLastTrans")) { hideLastTrans = node.getText(true); result = true; }
      else if (node.equalsString("ptType")) { ptType = node.getText(true); result = true; }
      else if (node.equalsString("st")) { st = node.getText(true); result = true; }
      else if (node.equalsString("step")) { step = node.getText(true); result = true; }
      else result = super.readValue(node, parent);
      return result;
   }

   /** Returns true if a child element was read. */
   @Override
   public final boolean readCategory(XmlNode node, ValueHolder2 parent) {
      boolean result = false;
      // Only dgm:extLst is kept here; every other child goes to the superclass.
      if (node.equalsString("dgm:extLst")) { extLst = ExtensionList.parse(node); result = true; }
      else result = super.readCategory(node, parent);
      return result;
   }
}
