/*
 * Holds the text of seven attributes of a for-each layout element, filled while parsing. parse
 * builds an instance over the owning XmlNode and then runs readSeries from DgmLayout. Each time
 * that reaches the readValue override, a recognized name fills one TextBuffer3 field, and any
 * other name is passed on to DgmLayout. releaseFields releases and clears every field that was
 * set.
 */
package app.sheet;

final class ForEach extends DgmLayout {
   private TextBuffer3 axis = null;
   private TextBuffer3 cnt = null;
   private TextBuffer3 hideLastTrans = null;
   private TextBuffer3 ptType = null;
   private TextBuffer3 ref = null;
   private TextBuffer3 st = null;
   private TextBuffer3 step = null;

   /** Constructs and initializes a new instance. */
   private ForEach(XmlNode owner) {
      super(owner);
      axis = null;
      cnt = null;
      hideLastTrans = null;
      ptType = null;
      ref = null;
      st = null;
      step = null;
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      // Each field is released only when non-null and is then set to null, so calling
      // releaseFields a second time releases nothing.
      if (axis != null) { axis.release(); axis = null; }
      if (cnt != null) { cnt.release(); cnt = null; }
      if (hideLastTrans != null) { hideLastTrans.release(); hideLastTrans = null; }
      if (ptType != null) { ptType.release(); ptType = null; }
      if (ref != null) { ref.release(); ref = null; }
      if (st != null) { st.release(); st = null; }
      if (step != null) { step.release(); step = null; }
   }

   /** Returns a parsed instance. */
   public static ForEach parse(XmlNode node, ValueHolder2 parent) {
      // The fields stay null unless readSeries reaches the readValue override below.
      ForEach result = new ForEach(node);
      result.readSeries(parent);
      return result;
   }

   /** Reads an attribute. */
   @Override
   public final boolean readValue(TextValue node, ValueHolder2 parent) {
      boolean result = false;
      // Names are compared exactly. A matched name is consumed and returns true, and a later
      // attribute with the same name replaces the stored text.
      if (node.equalsString("axis")) { axis = node.getText(true); result = true; }
      else if (node.equalsString("cnt")) { cnt = node.getText(true); result = true; }
      else if (node.equalsString("hideLastTrans")) { hideLastTrans = node.getText(true); result = true; }
      else if (node.equalsString("ptType")) { ptType = node.getText(true); result = true; }
      else if (node.equalsString("ref")) { ref = node.getText(true); result = true; }
      else if (node.equalsString("st")) { st = node.getText(true); result = true; }
      else if (node.equalsString("step")) { step = node.getText(true); result = true; }
      else result = super.readValue(node, parent);
      return result;
   }
}
