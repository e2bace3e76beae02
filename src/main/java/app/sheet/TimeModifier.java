/*
 * Round-trips two ints, first then second, with no checks, so acceptsWith always succeeds.
 */
package app.sheet;

final class TimeModifier
  extends RecordBase
{
  private int first = 0;
  
  private int second = 0;
  
  public TimeModifier()
  {
    super((byte) 0, '\0', (char) RecordType2.RT_TimeModifier.value);
  }
  
  @Override
  public final void onRelease() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context) {
    first = CurrencySymbols.readInt(data);
    
    second = CurrencySymbols.readInt(data);
    
    return true;
  }
  
  @Override
  public final int getMode()
  {
    // Base size plus 4 bytes per int, 8 in all, matching the two reads and the two writes.
    int mode = super.getMode();
    
    mode += 4;
    
    mode += 4;
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context) {
    boolean success = true;
    
    // The && chain skips the second write when the first one fails.
    success = (success) && (CurrencySymbols.writeInt(data, first));
    
    success = (success) && (CurrencySymbols.writeInt(data, second));
    
    return success;
  }
}
