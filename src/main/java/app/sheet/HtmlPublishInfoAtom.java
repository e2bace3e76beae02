/*
 * Reads and writes an HTML publish settings body: an int width, an int height, a one-byte format,
 * a two-byte flag word using four low bits, and two trailing bytes. On write those trailing bytes
 * are zeros, and on read they are skipped.
 */
package app.sheet;

final class HtmlPublishInfoAtom
  extends RecordBase
{
  private int width = 0;
  private int height = 0;
  private HtmlExportVersion format = HtmlExportVersion.HTML_EXPORTVersion3;
  private boolean flagA = false;
  private boolean flagB = false;
  private boolean flagC = false;
  private boolean flagD = false;
  
  public HtmlPublishInfoAtom()
  {
    super((byte)0, '\000', (char)RecordType2.RT_HtmlPublishInfoAtom.code);
    this.width = 0;
    this.height = 0;
    this.format = HtmlExportVersion.HTML_EXPORTVersion3;
    this.flagA = false;
    this.flagB = false;
    this.flagC = false;
    this.flagD = false;
  }
  
  @Override
  public final void dispose() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream paramByteArrayStream, IdCounter paramIdCounter)
  {
    this.width = CurrencySymbols.readIntFrom(paramByteArrayStream);
    this.height = CurrencySymbols.readIntFrom(paramByteArrayStream);
    // The format byte is masked to 0 to 255 before the lookup.
    this.format = HtmlExportVersion.fromValue(CurrencySymbols.readByteFrom(paramByteArrayStream) & 0xFF);
    // Only bits 0 to 3 of the flag word are used; any higher bits are dropped.
    char c = CurrencySymbols.readCharFrom(paramByteArrayStream);
    this.flagA = ((c & 0x1) != 0);
    this.flagB = ((c & 0x2) != 0);
    this.flagC = ((c & 0x4) != 0);
    this.flagD = ((c & 0x8) != 0);
    paramByteArrayStream.skipBytes(2);
    return true;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream paramBufferStream, IdCounter paramIdCounter)
  {
    boolean bool1;
    if (CurrencySymbols.writeInt(paramBufferStream, this.width))
    {
      if (CurrencySymbols.writeInt(paramBufferStream, this.height)) {
        bool1 = CurrencySymbols.writeByte(paramBufferStream, (byte)this.format.value);
      } else {
        bool1 = false;
      }
    }
    else {
      bool1 = false;
    }
    // For example, flagA and flagC pack to 1 | 4 = 5.
    char c = (char)((this.flagA ? 1 : 0) | (this.flagB ? 2 : 0) | (this.flagC ? 4 : 0) | (this.flagD ? 8 : 0));
    // The flag word and trailing zeros are written only while the earlier writes have all
    // succeeded.
    boolean bool2 = bool1;
    if (bool2)
    {
      bool2 = CurrencySymbols.writeChar(paramBufferStream, c);
    }
    boolean bool3 = bool2;
    if (bool3)
    {
      bool3 = CurrencySymbols.writeChar(paramBufferStream, '\000');
    }
    return bool3;
  }
}
