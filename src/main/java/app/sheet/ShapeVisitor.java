package app.sheet;

/**
 * A child visitor that a slide visitor hands out for the drawing records below it. The owner is
 * the visitor that made it; the shapes it builds go to that owner.
 */
class ShapeVisitor
  extends NullVisitor
{
  public ObjectHolder2 owner = null;

  public ShapeVisitor()
  {
    this.owner = null;
  }
}
