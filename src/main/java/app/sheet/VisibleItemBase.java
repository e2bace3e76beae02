/*
 * Base shape container whose items carry a visible flag, with static helpers that count or index
 * only the visible items of a list. Most of the shape-adding overrides forward unchanged to the
 * base container and make the methods final. createRenderObject and addTextBox add behavior of
 * their own. New instances start visible.
 */
package app.sheet;

public class VisibleItemBase
extends ShapeContainer2
{
  public boolean visible;
  
  public VisibleItemBase(ShapeGroup3 parent)
  {
    super(parent);
    this.visible = false;
    this.visible = true;
  }
  
  @Override
  public void dispose() {}
  
  /**
   * Counts the items whose flag is set, so an empty list gives 0. Every element must be a
   * VisibleItemBase, or the cast fails.
   */
  public static int countVisible(NodeArray list)
  {
    int i = 0;
    int count = CurrencySymbols.sizeOrZero(list);
    for (int j = 0; j < count; j++)
    {
      VisibleItemBase item = (VisibleItemBase)CurrencySymbols.itemAtRaw(list, j);
      if (item.visible) {
        i++;
      }
    }
    return i;
  }
  
  /**
   * The post-decrement runs only on visible items. With index 1 over [hidden, visible, visible],
   * the hidden item is skipped without a decrement, the first visible item takes index to 0, and
   * the second visible item is returned. A negative or too-large index never reaches 0 at a
   * visible item, so null is returned.
   */
  public static VisibleItemBase getVisibleAt(NodeArray list, int index)
  {
    VisibleItemBase result = null;
    int count = CurrencySymbols.sizeOrZero(list);
    for (int i = 0; i < count; i++)
    {
      VisibleItemBase item = (VisibleItemBase)CurrencySymbols.itemAtRaw(list, i);
      if ((item.visible) && (index-- == 0))
      {
        result = item;
        break;
      }
    }
    return result;
  }
  
  @Override
  public final ConnectorShape2 addShape(ConnectorType type, double x, double y, double width, double height)
  {
    return super.addShape(type, x, y, width, height);
  }
  
  @Override
  public final RoundRectShape addRect2(double x, double y, double width, double height)
  {
    return super.addRect2(x, y, width, height);
  }
  
  /**
   * Adds a filled rect through the base class, then links it to whichever backing slide data is
   * present; index is used only in the slide-record branch.
   */
  public final RoundRectShape createRenderObject(double x, double y, double width, double height, PlaceholderType placeholderType, int index)
  {
    RoundRectShape shape = super.addFilledRect(x, y, width, height, placeholderType);
    // With a slide record, the shape is backed by a slide placeholder that is locked against
    // grouping. Otherwise, with a slide part, it gets an anchored rect shape. With neither, only
    // the local shape exists.
    if (this.slideAtom != null)
    {
      shape.parentGroup = ChartPartConverter.addPlaceholderToSlide(this.slideAtom, x, y, width, height, placeholderType, index, this.context.owner);
      
      Bits.lockAgainstGrouping(shape.parentGroup);
    }
    else if (this.sharedInfo != null)
    {
      shape.anchorPoint = PresentationBuilder.addRectShape(this.sharedInfo, x, y, width, height);
    }
    return shape;
  }
  
  @Override
  public final EllipseShape addTextBox(double x, double y, double width, double height)
  {
    // Adds an ellipse straight to the children collection and then enables the context before
    // returning it.
    EllipseShape ellipse = this.children.addEllipse(x, y, width, height);
    this.context.enable();
    
    return ellipse;
  }
  
  @Override
  public final PolygonShape addPolygon(double x, double y, double width, double height, int count)
  {
    return super.addPolygon(x, y, width, height, count);
  }
  
  @Override
  public final TriangleShape addTriangle(double x, double y, double width, double height)
  {
    return super.addTriangle(x, y, width, height);
  }
  
  @Override
  public final TriangleShape addArc(double x, double y, double width, double height, boolean flag)
  {
    return super.addArc(x, y, width, height, flag);
  }
  
  @Override
  public final GroupShape addGroup()
  {
    return super.addGroup();
  }
  
  @Override
  public final PictureShape addFreeform(double x, double y, double width, double height)
  {
    return super.addFreeform(x, y, width, height);
  }
  
  @Override
  public final PathShape addCustomShape(double x, double y, double width, double height, TextBuffer3 name)
  {
    return super.addCustomShape(x, y, width, height, name);
  }
  
  @Override
  public final void appendChild(ShapeNode3 node)
  {
    super.appendChild(node);
  }
  
  @Override
  public final void insertChild(ShapeNode3 node, int index)
  {
    super.insertChild(node, index);
  }
  
  @Override
  public final void copyTo(ShapeContainer2 target)
  {
    super.copyTo(target);
  }
}
