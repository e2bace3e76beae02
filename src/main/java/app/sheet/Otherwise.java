package app.sheet;

/**
 * Adds no fields, so all parsing is inherited from DgmColorFill and releaseFields has nothing to
 * release.
 */
final class Otherwise extends DgmColorFill {

   /** Constructs and initializes a new instance. */
   private Otherwise(XmlNode owner) {
      super(owner);
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
   }

   /** Returns a parsed instance. */
   public static Otherwise parse(XmlNode node, ValueHolder2 parent) {
      Otherwise result = new Otherwise(node);
      result.readSeries(parent);
      return result;
   }
}
