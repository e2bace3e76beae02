/*
 * Round-trips four plain ints followed by a flags int whose low four bits are kept as booleans;
 * acceptsWith never fails, and isEligibleWith rebuilds the flags from those booleans.
 */
package app.sheet;

final class TimeIterateData
  extends RecordBase
{
  private int first = 0;
  
  private int second = 0;
  
  private int third = 0;
  
  private int fourth = 0;
  
  private boolean flag1 = false;
  
  private boolean flag2 = false;
  
  private boolean flag4 = false;
  
  private boolean flag8 = false;
  
  public TimeIterateData()
  {
    super((byte) 0, '\0', (char) RecordType2.RT_TimeIterateData.value);
  }
  
  @Override
  public final void onRelease() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context) {
    int flags = 0;
    
    first = CurrencySymbols.readInt(data);
    
    second = CurrencySymbols.readInt(data);
    
    third = CurrencySymbols.readInt(data);
    
    fourth = CurrencySymbols.readInt(data);
    
    flags = CurrencySymbols.readInt(data);
    
    // Bits above 0x8 are not kept: a read of 0xF5 sets flag1 and flag4, so 0x5 is written back.
    flag1 = ((flags & 0x1) != 0);
    
    flag2 = ((flags & 0x2) != 0);
    
    flag4 = ((flags & 0x4) != 0);
    
    flag8 = ((flags & 0x8) != 0);
    
    return true;
  }
  
  @Override
  public final int getMode()
  {
    // Base size plus 4 bytes for each of the five ints read, 20 in all.
    int mode = super.getMode();
    
    mode += 4;
    
    mode += 4;
    
    mode += 4;
    
    mode += 4;
    
    mode += 4;
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context) {
    boolean success = true;
    int flags = 0;
    
    // Written in the order read, with the flags last.
    success = (success) && (CurrencySymbols.writeInt(data, first));
    
    success = (success) && (CurrencySymbols.writeInt(data, second));
    
    success = (success) && (CurrencySymbols.writeInt(data, third));
    
    success = (success) && (CurrencySymbols.writeInt(data, fourth));
    
    // Recomposed from the booleans at the same bit positions that acceptsWith tested.
    flags = 
      (flag1 ? 1 : 0) | (
      flag2 ? 2 : 0) | (
      flag4 ? 4 : 0) | (
      flag8 ? 8 : 0);
    
    success = (success) && (CurrencySymbols.writeInt(data, flags));
    
    return success;
  }
}
