/*
 * Parses a graphic frame's non-visual properties element and keeps only its xdr:extLst and
 * xdr:graphicFrameLocks children. Each is built by its own factory with the shared context, and
 * other children are skipped. dispose releases and nulls both fields.
 */
package app.sheet;

final class GraphicFrameNonVisual extends DrawingObjectBase {
   private ExtensionList3 extensionList = null;
   private PassthroughRecord frameLocks = null;

   private GraphicFrameNonVisual(XmlNode element) {
      super(element);
   }

   @Override
   public final void dispose() {
      if(this.extensionList != null) {
         this.extensionList.release();
         this.extensionList = null;
      }

      if(this.frameLocks != null) {
         this.frameLocks.release();
         this.frameLocks = null;
      }

   }

   /**
    * The constructor is private, so instances come only from here. A later child with the same
    * name replaces the value stored for the earlier one.
    */
   public static GraphicFrameNonVisual parse(XmlNode element, ValueHolder2 context) {
      GraphicFrameNonVisual frame = new GraphicFrameNonVisual(element);
      ObjectList children = element.children;
      int size = CurrencySymbols.sizeOrZero(children);

      for(int index = 0; index < size; ++index) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, index);
         if(child.equalsString("xdr:extLst")) {
            frame.extensionList = ExtensionList3.create(child, context);
         } else if(child.equalsString("xdr:graphicFrameLocks")) {
            frame.frameLocks = FillProperties.create(child, context);
         }
      }

      return frame;
   }
}
