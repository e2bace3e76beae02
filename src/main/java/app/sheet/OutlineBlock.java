/*
 * Reads and writes an outline record whose body is a coded cell followed by optional trailing
 * bytes. Anything the cell does not consume within the record length is kept as raw bytes and
 * written back after the cell, so the record's total length survives a read and write.
 */
package app.sheet;

final class OutlineBlock
  extends RecordNode
{
  private CodedBodyCell content = new CodedBodyCell();
  private ByteBlock2 extraData = null;
  
  public OutlineBlock() {}
  
  @Override
  public final void dispose()
  {
    this.content = null;
    this.extraData = null;
  }
  
  @Override
  public final boolean readRecordData(Cursor2 paramCursor2, BinaryReader paramBinaryReader, int paramInt)
  {
    // Cleared first so a failed or exact-length read leaves no trailing bytes from an earlier
    // read.
    this.extraData = null;
    
    int i = paramBinaryReader.getPosition();
    boolean bool;
    if ((bool = this.content.readFrom(paramBinaryReader)))
    {
      int j;
      // The remainder is the record length minus the bytes the cell consumed; for example, length
      // 20 with 12 consumed keeps 8 raw bytes.
      if ((j = paramInt - (paramBinaryReader.getPosition() - i)) > 0)
      {
        ByteBuffer2 localByteBuffer2 = CurrencySymbols.readObject(paramBinaryReader, j, true);
        this.extraData = localByteBuffer2;
      }
    }
    return bool;
  }
  
  @Override
  public final int lengthFor(Cursor2 paramCursor2)
  {
    // The length is the cell size plus any kept trailing bytes, which matches what writeData
    // emits.
    int i = this.content.size();
    if (this.extraData != null) {
      i += this.extraData.size();
    }
    return i;
  }
  
  @Override
  public final boolean writeData(Cursor2 paramCursor2, AlignedReader paramAlignedReader)
  {
    boolean bool = this.content.checkMatch(paramAlignedReader);
    if (this.extraData != null)
    {
      if (bool) {
        bool = CurrencySymbols.writeBytes(paramAlignedReader, this.extraData);
      } else {
        bool = false;
      }
    }
    return bool;
  }
  
  @Override
  public final boolean acceptEdit(RangeMatcher2 paramRangeMatcher2)
  {
    // Edits are passed only to the cell; the trailing bytes are not affected.
    return this.content.acceptEdit(paramRangeMatcher2);
  }
}
