/*
 * Links a child object to a retained ShapeNode3 target. The child is stored without a retain call,
 * while the target is retained in setTarget and released on replacement or dispose. detachChild
 * forwards detachment to the target and then releases this node.
 */
package app.sheet;

public class ReferencedNode
  extends RefCountedObject
{
  public RefCountedObject child = null;
  public ShapeNode3 target = null;
  
  public ReferencedNode(RefCountedObject paramRefCountedObject)
  {
    this.child = paramRefCountedObject;
    this.target = null;
  }
  
  @Override
  public void dispose()
  {
    if (this.target != null)
    {
      // The target's back-pointer is cleared only if it still points here, so another node that
      // owns it keeps its link.
      if (this.target.parent == this) {
        this.target.parent = null;
      }
      if (this.target != null)
      {
        this.target.release();
        this.target = null;
      }
    }
  }
  
  public final void detachChild(RefCountedObject paramRefCountedObject)
  {
    if (paramRefCountedObject == this.child) {
      this.child = null;
    }
    // The target is retained before the detach is forwarded to it.
    if (this.target != null)
    {
      if (this.target != null) {
        this.target.retain();
      }
      this.target.detachChild(paramRefCountedObject);
    }
    // Ends with a release of this node, so a caller must not use it afterwards unless it holds its
    // own reference.
    release();
  }
  
  public final void setTarget(ShapeNode3 paramShapeNode3)
  {
    // Setting the current target again does nothing; this avoids releasing an object and then
    // retaining it again.
    if (this.target != paramShapeNode3)
    {
      if (this.target != null)
      {
        this.target.release();
        this.target = null;
      }
      ShapeNode3 localShapeNode3;
      if (paramShapeNode3 == null) {
        localShapeNode3 = null;
      } else {
        localShapeNode3 = (ShapeNode3)paramShapeNode3.retain();
      }
      this.target = localShapeNode3;
    }
  }
}
