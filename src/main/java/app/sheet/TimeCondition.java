/*
 * Reads and writes one fixed-size record body of four ints in the order type, delay, duration,
 * flags, with no checks on the values, so acceptsWith always reports success.
 */
package app.sheet;

final class TimeCondition
  extends RecordBase
{
  public TargetObjectType type = TargetObjectType.TL_TOT_None;
  
  public int delay = 0;
  
  private int duration = 0;
  
  public int flags = 0;
  
  public TimeCondition()
  {
    super((byte) 0, '\0', (char) RecordType2.RT_TimeCondition.value);
  }
  
  @Override
  public final void onRelease() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context)
  {
    // The type is read as an int and mapped through fromValue. Other code checks it for
    // TL_TOT_VisualElement to decide whether a client element record follows.
    type = TargetObjectType.fromValue(CurrencySymbols.readInt(data));
    
    delay = CurrencySymbols.readInt(data);
    
    duration = CurrencySymbols.readInt(data);
    
    flags = CurrencySymbols.readInt(data);
    
    return true;
  }
  
  @Override
  public final int getMode()
  {
    // The total is the base size plus 4 bytes for each of the four ints, so it matches what
    // acceptsWith reads and isEligibleWith writes.
    int mode = super.getMode();
    
    mode += 4;
    
    mode += 4;
    
    mode += 4;
    
    mode += 4;
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context)
  {
    boolean success = true;
    
    // Writes follow the read order; once one write fails, the && chain skips the rest and false is
    // returned.
    success = (success) && (CurrencySymbols.writeInt(data, type.value));
    
    success = (success) && (CurrencySymbols.writeInt(data, delay));
    
    success = (success) && (CurrencySymbols.writeInt(data, duration));
    
    success = (success) && (CurrencySymbols.writeInt(data, flags));
    
    return success;
  }
}
