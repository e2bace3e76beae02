package app.sheet;

/**
 * Base of the record visitors that turn drawing records into shapes: the PowerPoint text and
 * slide reader (TextBlockNode) and the Word shape reader (ShapeRenderer). It keeps the shape
 * options it was made with, the shape being built and the groups that are open while their
 * records are visited. A group opened by a record is closed when the walk leaves that record.
 */
abstract class ShapeVisitorBase
  extends ObjectHolder2
{
  public EscherShapeOptions builder = null;
  public ConnectorShape current = null;
  public ObjectList groups = null;

  public ShapeVisitorBase(EscherShapeOptions builder)
  {
    this.builder = builder;
    this.current = null;
    this.groups = CurrencySymbols.newEmptyList();
  }

  @Override
  public void releaseMembers()
  {
    CurrencySymbols.releaseAll(this.groups);
    if (this.groups != null)
    {
      this.groups.release();
      this.groups = null;
    }
  }

  /**
   * The shape that the last shape record built. A visitor that has built none asks the owner of
   * its child visitor, the visitor it works for.
   */
  public ConnectorShape getShape()
  {
    ConnectorShape shape = this.current;
    if (shape == null && this.child instanceof ShapeVisitor) {
      ObjectHolder2 owner = ((ShapeVisitor) this.child).owner;
      if (owner instanceof ShapeVisitorBase) {
        shape = ((ShapeVisitorBase) owner).getShape();
      }
    }
    return shape;
  }

  /**
   * The innermost open group, which takes the shapes built inside it; null outside any group.
   */
  public GroupShape getGroup()
  {
    GroupShape group = null;
    int n = CurrencySymbols.sizeOrZero(this.groups);
    if (n > 0) {
      group = (GroupShape) CurrencySymbols.itemAt(this.groups, n - 1);
    }
    return group;
  }

  /**
   * Opens a group: the shapes built until the walk leaves the group's record (its parentGroup)
   * are added to it.
   */
  public void addGroup(GroupShape group)
  {
    CurrencySymbols.addItem(this.groups, group, true);
  }

  /**
   * Closes the group that the record opened, then lets the base drop the record.
   */
  @Override
  public void detach(RefCountedObject record)
  {
    GroupShape group = getGroup();
    if (group != null && group.parentGroup == record) {
      CurrencySymbols.removeLast(this.groups, true);
    }
    super.detach(record);
  }

  /**
   * Stores an adjust value of a geometry handle on the shape.
   */
  public abstract void setAdjustValue(ConnectorShape shape, int handleIndex, double adjustValue);

  /**
   * Resolves a color property into a packed color value.
   */
  public abstract int toRgba(ColorProperty color);

  /**
   * Writes text into a shape's text body.
   */
  public abstract void paintText(LayoutNode3 layout, TextBuffer3 text);
}
