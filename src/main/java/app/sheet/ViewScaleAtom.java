/*
 * Holds a view scale record of a char unit, an int count and two double origin coordinates, read
 * and written in that order. newInstance and attach let callers make a copy with the same values,
 * and canAttach tests whether another atom holds equal values.
 */
package app.sheet;

final class ViewScaleAtom
  extends RecordNode
{
  private char unit = '\000';
  private int count = 0;
  private double originX = 0.0D;
  private double originY = 0.0D;
  
  /**
   * Returns the unit char.
   */
  public final char createBody()
  {
    return this.unit;
  }
  
  public final int getCount()
  {
    return this.count;
  }
  
  public final double getOriginX()
  {
    return this.originX;
  }
  
  public final double getOriginY()
  {
    return this.originY;
  }
  
  public ViewScaleAtom() {}
  
  @Override
  public final void dispose() {}
  
  public final boolean readFields(BinaryReader paramBinaryReader)
  {
    this.unit = CurrencySymbols.readCharValue(paramBinaryReader);
    this.count = CurrencySymbols.readIntSecond(paramBinaryReader);
    this.originX = CurrencySymbols.readDouble(paramBinaryReader);
    this.originY = CurrencySymbols.readDouble(paramBinaryReader);
    // Always returns true; nothing here checks the reader.
    return true;
  }
  
  @Override
  public final int dataLength()
  {
    // Fixed at 22, which equals 2 + 4 + 8 + 8 when the char, the int and the two doubles are
    // stored at their Java sizes; it must change whenever a field is added.
    return 22;
  }
  
  public final boolean writeFields(AlignedReader paramAlignedReader)
  {
    boolean bool;
    if (CurrencySymbols.writeCharValue(paramAlignedReader, this.unit))
    {
      if (CurrencySymbols.writeIntSecond(paramAlignedReader, this.count)) {
        bool = true;
      } else {
        bool = false;
      }
    }
    else
    {
      bool = false;
    }
    if (bool) {
      bool = CurrencySymbols.writeDouble(paramAlignedReader, this.originX);
    } else {
      bool = false;
    }
    if (bool) {
      bool = CurrencySymbols.writeDouble(paramAlignedReader, this.originY);
    } else {
      bool = false;
    }
    return bool;
  }
  
  @Override
  public final RecordNode newInstance()
  {
    return new ViewScaleAtom();
  }
  
  @Override
  public final void attach(RecordNode paramRecordNode)
  {
    super.attach(paramRecordNode);
    
    // The argument must be a ViewScaleAtom, or the cast throws.
    ViewScaleAtom localViewScaleAtom2 = (ViewScaleAtom)paramRecordNode;
    this.unit = localViewScaleAtom2.unit;
    this.count = localViewScaleAtom2.count;
    this.originX = localViewScaleAtom2.originX;
    this.originY = localViewScaleAtom2.originY;
  }
  
  @Override
  public final boolean canAttach(RecordNode paramRecordNode)
  {
    boolean bool = true;
    ViewScaleAtom localViewScaleAtom = (ViewScaleAtom)paramRecordNode;
    
    // The fields are compared in order, and the first difference ends the check. The doubles are
    // compared with !=, so a NaN origin never matches, even against itself.
    int i = this.unit;
    int j = localViewScaleAtom.unit;
    if (i != j) {
      bool = false;
    } else if (this.count != localViewScaleAtom.count) {
      bool = false;
    } else if (this.originX != localViewScaleAtom.originX) {
      bool = false;
    } else if (this.originY != localViewScaleAtom.originY) {
      bool = false;
    }
    return bool;
  }
}
