package app.sheet;

/**
 * A run record of flags, left, right and extra. It is serialised as two chars followed by an int.
 */
public class FormatRun
  extends RefCountedObject
{
  public byte flags;
  public char left;
  public char right;
  public int extra;
  
  public FormatRun()
  {
    this.flags = 0;
    this.left = '\000';
    this.right = '\000';
    this.extra = 0;
  }
  
  @Override
  public void dispose() {}
  
  public final void copyFrom(FormatRun src)
  {
    setValues(src.flags, src.left, src.right);
    this.extra = src.extra;
  }
  
  public final void setValues(byte flagsValue, char left, char right)
  {
    this.flags = flagsValue;
    this.left = left;
    this.right = right;
  }
  
  public final boolean readFrom(ByteArrayStream reader)
  {
    // The first char packs the flags in its low 4 bits and the left value in the upper 12 bits.
    char packed = CurrencySymbols.readChar(reader);
    byte flagsValue = (byte)(packed & 0xF);
    char leftValue = (char)((packed & 0xFFF0) >>> 4);
    char rightValue = CurrencySymbols.readChar(reader);
    int extraValue = CurrencySymbols.readInt(reader);
    this.flags = flagsValue;
    this.left = leftValue;
    this.right = rightValue;
    this.extra = extraValue;
    // Returns true whatever CoreUtil reads.
    return true;
  }
  
  /**
   * Writes in the same order readFrom reads. Only the low 4 bits of flags and the low 12 bits of
   * left survive a round trip. Writing stops at the first write that fails.
   */
  public final boolean writeTo(BufferStream writer)
  {
    return (CurrencySymbols.writeChar(writer, (char)(this.flags & 0xF | (this.left & 0xFFF) << 4))) && (CurrencySymbols.writeChar(writer, this.right)) && (CurrencySymbols.writeInt(writer, this.extra));
  }
}
