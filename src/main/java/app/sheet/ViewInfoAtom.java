/*
 * Record of type RT_ViewInfoAtom that owns a ChunkPairRecord and a TextOffsetRecord. It reads
 * itself in acceptsWith and writes itself in isEligibleWith in the same field order: atom info, a
 * skipped or zero-filled block, text offsets, view mode, flags, then trailing padding. onRelease
 * frees both children and nulls them, so neither read nor write may run after it.
 */
package app.sheet;

final class ViewInfoAtom extends RecordBase
{
  public ChunkPairRecord atomInfo = null;
  public TextOffsetRecord textInfo = null;
  public byte viewMode = 0;
  public byte flags = 0;
  
  public ViewInfoAtom()
  {
    super((byte) 0, '\0', (char) RecordType2.RT_ViewInfoAtom.typeId);
    atomInfo = new ChunkPairRecord();
    textInfo = new TextOffsetRecord();

    viewMode = 0;
    flags = 0;
  }

  @Override
  public final void onRelease()
  {
    // Each child is released once and then nulled, so a second onRelease call does nothing.
    if(atomInfo != null)
    {
      atomInfo.release();
      atomInfo = null;
    }

    if(textInfo != null)
    {
      textInfo.release();
      textInfo = null;
    }
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream bs, IdCounter context)
  {
    // The context must be a ShapeTable, or this cast throws ClassCastException.
    ShapeTable rc = (ShapeTable)context;
    boolean ok = atomInfo.read(bs, rc);
    // The skip runs whether or not the atomInfo read succeeded; textInfo is read only on success,
    // while viewMode and flags are read either way.
    bs.skipBytes(24);
    if(ok)
      textInfo.readAtom(bs);
    viewMode = CurrencySymbols.readByte(bs);
    flags = CurrencySymbols.readByte(bs);
    bs.skipBytes(2);
    return ok;
  }

  @Override
  public final boolean isEligibleWith(BufferStream ob, IdCounter context)
  {
    // The && chain stops at the first write that returns false, returning false without writing
    // the remaining fields.
    ShapeTable rc = (ShapeTable)context;
    // six zero-valued fields follow the atom info
    return atomInfo.write(ob, rc)
    && CurrencySymbols.writeZero(ob, 0)
    && CurrencySymbols.writeZero(ob, 0)
    && CurrencySymbols.writeZero(ob, 0)
    && CurrencySymbols.writeZero(ob, 0)
    && CurrencySymbols.writeZero(ob, 0)
    && CurrencySymbols.writeZero(ob, 0)
    && textInfo.writeAtom(ob)
    && CurrencySymbols.writeByte(ob, viewMode)
    && CurrencySymbols.writeByte(ob, flags)
    && CurrencySymbols.writeChar(ob, '\0');
  }
}
