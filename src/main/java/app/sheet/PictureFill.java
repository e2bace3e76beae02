/*
 * Parses a picture fill element. The dpi and rotWithShape attributes are kept as text. The a:blip,
 * a:srcRect, a:stretch and a:tile children are each built by their own factory with the shared
 * context. Other children are ignored, and a repeated child replaces the earlier value. dispose
 * releases and nulls all six fields, so calling it again does nothing.
 */
package app.sheet;

final class PictureFill extends DrawingObjectBase {
   private TextBuffer3 pictureDpi = null;
   private TextBuffer3 rotateWithShape = null;
   private BlipEffects blip = null;
   private PassthroughRecord sourceRect = null;
   private PassthroughRecord stretch = null;
   private PassthroughRecord tile = null;

   private PictureFill(XmlNode element) {
      super(element);
   }

   @Override
   public final void dispose() {
      if(this.pictureDpi != null) {
         this.pictureDpi.release();
         this.pictureDpi = null;
      }

      if(this.rotateWithShape != null) {
         this.rotateWithShape.release();
         this.rotateWithShape = null;
      }

      if(this.blip != null) {
         this.blip.release();
         this.blip = null;
      }

      if(this.sourceRect != null) {
         this.sourceRect.release();
         this.sourceRect = null;
      }

      if(this.stretch != null) {
         this.stretch.release();
         this.stretch = null;
      }

      if(this.tile != null) {
         this.tile.release();
         this.tile = null;
      }

   }

   /**
    * The constructor is private, so instances come only from here. Both attributes are read before
    * the children are scanned, so they are set even when the element has no children.
    */
   public static PictureFill parse(XmlNode element, ValueHolder2 context) {
      PictureFill fill = new PictureFill(element);
      // One holder serves both attributes; takeText is called before the next readAttribute reuses
      // it, and the holder is released once after both.
      ObjectHolder4 attribute = new ObjectHolder4();
      element.readAttribute("dpi", attribute);
      fill.pictureDpi = attribute.takeText();
      element.readAttribute("rotWithShape", attribute);
      fill.rotateWithShape = attribute.takeText();
      attribute.release();
      ObjectList children = element.children;
      int size = CurrencySymbols.sizeOrZero(children);

      for(int index = 0; index < size; ++index) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, index);
         // Only the blip has its own type. The other three children are held as PassthroughRecord
         // values built by different factories.
         if(child.equalsString("a:blip")) {
            fill.blip = BlipEffects.parse(child, context);
         } else if(child.equalsString("a:srcRect")) {
            fill.sourceRect = InsetsPlainEffect.create(child, context);
         } else if(child.equalsString("a:stretch")) {
            fill.stretch = FillRectEffect.create(child, context);
         } else if(child.equalsString("a:tile")) {
            fill.tile = TransformEffect.create(child, context);
         }
      }

      return fill;
   }
}
