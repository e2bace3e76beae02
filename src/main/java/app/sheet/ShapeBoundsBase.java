/*
 * Tracks two points of a connector shape: a start taken from the shape's offset and an end taken
 * from its geometry offset. An absent source gives the point 0,0. Subclasses refine behaviour
 * through canMove, getKind, onBind and onMoved. moveTo runs the shared move sequence and then
 * clears the shape's children unless the shape is an empty movable path.
 */
package app.sheet;

public class ShapeBoundsBase
  extends RefCountedObject
{
  public ConnectorShape shape = null;
  private Offset startPoint = null;
  private Offset endPoint = null;
  
  public ShapeBoundsBase(ConnectorShape paramConnectorShape)
  {
    this.shape = paramConnectorShape;
    
    this.startPoint = new Offset();
    double d1;
    // Offsets are read directly and not through refreshPoints, because the base points are set
    // here in the constructor.
    if (paramConnectorShape.offset != null) {
      d1 = paramConnectorShape.offset.offsetX;
    } else {
      d1 = 0.0D;
    }
    double d2;
    if (paramConnectorShape.offset != null) {
      d2 = paramConnectorShape.offset.offsetY;
    } else {
      d2 = 0.0D;
    }
    Offset localOffset = this.startPoint;
    double d3 = d1;
    double d4 = d2;
    localOffset.setOffset(d3, d4);
    this.endPoint = new Offset();
    double d5;
    if (paramConnectorShape.geometry != null) {
      d5 = paramConnectorShape.geometry.offsetX;
    } else {
      d5 = 0.0D;
    }
    double d6;
    if (paramConnectorShape.geometry != null) {
      d6 = paramConnectorShape.geometry.offsetY;
    } else {
      d6 = 0.0D;
    }
    localOffset = this.endPoint;
    d3 = d5;
    d4 = d6;
    localOffset.setOffset(d3, d4);
  }
  
  @Override
  public void dispose()
  {
    if (this.startPoint != null)
    {
      this.startPoint.release();
      this.startPoint = null;
    }
    if (this.endPoint != null)
    {
      this.endPoint.release();
      this.endPoint = null;
    }
  }
  
  public boolean canMove()
  {
    return true;
  }
  
  public int getKind()
  {
    return LineStyles.DEFAULT;
  }
  
  /**
   * Re-reads both points from the shape, so it must be called after the shape's offsets change for
   * the points to follow.
   */
  public void refreshPoints()
  {
    Offset localOffset = this.startPoint;
    double dx = this.shape.offset != null ? this.shape.offset.offsetX : 0.0D;
    double dy = this.shape.offset != null ? this.shape.offset.offsetY : 0.0D;
    localOffset.setOffset(dx, dy);
    localOffset = this.endPoint;
    double d1 = this.shape.geometry != null ? this.shape.geometry.offsetX : 0.0D;
    double d2 = this.shape.geometry != null ? this.shape.geometry.offsetY : 0.0D;
    localOffset.setOffset(d1, d2);
  }
  
  public void onBind(DoubleHolder paramDoubleHolder1, DoubleHolder paramDoubleHolder2) {}
  
  public final void moveTo(double paramDouble1, double paramDouble2)
  {
    // The shape is notified before the subclass hook runs, and the bounds are attached after it.
    this.shape.onChanged();
    onMoved(paramDouble1, paramDouble2);
    // The shape is told which handle moved; the handle holds no reference of the shape to give up.
    this.shape.attachBounds(this);
    // Children are kept only when all three hold: the shape is a PathShape, this handle can move,
    // and the path's owner has zero length.
    if (!(this.shape instanceof PathShape) || !canMove() || !CurrencySymbols.isLengthZero(((PathShape)this.shape).owner))
    {
      this.shape.clearChildren();
    }
  }
  
  /**
   * Hook for subclasses; the base does nothing with the new coordinates.
   */
  public void onMoved(double paramDouble1, double paramDouble2) {}
}
