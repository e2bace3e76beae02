/*
 * Holds three slide flags packed in the low bits of a 16-bit char: 0x1 is showMasterShapes, 0x2 is
 * showMasterObjects and 0x4 is followMasterBackground; read and write use the same positions.
 */
package app.sheet;

final class SlideTypeFlags extends RefCountedObject
{
  public boolean showMasterShapes;
  public boolean showMasterObjects;
  public boolean followMasterBackground;

  public SlideTypeFlags()
  {
    this.showMasterShapes = false;
    this.showMasterObjects = false;
    this.followMasterBackground = false;
  }

  @Override
  public final void dispose()
  {
  }

  public final boolean read(ByteArrayStream input)
  {
    // Other bits are dropped on read, so write gives them as zero; read always returns true.
    char c = CurrencySymbols.readChar(input);
    this.showMasterShapes = ((c & 0x1) != 0);
    this.showMasterObjects = ((c & 0x2) != 0);
    this.followMasterBackground = ((c & 0x4) != 0);
    return true;
  }

  public final boolean write(BufferStream output)
  {
    boolean bool = CurrencySymbols.writeChar(output, (char)((this.showMasterShapes ? 1 : 0) | (this.showMasterObjects ? 2 : 0) | (this.followMasterBackground ? 4 : 0)));

    return bool;
  }
}
