/*
 * Base for bubble groups; it adds nothing to Series and releases nothing itself.
 */
package app.sheet;

class ChartBubbleGroupBase extends Series {
   public ChartBubbleGroupBase(XmlNode node) {
      super(node);
   }

   @Override
   public void releaseFields() {
   }
}
