package app.sheet;

/**
 * A group record (0xF003) of a PowerPoint drawing: its children are SlideMasterContainer items,
 * each holding a shape or a nested group.
 */
final class SlideShapeGroup extends ShapeChildList {

   @Override
   public final ShapeItem createChild() {
      return new SlideMasterContainer();
   }
}
