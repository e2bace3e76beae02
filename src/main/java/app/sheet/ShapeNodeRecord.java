package app.sheet;

/**
 * A shape container (0xF004) of a PowerPoint drawing. Its client anchor holds the shape's
 * rectangle in master units, its client data the placeholder and program tags, and its client
 * textbox the text records of the shape.
 */
final class ShapeNodeRecord extends ShapeContainer {

   public ShapeNodeRecord() { }

   @Override
   public final PlaceholderRecord createClientAnchor() { return new ShapeGroupRecord(); }

   @Override
   public final PassThroughRecord createClientData() { return new SlideRecordContainer(); }

   @Override
   public final FixedTypeRecord createClientTextbox() { return new GroupRecord4(); }

   /**
    * Starts the building of this record's shape in binder: no shape is current until one is
    * built for this record, so that the records of a group, or of a shape type that builds no
    * shape, don't act on the shape built before.
    */
   public final void beginShape(TextBlockNode binder) {
      binder.current = null;
   }

   /**
    * Ends the building of this record's shape in binder: the shape takes the drawing properties
    * of this record (its OfficeArtFOPT), and the properties are visited with binder for those
    * that need the presentation's pictures.
    */
   public final void endShape(TextBlockNode binder) {
      if (this.properties != null) {
         binder.setProperties(this.properties);
         this.properties.accept(binder);
      }
   }
}
