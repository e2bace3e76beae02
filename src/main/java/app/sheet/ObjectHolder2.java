/*
 * Owns a list of ref-counted objects and may point to a child holder to which readChild and
 * tryPaint hand their work down a chain. A holder without a child answers false to both. The list
 * is created in the constructor and emptied and released in dispose.
 */
package app.sheet;

class ObjectHolder2
  extends RefCountedObject
{
  public ObjectHolder2 child = null;
  public ObjectList handle = null;
  
  public ObjectHolder2()
  {
    this.child = null;
    this.handle = CurrencySymbols.newEmptyList();
  }
  
  @Override
  public void dispose()
  {
    // The items are released before the list itself because once handle is cleared they can no
    // longer be reached.
    CurrencySymbols.releaseAll(this.handle);
    if (this.handle != null)
    {
      this.handle.release();
      this.handle = null;
    }
  }
  
  public NullVisitor findChild()
  {
    return null;
  }
  
  public static void releaseChild(NullVisitor value)
  {
    // A null argument is ignored; otherwise the contents of its handle are released first, then
    // the object itself.
    if (value != null) {
      CurrencySymbols.releaseAll(value.handle);
      value.release();
    }
  }
  
  public void attach(RefCountedObject value)
  {
    CurrencySymbols.addItem(this.handle, value, true);
  }
  
  public void detach(RefCountedObject value)
  {
    value = CurrencySymbols.removeLast(this.handle, false);
    if (value != null) {
      value.release();
    }
  }
  
  public boolean readChild(RefCountedObject reader, byte[] buffer, IntHolder out)
  {
    boolean result = false;
    // The request is passed to the child unchanged, so the first holder in the chain with no child
    // ends it with false.
    if (this.child != null) {
      result = this.child.readChild(reader, buffer, out);
    }
    return result;
  }

  /**
   * Offers a picture record for a shape node down the child chain, as readChild does. Returns
   * false when there is no child.
   */
  public boolean tryPaint(ShapeNode3 node, ShapeRecord5 record)
  {
    boolean result = false;
    if (this.child != null) {
      result = this.child.tryPaint(node, record);
    }
    return result;
  }
}
