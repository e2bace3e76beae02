package app.sheet;

/**
 * Adds no fields, so all parsing is inherited from DgmVal and releaseFields has nothing to
 * release.
 */
final class OrgChart extends DgmVal {

   /** Constructs and initializes a new instance. */
   private OrgChart(XmlNode owner) {
      super(owner);
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
   }

   /** Returns a parsed instance. */
   public static OrgChart parse(XmlNode node, ValueHolder2 parent) {
      OrgChart result = new OrgChart(node);
      result.readSeries(parent);
      return result;
   }
}
