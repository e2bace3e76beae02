/*
 * Record holding a kind byte, a header, an atom of flags, a short count and a list of AnchorRectC
 * children. readRecordData and writeData use the same field order, and lengthFor gives the size
 * they take up.
 */
package app.sheet;

final class TextBodyRecord extends RecordNode
{
  private byte kind=0;
  private CharRecord3 header=new CharRecord3();
  private CharValueAtom atom=new CharValueAtom();
  private short count=0;
  private ObjectList childList=CurrencySymbols.newEmptyList();

  public final byte getKind(){return kind;}
  public final void setKind(byte value){kind=value;}
  public final CharRecord3 getHeader(){return header;}
  public final CharValueAtom getAtom(){return atom;}
  public final void setCount(short value){count=value;}
  public final ObjectList getChildren(){return childList;}

  public TextBodyRecord(){}

  /**
   * header and atom are only dropped here, while the children are released along with their list.
   */
  public final void dispose()
  {
    header=null;atom=null;
    CurrencySymbols.releaseAll(childList);
    if(childList!=null){childList.release();childList=null;}
  }

  /**
   * Reads fields in this order: kind, header, atom flags, count, then a char child count n
   * followed by n children.
   */
  public final boolean readRecordData(Cursor2 c2,BinaryReader reader,int position)
  {
    boolean success=true;
    kind = CurrencySymbols.readByte(reader);
    header.readFrom(reader);
    atom.loadFlags(reader);
    count = CurrencySymbols.readShort(reader);
    ObjectList children=childList;
    char n=CurrencySymbols.readCharValue(reader);
    // The loop stops at the first child that fails to read, and that child is not added to the
    // list.
    for(char index=0;success&&(index<n);index++)
    {
      AnchorRectC child=new AnchorRectC();
      if(success=child.readFrom(reader))
        CurrencySymbols.addItem(children,child,false);
    }
    return success;
  }

  /**
   * Nine fixed bytes plus six for each child, so three children give 27.
   */
  public final int lengthFor(Cursor2 cstate){return 9+(CurrencySymbols.sizeOf(childList)*6);}
  /**
   * Writes in the same order readRecordData reads, and takes the child count from the list's
   * current size. Any failure stops the remaining writes.
   */
  public final boolean writeData(Cursor2 c2,AlignedReader outputStream)
  {
    boolean ok=true;
    if(CurrencySymbols.writeByte(outputStream,kind)) ok=header.writeTo(outputStream); else ok=false;
    if(ok) ok=atom.matchFlags(outputStream); else ok=false;
    if(ok) ok=CurrencySymbols.writeShort(outputStream,count); else ok=false;
    ObjectList children=childList;
    char n=(char)CurrencySymbols.sizeOf(children); ok=(ok&&CurrencySymbols.writeCharValue(outputStream,n));
    for(char index=0;ok&&(index<n);index++)
    {
      AnchorRectC child=(AnchorRectC)CurrencySymbols.getItem(children,index);
      ok=child.writeTo(outputStream);
    }
    return ok;
  }
  /**
   * Always returns false.
   */
  public final boolean acceptEdit(RangeMatcher2 cc){return false;}
}
