/*
 * Holds no state; the owner argument is ignored and getIndex returns -1.
 */
package app.sheet;

public class ShapeEffect
  extends RefCountedObject
{
  public ShapeEffect(ShapeProperties5 owner) {}
  
  @Override
  public void dispose() {}
  
  public int getIndex()
  {
    return -1;
  }
}
