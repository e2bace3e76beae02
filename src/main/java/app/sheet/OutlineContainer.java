/*
 * Reads and writes an outline container body: an anchor rectangle, then a 16-byte GUID, then any
 * bytes left within the record length, kept raw. The length reported and the bytes written follow
 * the same three parts, so a record read and written again keeps its size.
 */
package app.sheet;

final class OutlineContainer
  extends RecordNode
{
  private AnchorRectB anchor = new AnchorRectB();
  private Guid guid = new Guid();
  private ByteBlock2 extra = null;
  
  public OutlineContainer() {}
  
  @Override
  public final void dispose()
  {
    this.anchor = null;
    this.guid = null;
    this.extra = null;
  }
  
  @Override
  public final boolean readRecordData(Cursor2 paramCursor2, BinaryReader paramBinaryReader, int paramInt)
  {
    // Cleared first so the trailing bytes always reflect the latest read.
    this.extra = null;
    
    // The start position lets the method measure how many bytes the anchor and GUID consumed.
    int i = paramBinaryReader.getPosition();
    boolean bool;
    if (this.anchor.readFrom(paramBinaryReader))
    {
      if (this.guid.readFrom(paramBinaryReader)) {
        bool = true;
      } else {
        bool = false;
      }
    }
    else {
      bool = false;
    }
    int j;
    // Trailing bytes are read only after both fixed parts succeed; for example, length 40 with 32
    // consumed keeps 8.
    if ((bool) && ((j = paramInt - (paramBinaryReader.getPosition() - i)) > 0))
    {
      ByteBuffer2 localByteBuffer2 = CurrencySymbols.readObject(paramBinaryReader, j, true);
      this.extra = localByteBuffer2;
    }
    return bool;
  }
  
  @Override
  public final int lengthFor(Cursor2 paramCursor2)
  {
    // The 16 bytes are the GUID; for example, an anchor of 16 bytes with 4 trailing bytes gives
    // 36.
    int i = this.anchor.dataLength() + 16;
    if (this.extra != null) {
      i += this.extra.size();
    }
    return i;
  }
  
  @Override
  public final boolean writeData(Cursor2 paramCursor2, AlignedReader paramAlignedReader)
  {
    boolean bool1;
    if (this.anchor.writeTo(paramAlignedReader))
    {
      // equalsStream is the call this class uses to write the GUID to the output.
      if (this.guid.equalsStream(paramAlignedReader)) {
        bool1 = true;
      } else {
        bool1 = false;
      }
    }
    else {
      bool1 = false;
    }
    if (this.extra != null)
    {
      if (bool1)
      {
        boolean bool2 = CurrencySymbols.writeBytes(paramAlignedReader, this.extra);
        if (bool2) {
          bool1 = true;
        } else {
          bool1 = false;
        }
      }
      else
      {
        bool1 = false;
      }
    }
    return bool1;
  }
  
  @Override
  public final boolean acceptEdit(RangeMatcher2 paramRangeMatcher2)
  {
    // Only the anchor responds to edits; the GUID and trailing bytes stay unchanged.
    return this.anchor.acceptEdit(paramRangeMatcher2);
  }
}
