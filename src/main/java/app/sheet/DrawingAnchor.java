/*
 * Parses a drawing anchor element. Position and extent go into the two fields declared here.
 * Client data, content part and the five shape kinds go into fields inherited from
 * DrawingAnchorBase. When shallow is true, each shape is only wrapped by its constructor around
 * the child node, instead of being parsed with the context. For an mc:AlternateContent child, its
 * mc:Fallback child is handed to parseShapeChildren, so shapes inside the fallback fill the same
 * inherited fields.
 */
package app.sheet;

final class DrawingAnchor extends DrawingAnchorBase {
   public Extent extension = null;
   public Offset2 position = null;

   private DrawingAnchor(XmlNode element) {
      super(element);
   }

   @Override
   public final void dispose() {
      if(this.extension != null) {
         this.extension.release();
         this.extension = null;
      }

      if(this.position != null) {
         this.position.release();
         this.position = null;
      }

   }

   /**
    * The shallow flag affects only the five shape kinds. For example, a picture child becomes new
    * Picture(child) with no use of context, while position, extent, client data and content part
    * are parsed the same way either way.
    */
   public static DrawingAnchor parse(XmlNode element, ValueHolder2 context, boolean shallow) {
      DrawingAnchor anchor = new DrawingAnchor(element);
      ObjectList children = element.children;
      int size = CurrencySymbols.sizeOrZero(children);

      for(int index = 0; index < size; ++index) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, index);
         if(child.equalsString("xdr:clientData")) {
            anchor.clientData = SheetPrintOptions.parse(child);
         } else if(child.equalsString("xdr:contentPart")) {
            anchor.contentPart = ImageRelIdRef.parse(child);
         } else if(child.equalsString("xdr:cxnSp")) {
            if(shallow) {
               anchor.connectorShape = new ConnectorShape4(child);
            } else {
               anchor.connectorShape = ConnectorShape4.parse(child, context);
            }
         } else if(child.equalsString("xdr:ext")) {
            anchor.extension = Extent.parse(child);
         } else if(child.equalsString("xdr:graphicFrame")) {
            if(shallow) {
               anchor.graphicFrame = new GraphicFrame(child);
            } else {
               anchor.graphicFrame = GraphicFrame.parse(child, context);
            }
         } else if(child.equalsString("xdr:grpSp")) {
            if(shallow) {
               anchor.groupShape = new GroupShape2(child);
            } else {
               anchor.groupShape = GroupShape2.parse(child, context);
            }
         } else if(child.equalsString("xdr:pic")) {
            if(shallow) {
               anchor.picture = new Picture(child);
            } else {
               anchor.picture = Picture.parse(child, context);
            }
         } else if(child.equalsString("xdr:pos")) {
            anchor.position = Offset2.parse(child);
         } else if(child.equalsString("xdr:sp")) {
            if(shallow) {
               anchor.shape = new Shape(child);
            } else {
               anchor.shape = Shape.parse(child, context);
            }
         } else {
            XmlNode fallback;
            // The assignment inside the condition runs only for an AlternateContent child. If
            // findChild returns null because there is no Fallback, the child is skipped entirely.
            if(child.equalsString("mc:AlternateContent") && (fallback = child.findChild("mc:Fallback", 0)) != null) {
               anchor.parseShapeChildren(fallback, context, shallow);
            }
         }
      }

      return anchor;
   }
}
