/*
 * Holds the text of ten attributes of a conditional layout element. parse builds an instance and
 * runs the inherited readSeries, which reaches the readValue override. Recognized names fill the
 * TextBuffer3 fields. Every other attribute, and all children, are handled by DgmLayout.
 */
package app.sheet;

final class When extends DgmLayout {
   /**
    * axis, cnt, hideLastTrans, ptType, st and step are shared with ForEach, though this class has
    * no ref. arg, func, op and value are its own.
    */
   private TextBuffer3 arg = null;
   private TextBuffer3 axis = null;
   private TextBuffer3 cnt = null;
   private TextBuffer3 func = null;
   private TextBuffer3 hideLastTrans = null;
   private TextBuffer3 op = null;
   private TextBuffer3 ptType = null;
   private TextBuffer3 st = null;
   private TextBuffer3 step = null;
   private TextBuffer3 value = null;

   /** Constructs and initializes a new instance. */
   private When(XmlNode owner) {
      super(owner);
      arg = null;
      axis = null;
      cnt = null;
      func = null;
      hideLastTrans = null;
      op = null;
      ptType = null;
      st = null;
      step = null;
      value = null;
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      // Each field is released only when set and is then cleared, so repeating the call releases
      // nothing.
      if (arg != null) { arg.release(); arg = null; }
      if (axis != null) { axis.release(); axis = null; }
      if (cnt != null) { cnt.release(); cnt = null; }
      if (func != null) { func.release(); func = null; }
      if (hideLastTrans != null) { hideLastTrans.release(); hideLastTrans = null; }
      if (op != null) { op.release(); op = null; }
      if (ptType != null) { ptType.release(); ptType = null; }
      if (st != null) { st.release(); st = null; }
      if (step != null) { step.release(); step = null; }
      if (value != null) { value.release(); value = null; }
   }

   /** Returns a parsed instance. */
   public static When parse(XmlNode node, ValueHolder2 parent) {
      When result = new When(node);
      result.readSeries(parent);
      return result;
   }

   /** Reads an attribute. */
   @Override
   public final boolean readValue(TextValue node, ValueHolder2 parent) {
      boolean result = false;
      // The chain tests names in a fixed order and stops at the first exact match, returning true.
      // An unmatched name gets the result of DgmLayout.readValue instead. The attribute val is
      // stored in the field value, and a repeated name leaves the last text read.
      if (node.equalsString("arg")) { arg = node.getText(true); result = true; }
      else if (node.equalsString("axis")) { axis = node.getText(true); result = true; }
      else if (node.equalsString("cnt")) { cnt = node.getText(true); result = true; }
      else if (node.equalsString("func")) { func = node.getText(true); result = true; }
      else if (node.equalsString("hideLastTrans")) { hideLastTrans = node.getText(true); result = true; }
      else if (node.equalsString("op")) { op = node.getText(true); result = true; }
      else if (node.equalsString("ptType")) { ptType = node.getText(true); result = true; }
      else if (node.equalsString("st")) { st = node.getText(true); result = true; }
      else if (node.equalsString("step")) { step = node.getText(true); result = true; }
      else if (node.equalsString("val")) { value = node.getText(true); result = true; }
      else result = super.readValue(node, parent);
      return result;
   }
}
