/*
 * Reads and writes an HTML publish container made of a mandatory document-info child, an optional
 * string child and a publish-info atom. Reading reads the first child, then one header decides
 * whether the string child is present. The last header read becomes the publish atom's header.
 * Writing emits the present children in the same order and stops at the first failure.
 */
package app.sheet;

final class HtmlPublishInfoContainer
  extends RecordBase
{
  private DefaultRecord documentInfo = null;
  private FixedValueAtom slideInfo = null;
  private HtmlPublishInfoAtom publishInfo = null;
  
  public HtmlPublishInfoContainer()
  {
    super((byte)15, '\000', (char)RecordType2.RT_HtmlPublishInfo9.code);
    // The first and last children always exist; slideInfo is created only when reading finds it.
    this.documentInfo = new DefaultRecord();
    this.slideInfo = null;
    this.publishInfo = new HtmlPublishInfoAtom();
  }
  
  @Override
  public final void dispose()
  {
    if (this.documentInfo != null)
    {
      this.documentInfo.release();
      this.documentInfo = null;
    }
    if (this.slideInfo != null)
    {
      this.slideInfo.release();
      this.slideInfo = null;
    }
    if (this.publishInfo != null)
    {
      this.publishInfo.release();
      this.publishInfo = null;
    }
  }
  
  @Override
  public final boolean acceptsWith(ByteArrayStream paramByteArrayStream, IdCounter paramIdCounter)
  {
    ShapeTable localShapeTable = (ShapeTable)paramIdCounter;
    
    boolean bool = this.documentInfo.canApply(paramByteArrayStream, localShapeTable);
    
    RecordHeader2 localRecordHeader2 = new RecordHeader2();
    if (bool)
    {
      localRecordHeader2.readFrom(paramByteArrayStream);
    }
    // Only a string record with instance 1 is taken as the optional child; otherwise the header
    // already read belongs to the publish atom.
    if ((localRecordHeader2.recordType == RecordType2.RT_CString.code) && (localRecordHeader2.instance == '\001'))
    {
      this.slideInfo = new FixedValueAtom();
      this.slideInfo.setHeader(localRecordHeader2);
      if (bool)
      {
        bool = this.slideInfo.acceptsWith(paramByteArrayStream, localShapeTable);
        if (bool)
        {
          localRecordHeader2.readFrom(paramByteArrayStream);
        }
      }
      else
      {
        bool = false;
      }
    }
    // The publish atom gets whichever header was read last, so its header is set even when reading
    // has already failed.
    this.publishInfo.setHeader(localRecordHeader2);
    
    if (bool) {
      bool = this.publishInfo.acceptsWith(paramByteArrayStream, localShapeTable);
    } else {
      bool = false;
    }
    // The header is only a reading aid and is released once the children have copied what they
    // need.
    localRecordHeader2.release();
    return bool;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream paramBufferStream, IdCounter paramIdCounter)
  {
    boolean bool = this.documentInfo.rejectsWith(paramBufferStream, paramIdCounter);
    if (this.slideInfo != null)
    {
      if (bool) {
        bool = this.slideInfo.rejectsWith(paramBufferStream, paramIdCounter);
      } else {
        bool = false;
      }
    }
    if (bool) {
      bool = this.publishInfo.rejectsWith(paramBufferStream, paramIdCounter);
    } else {
      bool = false;
    }
    return bool;
  }
}
