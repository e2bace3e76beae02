/*
 * Serializes a TimeVariant constructed with TL_TVT_Int, placing its int after the base fields when
 * reading, sizing and writing.
 */
package app.sheet;

/**
 * Int variant that reads the base variant fields, then one 4-byte int value.
 */
final class TimeIntVariantF
  extends TimeVariant
{
  public int value = 0;
  
  public TimeIntVariantF()
  {
    super(TextVariantType.TL_TVT_Int);
  }
  
  @Override
  public final void onRelease() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context) {
    // The int is read even if the base read fails, and only the base result is returned.
    boolean success = super.acceptsWith(data, context);
    
    value = CurrencySymbols.readIntFrom(data);
    
    return success;
  }
  
  @Override
  public final int getMode()
  {
    int mode = super.getMode();
    
    mode += 4;
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context) {
    boolean success = true;
    
    success = (success) && (super.isEligibleWith(data, context));
    
    // Skipped by the && chain when the base write fails.
    success = (success) && (CurrencySymbols.writeIntTo(data, value));
    
    return success;
  }
}
