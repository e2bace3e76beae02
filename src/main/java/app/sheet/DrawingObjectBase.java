/*
 * Base for parsed drawing nodes; it passes the element to PassthroughRecord and has an empty
 * dispose.
 */
package app.sheet;

class DrawingObjectBase extends PassthroughRecord {
   public DrawingObjectBase(XmlNode element) {
      super(element);
   }

   @Override
   public void dispose() {
   }
}
