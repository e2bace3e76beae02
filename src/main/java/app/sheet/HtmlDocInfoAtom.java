/*
 * Reads and writes an HTML export options record body. It holds a version, a browser colour
 * option, a screen size, an export version and seven flags packed into one byte. The reserved and
 * padding bytes are skipped on read and written as zeros, so both directions cover the same
 * layout: 4 reserved bytes, 2 version bytes, 2 colour bytes, 1 screen-size byte, 1 pad byte, 1
 * export-version byte, 1 flag byte and 2 trailing bytes.
 */
package app.sheet;

final class HtmlDocInfoAtom
  extends RecordBase
{
  private int version = 0;
  private ColorSchemeOption browserColors = ColorSchemeOption.MSOWOPTBrowserColors;
  private ScreenSize screenSize = ScreenSize.MSOWOPTScreenSize544x376;
  private HtmlExportVersion exportVersion = HtmlExportVersion.HTML_EXPORTVersion3;
  private boolean saveAsPictures = false;
  private boolean savePdf = false;
  private boolean useFrames = false;
  private boolean useTitle = false;
  private boolean useNotes = false;
  private boolean useOutline = false;
  private boolean useThumbnails = false;
  
  public HtmlDocInfoAtom()
  {
    super((byte)0, '\000', (char)RecordType2.RT_HtmlDocInfo9Atom.code);
    this.version = 0;
    this.browserColors = ColorSchemeOption.MSOWOPTBrowserColors;
    this.screenSize = ScreenSize.MSOWOPTScreenSize544x376;
    this.exportVersion = HtmlExportVersion.HTML_EXPORTVersion3;
    this.saveAsPictures = false;
    this.savePdf = false;
    this.useFrames = false;
    this.useTitle = false;
    this.useNotes = false;
    this.useOutline = false;
    this.useThumbnails = false;
  }
  
  @Override
  public final void dispose() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream paramByteArrayStream, IdCounter paramIdCounter)
  {
    // Skips the 4 leading bytes that the writer fills with two zero shorts.
    paramByteArrayStream.skipBytes(4);
    this.version = CurrencySymbols.readShortFrom(paramByteArrayStream);
    // The colour option is read unsigned, so codes above 32767 map to their enum values instead of
    // negatives.
    this.browserColors = ColorSchemeOption.valueOf(CurrencySymbols.readUnsignedShortFrom(paramByteArrayStream));
    // Masking with 0xFF turns the signed byte into 0 to 255 before the lookup.
    this.screenSize = ScreenSize.fromCode(CurrencySymbols.readByteFrom(paramByteArrayStream) & 0xFF);
    paramByteArrayStream.skipBytes(1);
    this.exportVersion = HtmlExportVersion.fromValue(CurrencySymbols.readByteFrom(paramByteArrayStream) & 0xFF);
    // Each of the low seven bits sets one flag; bit 7 is ignored.
    byte b = CurrencySymbols.readByteFrom(paramByteArrayStream);
    this.saveAsPictures = ((b & 0x1) != 0);
    this.savePdf = ((b & 0x2) != 0);
    this.useFrames = ((b & 0x4) != 0);
    this.useTitle = ((b & 0x8) != 0);
    this.useNotes = ((b & 0x10) != 0);
    this.useOutline = ((b & 0x20) != 0);
    this.useThumbnails = ((b & 0x40) != 0);
    paramByteArrayStream.skipBytes(2);
    return true;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream paramBufferStream, IdCounter paramIdCounter)
  {
    boolean bool;
    // These two zero shorts fill the 4 bytes that the reader skips.
    if (CurrencySymbols.writeShort(paramBufferStream, 0) && CurrencySymbols.writeShort(paramBufferStream, 0))
    {
      if (CurrencySymbols.writeShort(paramBufferStream, this.version))
      {
        if (CurrencySymbols.writeShort(paramBufferStream, (short)this.browserColors.value))
        {
          if (CurrencySymbols.writeByte(paramBufferStream, (byte)this.screenSize.code))
          {
            // This zero byte fills the pad byte that the reader skips between screen size and
            // export version.
            if (CurrencySymbols.writeByte(paramBufferStream, (byte)0)) {
              bool = CurrencySymbols.writeByte(paramBufferStream, (byte)this.exportVersion.value);
            } else {
              bool = false;
            }
          }
          else {
            bool = false;
          }
        }
        else {
          bool = false;
        }
      }
      else {
        bool = false;
      }
    }
    else {
      bool = false;
    }
    // For example, saveAsPictures and useNotes alone pack to 1 | 16 = 17. The byte is built even
    // after a failure, but it is written only while bool is still true.
    byte b = (byte)((this.saveAsPictures ? 1 : 0) | (this.savePdf ? 2 : 0) | (this.useFrames ? 4 : 0) | (this.useTitle ? 8 : 0) | (this.useNotes ? 16 : 0) | (this.useOutline ? 32 : 0) | (this.useThumbnails ? 64 : 0));
    if (bool) {
      bool = CurrencySymbols.writeByte(paramBufferStream, b);
    }
    if (bool) {
      // Writes the 2 trailing bytes that the reader skips.
      bool = CurrencySymbols.writeShort(paramBufferStream, (short)0);
    }
    return bool;
  }
}
