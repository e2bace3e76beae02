package app.sheet;

/**
 * Base of the record visitors that turn drawing records into shapes: the PowerPoint text and
 * slide reader (TextBlockNode) and the Word shape reader (ShapeRenderer). It keeps the shape
 * options it was made with, the shape being built and the groups that are open. A group shape
 * record comes first in its group container (0xF003); the shapes that follow it in that container
 * go into the group, so the group is closed when the walk leaves the container.
 */
abstract class ShapeVisitorBase
  extends ObjectHolder2
{
  public EscherShapeOptions builder = null;
  public ConnectorShape current = null;
  public ObjectList groups = null;
  public ObjectList groupContainers = null;

  public ShapeVisitorBase(EscherShapeOptions builder)
  {
    this.builder = builder;
    this.current = null;
    this.groups = CurrencySymbols.newEmptyList();
    this.groupContainers = CurrencySymbols.newEmptyList();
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
    CurrencySymbols.releaseAll(this.groupContainers);
    if (this.groupContainers != null)
    {
      this.groupContainers.release();
      this.groupContainers = null;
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
   * Opens a group: the shapes built until the walk leaves the group container that is being
   * visited now are added to it. Outside any container in this visitor's walk it stays open.
   */
  public void addGroup(GroupShape group)
  {
    RefCountedObject container = null;
    for (int i = CurrencySymbols.sizeOrZero(this.handle) - 1; i >= 0 && container == null; i--) {
      RefCountedObject record = CurrencySymbols.itemAt(this.handle, i);
      if (record instanceof ShapeChildList) {
        container = record;
      }
    }
    CurrencySymbols.addItem(this.groups, group, true);
    CurrencySymbols.addItem(this.groupContainers, container, true);
  }

  /**
   * Closes the groups opened inside the container that the walk leaves, then lets the base drop
   * the record.
   */
  @Override
  public void detach(RefCountedObject record)
  {
    int n = CurrencySymbols.sizeOrZero(this.groupContainers);
    while (n > 0 && CurrencySymbols.itemAt(this.groupContainers, n - 1) == record) {
      CurrencySymbols.removeLast(this.groupContainers, true);
      CurrencySymbols.removeLast(this.groups, true);
      n--;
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
