package app.sheet;

/**
 * Collects every dgm:pt child in document order.
 */
final class PointList extends PassthroughRecord {
   public ObjectList pts = null;

   /** Constructs and initializes a new instance. */
   private PointList(XmlNode owner) {
      super(owner);
      // Starts with an empty list so readCategory can append without checking for null.
      pts = CurrencySymbols.newEmptyList();
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      // The items are released before the list itself, because once pts is cleared they can no
      // longer be reached.
      CurrencySymbols.releaseAll(pts);
      if (pts != null) { pts.release(); pts = null; }
   }

   /** Returns a parsed instance. */
   public static PointList parse(XmlNode node, ValueHolder2 parent) {
      PointList result = new PointList(node);
      result.readSeries(parent);
      return result;
   }

   /** Returns true if a child element was read. */
   @Override
   public final boolean readCategory(XmlNode node, ValueHolder2 parent) {
      boolean result = false;
      // Only dgm:pt children are collected; any other child goes to PassthroughRecord.
      if (node.equalsString("dgm:pt")) {
         Point2 child = Point2.parse(node, parent);
         CurrencySymbols.addItem(this.pts, child, false);
         result = true;
      }
      else result = super.readCategory(node, parent);
      return result;
   }
}
