/*
 * Round-trips one record body made of a flags int, six floats and a trailing int. The flags are
 * kept as seven booleans and packed back with the same masks on write, and getMode counts the
 * fixed 32-byte body on top of the base size.
 */
package app.sheet;

final class TimeMotionBehavior
  extends RecordBase
{
  public boolean flag1 = false;
  
  public boolean flag2 = false;
  
  public boolean flag4 = false;
  
  public boolean flag8 = false;
  
  public boolean flag16 = false;
  
  private boolean flag64 = false;
  
  private boolean flag128 = false;
  
  public float valueA = 0.0F;
  
  public float valueB = 0.0F;
  
  public float valueC = 0.0F;
  
  public float valueD = 0.0F;
  
  public float valueE = 0.0F;
  
  public float valueF = 0.0F;
  
  public int value = 0;
  
  public TimeMotionBehavior()
  {
    super((byte) 0, '\0', (char) RecordType2.RT_TimeMotionBehavior.value);
  }
  
  @Override
  public final void onRelease() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context) {
    int enumValue = CurrencySymbols.readInt(data);
    
    // Bit 0x20 and bits above 0x80 are not kept, so a flags value of 0xFF is written back as 0xDF.
    flag1 = ((enumValue & 0x1) != 0);
    
    flag2 = ((enumValue & 0x2) != 0);
    
    flag4 = ((enumValue & 0x4) != 0);
    
    flag8 = ((enumValue & 0x8) != 0);
    
    flag16 = ((enumValue & 0x10) != 0);
    
    flag64 = ((enumValue & 0x40) != 0);
    
    flag128 = ((enumValue & 0x80) != 0);
    
    // The six floats are read in order A to F and written in the same order, so reordering either
    // side shifts every later field.
    valueA = CurrencySymbols.readFloat(data);
    
    valueB = CurrencySymbols.readFloat(data);
    
    valueC = CurrencySymbols.readFloat(data);
    
    valueD = CurrencySymbols.readFloat(data);
    
    valueE = CurrencySymbols.readFloat(data);
    
    valueF = CurrencySymbols.readFloat(data);
    
    value = CurrencySymbols.readInt(data);
    
    return true;
  }
  
  @Override
  public final int getMode()
  {
    // Eight 4-byte fields on top of the base size: the flags int, six floats and the value int.
    int mode = super.getMode();
    
    mode += 4;
    
    mode += 4;
    
    mode += 4;
    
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
    
    // Masks match those tested in acceptsWith, so each kept flag returns to its original bit.
    success = (success) && (CurrencySymbols.writeInt(data, 
      (flag1 ? 1 : 0) | (
      flag2 ? 2 : 0) | (
      flag4 ? 4 : 0) | (
      flag8 ? 8 : 0) | (
      flag16 ? 16 : 0) | (
      flag64 ? 64 : 0) | (
      flag128 ? 128 : 0)));
    
    success = (success) && (CurrencySymbols.writeFloat(data, valueA));
    
    success = (success) && (CurrencySymbols.writeFloat(data, valueB));
    
    success = (success) && (CurrencySymbols.writeFloat(data, valueC));
    
    success = (success) && (CurrencySymbols.writeFloat(data, valueD));
    
    success = (success) && (CurrencySymbols.writeFloat(data, valueE));
    
    success = (success) && (CurrencySymbols.writeFloat(data, valueF));
    
    success = (success) && (CurrencySymbols.writeInt(data, value));
    
    return success;
  }
}
