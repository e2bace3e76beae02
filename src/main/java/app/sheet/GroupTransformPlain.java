/*
 * TransformBase node with no additions; its empty releaseChildren override replaces the inherited
 * one, and create runs readSeries.
 */
package app.sheet;

final class GroupTransformPlain extends TransformBase {
   private GroupTransformPlain(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseChildren() {
   }

   public static GroupTransformPlain create(XmlNode node, ValueHolder2 context) {
      GroupTransformPlain transform;
      (transform = new GroupTransformPlain(node)).readSeries(context);
      return transform;
   }
}
