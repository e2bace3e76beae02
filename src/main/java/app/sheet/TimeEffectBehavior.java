/*
 * Round-trips a flags int and a value int, keeping the flags as four booleans for bits 0x1 through
 * 0x8.
 */
package app.sheet;

final class TimeEffectBehavior
  extends RecordBase
{
  private boolean flag1 = false;
  
  private boolean flag2 = false;
  
  private boolean flag4 = false;
  
  private boolean flag8 = false;
  
  private int value = 0;
  
  public TimeEffectBehavior()
  {
    super((byte) 0, '\0', (char) RecordType2.RT_TimeEffectBehavior.value);
  }
  
  @Override
  public final void onRelease() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context) {
    int enumValue = CurrencySymbols.readInt(data);
    
    // Only the low four bits survive: a read of 0x13 sets flag1 and flag2 and drops 0x10, so
    // isEligibleWith writes 0x3.
    flag1 = ((enumValue & 0x1) != 0);
    
    flag2 = ((enumValue & 0x2) != 0);
    
    flag4 = ((enumValue & 0x4) != 0);
    
    flag8 = ((enumValue & 0x8) != 0);
    
    value = CurrencySymbols.readInt(data);
    
    return true;
  }
  
  @Override
  public final int getMode()
  {
    // Base size plus 4 bytes for the flags int and 4 for the value.
    int mode = super.getMode();
    
    mode += 4;
    
    mode += 4;
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context) {
    boolean success = true;
    
    success = (success) && (CurrencySymbols.writeInt(data, (flag1 ? 1 : 0) | (flag2 ? 2 : 0) | (flag4 ? 4 : 0) | (flag8 ? 8 : 0)));
    
    success = (success) && (CurrencySymbols.writeInt(data, value));
    
    return success;
  }
}
