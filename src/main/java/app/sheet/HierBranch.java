package app.sheet;

/**
 * Adds no fields, so all parsing is inherited from DgmVal and releaseFields has nothing to
 * release.
 */
final class HierBranch extends DgmVal {

   /** Constructs and initializes a new instance. */
   private HierBranch(XmlNode owner) {
      super(owner);
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
   }

   /** Returns a parsed instance. */
   public static HierBranch parse(XmlNode node, ValueHolder2 parent) {
      HierBranch result = new HierBranch(node);
      result.readSeries(parent);
      return result;
   }
}
