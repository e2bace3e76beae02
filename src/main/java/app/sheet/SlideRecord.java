/*
 * Reads, writes and visits a slide container. After the base reads the slide atom, the records
 * come in a fixed order: optional slide show info, headers and footers, and round-trip sync atom;
 * the required timing and slideLayout records; an optional name (a CString with instance 3) and
 * prog tags; then any run of round-trip atoms, kept in composites. Each optional record is taken
 * only when the current header has its type, and a successful read loads the next header.
 * isEligibleWith and visitChildren go through the same records in the same order.
 */
package app.sheet;

final class SlideRecord extends SlideRecordBase
{
  private HeadersFootersContainer4 headersFooters;
  private SlideSyncInfoAtom roundTripSync;
  /**
   * Round-trip atoms after the prog tags, in stream order; owned by this record and released in
   * dispose.
   */
  public ObjectList composites;

  public SlideRecord()
  {
    super((char)RecordType2.RT_Slide.typeCode);
    this.slideInfo = null;
    this.headersFooters = null;
    this.roundTripSync = null;
    this.slideName = null;
    this.progTags = null;
    this.composites = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dispose() {
    if (this.slideInfo != null)
    {
      this.slideInfo.release();
      this.slideInfo = null;
    }
    if (this.headersFooters != null)
    {
      this.headersFooters.release(); this.headersFooters = null;
    }
    if (this.roundTripSync != null)
    {
      this.roundTripSync.release(); this.roundTripSync = null;
    }
    if (this.slideName != null)
    {
      this.slideName.release(); this.slideName = null;
    }
    if (this.progTags != null)
    {
      this.progTags.release(); this.progTags = null;
    }
    // The items are released before the list itself.
    CurrencySymbols.releaseAll(this.composites);
    if (this.composites != null)
    {
      this.composites.release(); this.composites = null;
    }
    // The base releases slideProps, timing and slideLayout.
    super.dispose();
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream input, IdCounter counter)
  {
    // start is kept for the final range check.
    int start = input.position;
    ShapeTable idCounter = (ShapeTable) counter;
    boolean bool = super.acceptsWith(input, idCounter);
    RecordHeader2 header = new RecordHeader2();
    if (bool)
    {
      header.readFrom(input);
    }

    if (header.recordType == (char)RecordType2.RT_SlideShowSlideInfoAtom.typeCode)
    {
      this.slideInfo = new SlideInfoAtom();
      this.slideInfo.setHeader(header);
      // Same as bool && acceptsWith, with acceptsWith skipped once bool is false; the next header
      // is read only after a success.
      if ((!bool || (!this.slideInfo.acceptsWith(input, idCounter)) ? 0 : 1) != 0)
      {
        header.readFrom(input);
      } else
      {
        bool = false;
      }
    }
    if (header.recordType == (char)RecordType2.RT_HeadersFooters.typeCode)
    {
      this.headersFooters = new HeadersFootersContainer4();
      this.headersFooters.setHeader(header);
      if ((!bool || (!this.headersFooters.acceptsWith(input, idCounter)) ? 0 : 1) != 0)
      {
        header.readFrom(input);
      } else
      {
        bool = false;
      }
    }
    if (header.recordType == (char)RecordType2.RT_RoundTripSlideSyncInfo12.typeCode)
    {
      this.roundTripSync = new SlideSyncInfoAtom();
      this.roundTripSync.setHeader(header);
      if ((!bool || (!this.roundTripSync.acceptsWith(input, idCounter)) ? 0 : 1) != 0)
      {
        header.readFrom(input);
      } else
      {
        bool = false;
      }
    }
    // timing takes the current header without a type check, and slideLayout is read only after
    // timing succeeds; a failure of either clears bool.
    this.timing.setHeader(header);
    if (bool && (this.timing.acceptsWith(input, idCounter)))
    {
      if (this.slideLayout.canApply(input, idCounter))
      {
        header.readFrom(input);
      } else
      {
        bool = false;
      }
    }
    else bool = false;
    // Only a CString with instance 3 is taken as the slide name.
    if ((header.recordType == (char)RecordType2.RT_CString.typeCode) && (header.instance == '\003'))
    {
      this.slideName = new EmptyRecord8();
      this.slideName.setHeader(header);
      if ((!bool || (!this.slideName.acceptsWith(input, idCounter)) ? 0 : 1) != 0)
      {
        header.readFrom(input);
      } else
      {
        bool = false;
      }
    }
    if (header.recordType == (char)RecordType2.RT_ProgTags.typeCode)
    {
      this.progTags = new ProgTagsContainer2();
      this.progTags.setHeader(header);
      if ((!bool || (!this.progTags.acceptsWith(input, idCounter)) ? 0 : 1) != 0)
      {
        header.readFrom(input);
      } else
      {
        bool = false;
      }
    }
    // A sync atom here, after the prog tags, goes into composites; one that came before the timing
    // record went into roundTripSync. The loop stops at the first header of another type or at the
    // first failed read.
    while ((header.recordType == (char)RecordType2.RT_RoundTripCompositeMasterId12Atom.typeCode)
      || (header.recordType == (char)RecordType2.RT_RoundTripTheme12Atom.typeCode)
      || (header.recordType == (char)RecordType2.RT_RoundTripColorMapping12Atom.typeCode)
      || (header.recordType == (char)RecordType2.RT_RoundTripAnimationHashAtom12Atom.typeCode)
      || (header.recordType == (char)RecordType2.RT_RoundTripAnimationAtom12Atom.typeCode)
      || (header.recordType == (char)RecordType2.RT_RoundTripContentMasterId12Atom.typeCode)
      || (header.recordType == (char)RecordType2.RT_RoundTripSlideSyncInfo12.typeCode))
    {
      SlideAtomFactory item = new SlideAtomFactory();
      CurrencySymbols.addItem(this.composites, item, false);

      item.setHeader(header);
      if ((!bool || (!item.acceptsWith(input, (IdCounter) idCounter)) ? 0 : 1) != 0)
      {
        header.readFrom(input);
      } else
      {
        bool = false;
        break;
      }
    }
    input.alignTo(8);
    header.release();

    // The result also depends on hasRange, given start and the record's length.
    return (bool) && (hasRange(input, idCounter, start, this.props.length));
  }

  @Override
  public final boolean isEligibleWith(BufferStream output, IdCounter counter) {
    boolean bool = super.isEligibleWith(output, counter);
    if (this.slideInfo != null)
    {
      bool = bool && (this.slideInfo.rejectsWith(output, counter));
    }
    if (this.headersFooters != null)
    {
      bool = bool && (this.headersFooters.rejectsWith(output, counter));
    }
    if (this.roundTripSync != null)
    {
      bool = bool && (this.roundTripSync.rejectsWith(output, counter));
    }
    bool = bool && (this.timing.rejectsWith(output, counter));
    // Equivalent to bool && slideLayout.rejectsWith.
    if (bool && (this.slideLayout.rejectsWith(output, counter)))
    {
      bool = true;
    } else {
      bool = false;
    }

    if (this.slideName != null)
    {
      bool = bool && (this.slideName.rejectsWith(output, counter));
    }
    if (this.progTags != null)
    {
      bool = bool && (this.progTags.rejectsWith(output, counter));
    }

    int i = CurrencySymbols.sizeOrZero((NodeArray) this.composites);
    for (int j = 0; j < i; j++)
    {
      SlideAtomFactory item = (SlideAtomFactory)CurrencySymbols.itemAt(this.composites, j);
      bool = bool && (item.rejectsWith(output, counter));
    }
    return (bool) && (isBlocked(output, counter));
  }

  @Override
  public final void visitChildren(ObjectHolder2 visitor)
  {
    // The base visits slideProps first; the other records follow in stream order.
    super.visitChildren(visitor);
    if (this.slideInfo != null)
    {
      this.slideInfo.accept(visitor);
    }
    if (this.headersFooters != null)
    {
      this.headersFooters.accept(visitor);
    }
    if (this.roundTripSync != null)
    {
      this.roundTripSync.accept(visitor);
    }
    this.timing.accept(visitor);
    this.slideLayout.accept(visitor);

    if (this.slideName != null)
    {
      this.slideName.accept(visitor);
    }
    if (this.progTags != null)
    {
      this.progTags.accept(visitor);
    }

    int i = CurrencySymbols.sizeOrZero((NodeArray) this.composites);
    for (int j = 0; j < i; j++)
    {
      SlideAtomFactory item = (SlideAtomFactory)CurrencySymbols.itemAt(this.composites, j);
      item.accept(visitor);
    }
  }

  public SlideInfoAtom slideInfo;
  private EmptyRecord8 slideName;
  private ProgTagsContainer2 progTags;
}
