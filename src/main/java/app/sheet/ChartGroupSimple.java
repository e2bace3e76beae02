/*
 * Common base for single-element chart nodes; it adds nothing to PassthroughRecord and releases
 * nothing.
 */
package app.sheet;

class ChartGroupSimple extends PassthroughRecord {
   public ChartGroupSimple(XmlNode node) {
      super(node);
   }

   @Override
   public void releaseFields() {
   }
}
