package app.sheet;

class DrawingObjectBase extends PassthroughRecord {
   public DrawingObjectBase(XmlElement element) {
      super(element);
   }

   @Override
   public void dispose() {
   }
}
