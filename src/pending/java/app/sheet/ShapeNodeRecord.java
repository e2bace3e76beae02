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
}
