/*
 * Keeps the type and val attributes of a parameter element as text, with val stored in the field
 * value. Every other attribute and all children are left to PassthroughRecord through readSeries.
 */
package app.sheet;

final class Param extends PassthroughRecord {
   private TextBuffer3 type = null;
   private TextBuffer3 value = null;

   /** Constructs and initializes a new instance. */
   private Param(XmlNode owner) {
      super(owner);
      type = null;
      value = null;
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      if (type != null) { type.release(); type = null; }
      if (value != null) { value.release(); value = null; }
   }

   /** Returns a parsed instance. */
   public static Param parse(XmlNode node, ValueHolder2 parent) {
      Param result = new Param(node);
      result.readSeries(parent);
      return result;
   }

   /** Reads an attribute. */
   @Override
   public final boolean readValue(TextValue node, ValueHolder2 parent) {
      boolean result = false;
      // A name matches only exactly, and when an attribute repeats, the last one read is kept.
      if (node.equalsString("type")) { type = node.getText(true); result = true; }
      else if (node.equalsString("val")) { value = node.getText(true); result = true; }
      else result = super.readValue(node, parent);
      return result;
   }
}
