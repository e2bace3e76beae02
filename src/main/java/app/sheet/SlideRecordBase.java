/*
 * Base of slide records. It creates and owns the slide atom, timing and slideLayout records, and
 * reads and writes only the slide atom after its own header. timing and slideLayout are left to
 * the subclass, which places them among its other records.
 */
package app.sheet;

public class SlideRecordBase extends RecordBase
{

  public SlideRecordBase(char recordType)
  {
    // Version 15 and instance 0 go to the record header, together with the subclass's record type.
    super((byte)15, '\000', recordType);

    this.slideProps = new SlideAtom();
    this.timing = new DrawingRecord();
    this.slideLayout = new ColorSchemeAtom();
  }

  @Override
  public void dispose()
  {
    if (this.slideProps != null)
    {
      this.slideProps.release();
      this.slideProps = null;
    }
    if (this.timing != null)
    {
      this.timing.release();
      this.timing = null;
    }
    if (this.slideLayout != null)
    {
      this.slideLayout.release();
      this.slideLayout = null;
    }
  }

  @Override
  public boolean acceptsWith(ByteArrayStream input, IdCounter counter)
  {
    boolean bool = super.acceptsWith(input, counter);
    return (bool) && (this.slideProps.canApply(input, counter));
  }

  @Override
  public boolean isEligibleWith(BufferStream output, IdCounter counter)
  {
    boolean bool = super.isEligibleWith(output, counter);
    return (bool) && (this.slideProps.rejectsWith(output, counter));
  }

  @Override
  public void visitChildren(ObjectHolder2 visitor)
  {
    // Only slideProps is visited here; SlideRecord visits timing and slideLayout itself.
    this.slideProps.accept(visitor);
  }

  public SlideAtom slideProps;
  public DrawingRecord timing;
  public ColorSchemeAtom slideLayout;
}
