/*
 * List of shape diff entries parsed from one record. The record length says how many bytes of
 * entries follow the header, and the entries are written back in the same order.
 */
package app.sheet;

final class ShapeDiffContainer extends DiffHolder
{
  /**
   * Holds a reference to every entry this container parses; dispose releases them all.
   */
  private ObjectList diffs=null;

  public ShapeDiffContainer(){diffs=CurrencySymbols.newEmptyList();}

  public final void dispose()
  {
    CurrencySymbols.releaseAll(diffs);
    if(diffs!=null){diffs.release();diffs=null;}
  }

  /**
   * After the superclass header, 4 bytes are skipped. The bytes left for entries are props.length
   * minus header.length minus 8: with 40 and 8, that leaves 24 bytes. Each entry reduces the count
   * by the bytes it consumed, and the loop stops when nothing is left or an entry fails.
   */
  public final boolean canApply(ByteArrayStream p_byteStream,IdCounter counter)
  {
    boolean success=super.canApply(p_byteStream,counter);
    if(success)
    {
      p_byteStream.skipBytes(4);
      int length=this.inner.props.length;
      length-=this.inner.header.length;
      length = (length-8);
      while(success&&length>0)
      {
        int pos=p_byteStream.position;
        ShapeDiffEntry child=new ShapeDiffEntry();
        // The entry is added before it is parsed, so an entry that fails part-way stays in the
        // list and is released by dispose.
        CurrencySymbols.addItem(diffs,child,false);
        success = (success&&child.canApply(p_byteStream,counter));
        int read=p_byteStream.position-pos;
        length=length-read;
      }
    }
    return success;
  }
  /**
   * Writes a zero flags int where canApply skipped four bytes, then writes every entry in list
   * order.
   */
  public final boolean rejectsWith(BufferStream o_byteStream,IdCounter counter)
  {
    boolean success=super.rejectsWith(o_byteStream,counter);
    if(success)
    {
      success = (success&&CurrencySymbols.writeFlagsInt(o_byteStream,0));
      int n=CurrencySymbols.countOf(diffs);
      for(int index=0;index<n;index++)
      {
        ShapeDiffEntry child=(ShapeDiffEntry)CurrencySymbols.getItem(diffs,index);
        success = (success&&child.rejectsWith(o_byteStream,counter));
      }
    }
    return success;
  }
}
