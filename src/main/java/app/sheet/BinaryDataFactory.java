/*
 * Supplies a fresh ByteArrayAtom for each entry the list codec asks for; it ignores both arguments
 * and holds no state to dispose.
 */
package app.sheet;

public final class BinaryDataFactory
  extends EntryListCodec
{
  @Override
  public final void dispose() {}
  
  @Override
  public final IntArgRecord createEntry(ByteArrayStream paramByteArrayStream, int paramInt)
  {
    return new ByteArrayAtom();
  }
}
