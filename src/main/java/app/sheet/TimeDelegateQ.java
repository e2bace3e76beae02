/*
 * Adds no fields to TimeStringVariant; acceptsWith, getMode and isEligibleWith each just call the
 * superclass, so its layout, size and success result are exactly the base variant's.
 */
package app.sheet;

final class TimeDelegateQ
  extends TimeStringVariant
{
  public TimeDelegateQ() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context) {
    boolean success = true;
    
    success = (success) && (super.acceptsWith(data, context));
    
    return success;
  }
  
  @Override
  public final int getMode()
  {
    int mode = super.getMode();
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context) {
    boolean success = true;
    
    success = (success) && (super.isEligibleWith(data, context));
    
    return success;
  }
}
