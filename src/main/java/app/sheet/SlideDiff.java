/*
 * Reads and writes a slide's diff: a flag word holding ten booleans, then up to five nested diffs,
 * each kept only when the next record header names its kind. The nested diffs are matched in a
 * fixed order (shape list, table list, slide show, header/footer, notes), and each one read is
 * followed by reading the next header. A kind that comes out of that order is not read here.
 * rejectsWith writes the flag word and then each nested diff present, in the same order.
 */
package app.sheet;

final class SlideDiff extends DiffHolder
{
  private boolean showMasterShapes;
  private boolean showMasterObjects;
  private boolean followMasterBackground;
  private boolean followMasterObjects;
  private boolean followMasterScheme;
  private boolean followMasterTiming;
  private boolean hasSoundLink;
  private boolean hasHeaderFlag;
  private boolean hasNotesFlag;
  private boolean hasSlideFlag;
  /**
   * Nested diffs, null when their header did not appear in the stream.
   */
  private ShapeDiffContainer shapeListDiff;
  private EntryListRecord4 tableListDiff;
  private ReservedAtom slideShowDiff;
  private FlagRecord4 headerFooterDiff;
  private BoolFlagRecord notesDiff;

  public SlideDiff()
  {
    this.showMasterShapes = false;
    this.showMasterObjects = false;
    this.followMasterBackground = false;
    this.followMasterObjects = false;
    this.followMasterScheme = false;
    this.followMasterTiming = false;
    this.hasSoundLink = false;
    this.hasHeaderFlag = false;
    this.hasNotesFlag = false;
    this.hasSlideFlag = false;

    this.shapeListDiff = null;
    this.tableListDiff = null;
    this.slideShowDiff = null;
    this.headerFooterDiff = null;
    this.notesDiff = null;
  }

  @Override
  public final void dispose()
  {
    if (this.shapeListDiff != null)
    {
      this.shapeListDiff.release();
      this.shapeListDiff = null;
    }
    if (this.tableListDiff != null)
    {
      this.tableListDiff.release(); this.tableListDiff = null;
    }
    if (this.slideShowDiff != null)
    {
      this.slideShowDiff.release(); this.slideShowDiff = null;
    }
    if (this.headerFooterDiff != null)
    {
      this.headerFooterDiff.release(); this.headerFooterDiff = null;
    }
    if (this.notesDiff != null)
    {
      this.notesDiff.release(); this.notesDiff = null;
    }
  }

  @Override
  public final boolean canApply(ByteArrayStream input, IdCounter counter)
  {
    boolean bool;
    if ((bool = super.canApply(input, counter)))
    {
      // Bits 0x4, 0x8 and 0x200, and those above 0x1000, are not kept, so rejectsWith writes them
      // as zero. For example, 0x31 sets showMasterShapes, followMasterBackground and
      // followMasterObjects.
      int i = CurrencySymbols.readInt(input);

      this.showMasterShapes = ((i & 0x1) != 0);
      this.showMasterObjects = ((i & 0x2) != 0);

      this.followMasterBackground = ((i & 0x10) != 0);
      this.followMasterObjects = ((i & 0x20) != 0);
      this.followMasterScheme = ((i & 0x40) != 0);

      this.followMasterTiming = ((i & 0x80) != 0);
      this.hasSoundLink = ((i & 0x100) != 0);

      this.hasHeaderFlag = ((i & 0x400) != 0);
      this.hasNotesFlag = ((i & 0x800) != 0);
      this.hasSlideFlag = ((i & 0x1000) != 0);

      // One header object is reused: after each nested diff it is refilled with the next header,
      // which the following kind check then tests.
      DiffDocRule header = new DiffDocRule();
      bool = bool && (header.canApply(input, counter));

      if (header.kind == DiffType.Diff_ShapeListDiff)
      {
        this.shapeListDiff = new ShapeDiffContainer();
        this.shapeListDiff.setHeader(header);
        bool = bool && (this.shapeListDiff.acceptsWith(input, counter)) && (header.canApply(input, counter));
      }

      if (header.kind == DiffType.Diff_TableListDiff)
      {
        this.tableListDiff = new EntryListRecord4();
        this.tableListDiff.setHeader(header);
        bool = bool && (this.tableListDiff.acceptsWith(input, counter)) && (header.canApply(input, counter));
      }

      if (header.kind == DiffType.Diff_SlideShowDiff)
      {
        this.slideShowDiff = new ReservedAtom();
        this.slideShowDiff.setHeader(header);
        bool = bool && (this.slideShowDiff.acceptsWith(input, counter)) && (header.canApply(input, counter));
      }

      if (header.kind == DiffType.Diff_HeaderFooterDiff)
      {
        this.headerFooterDiff = new FlagRecord4();
        this.headerFooterDiff.setHeader(header);
        bool = bool && (this.headerFooterDiff.acceptsWith(input, counter)) && (header.canApply(input, counter));
      }

      if (header.kind == DiffType.Diff_NotesDiff)
      {
        this.notesDiff = new BoolFlagRecord();
        this.notesDiff.setHeader(header);
        bool = bool && (this.notesDiff.acceptsWith(input, counter)) && (header.canApply(input, counter));
      }

      // The stream is aligned to the mode of the last header read.
      input.alignTo(header.getMode());
      header.release();
    }

    return bool;
  }

  @Override
  public final boolean rejectsWith(BufferStream output, IdCounter counter)
  {
    boolean bool;
    if ((bool = super.rejectsWith(output, counter)))
    {
      // Rebuilds the flag word with the bit positions canApply reads, so reading and then writing
      // keeps the ten flags.
      int i = (this.showMasterShapes ? 1 : 0) | (this.showMasterObjects ? 2 : 0) | (this.followMasterBackground ? 16 : 0) | (this.followMasterObjects ? 32 : 0) | (this.followMasterScheme ? 64 : 0) | (this.followMasterTiming ? 128 : 0) | (this.hasSoundLink ? 256 : 0) | (this.hasHeaderFlag ? 1024 : 0) | (this.hasNotesFlag ? 2048 : 0) | (this.hasSlideFlag ? 4096 : 0);

      bool = bool && (CurrencySymbols.writeInt(output, i));

      // Nested diffs are written in the order canApply expects. An absent one is skipped, and
      // after a failed write the later ones are skipped too.
      if (this.shapeListDiff != null)
      {
        bool = bool && (this.shapeListDiff.rejectsWith(output, counter));
      }
      if (this.tableListDiff != null)
      {
        bool = bool && (this.tableListDiff.rejectsWith(output, counter));
      }
      if (this.slideShowDiff != null)
      {
        bool = bool && (this.slideShowDiff.rejectsWith(output, counter));
      }
      if (this.headerFooterDiff != null)
      {
        bool = bool && (this.headerFooterDiff.rejectsWith(output, counter));
      }
      if (this.notesDiff != null)
      {
        bool = bool && (this.notesDiff.rejectsWith(output, counter));
      }
    }
    return bool;
  }
}
