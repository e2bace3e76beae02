package app.sheet;

/**
 * The drawing of a PowerPoint slide, master or notes page (OfficeArtDgContainer, 0xF002). Its
 * group containers hold SlideMasterContainer items and its top shape container takes the
 * PowerPoint client records.
 */
final class DrawingBody extends ShapeRecord6 {

   @Override
   public final ShapeChildList getProps() {
      if (this.props == null) {
         this.props = new SlideShapeGroup();
      }
      return this.props;
   }

   @Override
   public final ShapeContainer getAnchor() {
      if (this.anchor == null) {
         this.anchor = new ShapeNodeRecord();
      }
      return this.anchor;
   }

   /**
    * Reads the record header and the drawing below it, and leaves the source at the end of the
    * record that the header gives: the reading of the children looks past the last of them.
    */
   public final boolean readFrom(ByteArrayStream source) {
      int start = source.position;
      boolean loaded = readFields(source);
      source.seek(start + 8 + this.header.length);
      return loaded;
   }

   /**
    * Writes the record header, with the body size brought up to date, and the drawing.
    */
   public final boolean writeTo(BufferStream output) {
      return writeFields(output);
   }

   /**
    * Registers the drawing in the table of the document being read, which keeps its own
    * reference.
    */
   public final void bindContext(ShapeTable table) {
      CurrencySymbols.addItem(table.shapeList, this, true);
   }
}
