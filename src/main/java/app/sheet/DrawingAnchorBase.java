/*
 * Holds the fields shared by drawing anchors: client data, content part and the shape kinds.
 * dispose releases and nulls each field that is set. parseShapeChildren fills the five shape
 * fields from a container's children, using the same shallow-versus-full choice as
 * DrawingAnchor.parse. DrawingAnchor uses it to read the shapes inside an mc:Fallback.
 */
package app.sheet;

class DrawingAnchorBase extends DrawingObjectBase {
   public SheetPrintOptions clientData = null;
   public ImageRelIdRef contentPart = null;
   public ConnectorShape4 connectorShape = null;
   public CellMarker unusedShape = null;
   public GraphicFrame graphicFrame = null;
   public GroupShape2 groupShape = null;
   public Picture picture = null;
   public Shape shape = null;

   public DrawingAnchorBase(XmlNode element) {
      super(element);
   }

   /**
    * Each field is released and then set to null, so a repeated dispose call sees only nulls and
    * does nothing.
    */
   @Override
   public void dispose() {
      if(this.clientData != null) {
         this.clientData.release();
         this.clientData = null;
      }

      if(this.contentPart != null) {
         this.contentPart.release();
         this.contentPart = null;
      }

      if(this.connectorShape != null) {
         this.connectorShape.release();
         this.connectorShape = null;
      }

      if(this.unusedShape != null) {
         this.unusedShape.release();
         this.unusedShape = null;
      }

      if(this.graphicFrame != null) {
         this.graphicFrame.release();
         this.graphicFrame = null;
      }

      if(this.groupShape != null) {
         this.groupShape.release();
         this.groupShape = null;
      }

      if(this.picture != null) {
         this.picture.release();
         this.picture = null;
      }

      if(this.shape != null) {
         this.shape.release();
         this.shape = null;
      }

   }

   /**
    * Only the five shape element names are matched; client data, position, extent and any other
    * child in the container are ignored. A child of a kind already seen overwrites the field. This
    * includes a field the anchor set from its own children before it reached the fallback.
    */
   public final void parseShapeChildren(XmlNode element, ValueHolder2 context, boolean shallow) {
      ObjectList children = element.children;
      int size = CurrencySymbols.sizeOrZero(children);

      for(int index = 0; index < size; ++index) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, index);
         if(child.equalsString("xdr:cxnSp")) {
            if(shallow) {
               this.connectorShape = new ConnectorShape4(child);
            } else {
               this.connectorShape = ConnectorShape4.parse(child, context);
            }
         } else if(child.equalsString("xdr:graphicFrame")) {
            if(shallow) {
               this.graphicFrame = new GraphicFrame(child);
            } else {
               this.graphicFrame = GraphicFrame.parse(child, context);
            }
         } else if(child.equalsString("xdr:grpSp")) {
            if(shallow) {
               this.groupShape = new GroupShape2(child);
            } else {
               this.groupShape = GroupShape2.parse(child, context);
            }
         } else if(child.equalsString("xdr:pic")) {
            if(shallow) {
               this.picture = new Picture(child);
            } else {
               this.picture = Picture.parse(child, context);
            }
         } else if(child.equalsString("xdr:sp")) {
            if(shallow) {
               this.shape = new Shape(child);
            } else {
               this.shape = Shape.parse(child, context);
            }
         }
      }

   }
}
