/*
 * Reads and writes a handout container. Its children come in a fixed order: a drawing record, a
 * colour scheme atom, an optional string record, optional programmable tags and any number of
 * round-trip theme or colour-mapping children. Reading peeks at each next header to decide which
 * optional child is present, and carries a success flag through every step. Writing emits the
 * present children in the same order. dispose releases every child and the mapping list it owns.
 */
package app.sheet;

final class HandoutContainer
  extends RecordBase
{
  private DrawingRecord slideListing = null;
  private ColorSchemeAtom themeContainer = null;
  private EmptyRecord8 stringContainer = null;
  private ProgTagsContainer2 progTagsContainer = null;
  private ObjectList mapping = null;
  
  public HandoutContainer()
  {
    super((byte)15, '\000', (char)RecordType2.RT_Handout.code);
    this.slideListing = new DrawingRecord();
    this.themeContainer = new ColorSchemeAtom();
    this.stringContainer = null;
    this.progTagsContainer = null;
    // The mapping list starts empty and grows by one RoundTripChildFactory for each round-trip
    // header met while reading.
    this.mapping = CurrencySymbols.newEmptyList();
  }
  
  @Override
  public final void dispose()
  {
    if (this.slideListing != null)
    {
      this.slideListing.release();
      this.slideListing = null;
    }
    if (this.themeContainer != null)
    {
      this.themeContainer.release();
      this.themeContainer = null;
    }
    if (this.stringContainer != null)
    {
      this.stringContainer.release();
      this.stringContainer = null;
    }
    if (this.progTagsContainer != null)
    {
      this.progTagsContainer.release();
      this.progTagsContainer = null;
    }
    // The items are released first, and then the list object itself.
    CurrencySymbols.releaseAll(this.mapping);
    if (this.mapping != null)
    {
      this.mapping.release();
      this.mapping = null;
    }
  }
  
  @Override
  public final boolean acceptsWith(ByteArrayStream paramByteArrayStream, IdCounter paramIdCounter)
  {
    // Child readers expect the concrete ShapeTable, so the counter passed in must be one.
    ShapeTable localShapeTable = (ShapeTable)paramIdCounter;
    
    // canApply reads these two mandatory children themselves, so no header is read for them here.
    boolean bool = this.slideListing.canApply(paramByteArrayStream, localShapeTable);
    if (bool) {
      bool = this.themeContainer.canApply(paramByteArrayStream, localShapeTable);
    }
    RecordHeader2 localRecordHeader2 = new RecordHeader2();
    if (bool)
    {
      // This one header object is reused as a look-ahead: after each optional child it is refilled
      // with the next header, so the next check sees what follows.
      localRecordHeader2.readFrom(paramByteArrayStream);
    }
    // A string record counts as the optional child only with instance 3; any other instance falls
    // through to the later checks.
    if ((localRecordHeader2.recordType == RecordType2.RT_CString.code) && (localRecordHeader2.instance == '\003'))
    {
      this.stringContainer = new EmptyRecord8();
      this.stringContainer.setHeader(localRecordHeader2);
      if (bool)
      {
        bool = this.stringContainer.acceptsWith(paramByteArrayStream, localShapeTable);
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
    if (localRecordHeader2.recordType == RecordType2.RT_ProgTags.code)
    {
      this.progTagsContainer = new ProgTagsContainer2();
      this.progTagsContainer.setHeader(localRecordHeader2);
      if (bool)
      {
        bool = this.progTagsContainer.acceptsWith(paramByteArrayStream, localShapeTable);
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
    // For example, a theme header followed by a colour-mapping header creates two list entries, in
    // file order, before the loop meets a header of some other type.
    while ((localRecordHeader2.recordType == RecordType2.RT_RoundTripTheme12Atom.code) || (localRecordHeader2.recordType == RecordType2.RT_RoundTripColorMapping12Atom.code))
    {
      RoundTripChildFactory localRoundTripChildFactory = new RoundTripChildFactory();
      // The child is added to the list before it is read, so dispose also releases a child whose
      // read failed.
      CurrencySymbols.addItem(this.mapping, localRoundTripChildFactory, false);
      localRoundTripChildFactory.setHeader(localRecordHeader2);
      if (bool)
      {
        bool = localRoundTripChildFactory.acceptsWith(paramByteArrayStream, localShapeTable);
        if (bool)
        {
          localRecordHeader2.readFrom(paramByteArrayStream);
        }
      }
      else
      {
        bool = false;
      }
      // A failed read leaves the header unchanged, so stop instead of looping on it.
      if (!bool) {
        break;
      }
    }
    // Moves the read position to an 8-byte boundary after the last child.
    paramByteArrayStream.alignTo(8);
    
    localRecordHeader2.release();
    return bool;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream paramBufferStream, IdCounter paramIdCounter)
  {
    // Once one child fails to write, every later child is skipped and the result stays false.
    boolean bool = this.slideListing.rejectsWith(paramBufferStream, paramIdCounter);
    if (bool) {
      bool = this.themeContainer.rejectsWith(paramBufferStream, paramIdCounter);
    }
    if (this.stringContainer != null) {
      if (bool) {
        bool = this.stringContainer.rejectsWith(paramBufferStream, paramIdCounter);
      } else {
        bool = false;
      }
    }
    int i;
    if (this.progTagsContainer != null) {
      if (bool) {
        bool = this.progTagsContainer.rejectsWith(paramBufferStream, paramIdCounter);
      } else {
        bool = false;
      }
    }
    i = CurrencySymbols.sizeOrZero(this.mapping);
    for (int j = 0; j < i; j++)
    {
      RoundTripChildFactory localRoundTripChildFactory = (RoundTripChildFactory)CurrencySymbols.itemAtRaw(this.mapping, j);
      if (bool) {
        bool = localRoundTripChildFactory.rejectsWith(paramBufferStream, paramIdCounter);
      } else {
        bool = false;
      }
    }
    return bool;
  }
}
