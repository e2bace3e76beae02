package app.sheet;

/**
 * The 8-byte header of a record: version (4 bits) and instance (12 bits) packed in one char, the
 * record type in the next char, then the length of the body as an int.
 */
public class FormatRun
  extends RefCountedObject
{
  public byte version;
  public char instance;
  public char recordType;
  public int length;
  
  public FormatRun()
  {
    this.version = 0;
    this.instance = '\000';
    this.recordType = '\000';
    this.length = 0;
  }
  
  @Override
  public void dispose() {}
  
  public final void copyFrom(FormatRun src)
  {
    setValues(src.version, src.instance, src.recordType);
    this.length = src.length;
  }
  
  public final void setValues(byte version, char instance, char recordType)
  {
    this.version = version;
    this.instance = instance;
    this.recordType = recordType;
  }
  
  public final boolean readFrom(ByteArrayStream reader)
  {
    // The first char packs the version in its low 4 bits and the instance in the upper 12 bits.
    char packed = CurrencySymbols.readChar(reader);
    byte flagsValue = (byte)(packed & 0xF);
    char leftValue = (char)((packed & 0xFFF0) >>> 4);
    char rightValue = CurrencySymbols.readChar(reader);
    int extraValue = CurrencySymbols.readInt(reader);
    this.version = flagsValue;
    this.instance = leftValue;
    this.recordType = rightValue;
    this.length = extraValue;
    // Returns true whatever CoreUtil reads.
    return true;
  }
  
  /**
   * Writes in the same order readFrom reads. Only the low 4 bits of version and the low 12 bits of
   * instance survive a round trip. Writing stops at the first write that fails.
   */
  public final boolean writeTo(BufferStream writer)
  {
    return (CurrencySymbols.writeChar(writer, (char)(this.version & 0xF | (this.instance & 0xFFF) << 4))) && (CurrencySymbols.writeChar(writer, this.recordType)) && (CurrencySymbols.writeInt(writer, this.length));
  }
}
