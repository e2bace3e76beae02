/*
 * Keeps a record body as a byte buffer. It starts with a little-endian 16-bit entry count,
 * followed by that many 6-byte entries, each an unsigned 16-bit value followed by two signed
 * 16-bit values. Any extra trailing bytes are carried along unchanged. Reading copies the body and
 * caps the count to what fits, writing emits the buffer as it stands, and the two find methods
 * search linearly and grow the buffer by one entry, placed ahead of any trailing bytes.
 */
package app.sheet;

final class RecordTable extends RecordNode
{
 // Fields
 private byte[] data;
 /**
  * Number of bytes in data; writeData writes exactly this many and lengthFor reports it.
  */
 private int size;
 
 
 public RecordTable()
 {
  this.data = null;
  this.size = 0;
 }
 
 
 // Methods
 @Override
 public final void releaseFields()
 {
  this.data = null;
 }
 
 
 /**
  * Makes an empty table holding only the two count bytes, both 0.
  */
 public final void reset()
 {
  this.data = new byte[2];
  this.size = 2;
  this.data[0] = (byte)0;
  this.data[1] = (byte)0;
 }
 
 
 @Override
 public final boolean readRecordData(Cursor2 cursor, BinaryReader stream,
   int size)
 {
  boolean ok = true;
  this.data = new byte[size];
  this.size = size;
  ok = CurrencySymbols.readBytes(stream, this.data, 0, this.size, true);
  // clamp the stored entry count to the entries the buffer holds
  if (2 + ((char)((this.data[0] & 255) + ((this.data[1] & 255)
           << 8))
         * 3 << 1)
   > size)
  {
   char count = (char)((size - 2) / 6);
   this.data[0] = (byte)((short)count);
   this.data[1] = (byte)(((short)count >>> (short)8) & 255);
  }
  return ok;
 }
 
 
 @Override
 public final int lengthFor(Cursor2 cursor)
 {
  return this.size;
 }
 
 
 @Override
 public final boolean writeData(Cursor2 cursor,
   AlignedReader stream)
 {
  return CurrencySymbols.writeBytes(stream, this.data, 0, this.size);
 }
 
 
 /**
  * Returns the entry count, read little-endian from the first two bytes.
  */
 public final char createBody()
 {
  return (char)((data[0] & 255) + ((data[1] & 255)
      << 8));
 }
 
 
 /**
  * Fills row, prevIndex and nextIndex from entry index and returns true; for an index at or past
  * the count it returns false and leaves the holders untouched. The index fields are
  * sign-extended, so the bytes 0xFF 0xFF read as -1.
  */
 public final boolean getEntry(char index, CharHolder row,
   ShortHolder prevIndex, ShortHolder nextIndex)
 {
  boolean ok = false;
  if (index < createBody())
  {
   char rowValue = (char)((data[2 + index * 6] & 255)
       + ((data[2 + index * 6 + 1] & 255)
     << 8));
   short prevIndexValue = (short)((data[2 + index * 6 + 2] & 255)
     + ((data[2 + index * 6 + 2 + 1] & 255)
       << 8));
   short nextIndexValue = (short)((data[2 + index * 6 + 4] & 255)
     + ((data[2 + index * 6 + 4 + 1] & 255)
       << 8));
   row.value = rowValue;
   prevIndex.value = prevIndexValue;
   nextIndex.value = nextIndexValue;
   ok = true;
  }
  return ok;
 }
 
 
 /**
  * Writes entry index without checking it against the count, so the caller must pass an index
  * whose 6 bytes lie inside data, or the array access throws.
  */
 public final void setEntry(char index, char row, short prevIndex,
   short nextIndex)
 {
  data[2 + index * 6] = (byte)((short)row);
  data[2 + index * 6 + 1] = (byte)(((short)row >>> (short)8)
   & 255);
  data[2 + index * 6 + 2] = (byte)prevIndex;
  data[2 + index * 6 + 2 + 1] = (byte)((prevIndex >>> (short)8)
    & 255);
  data[2 + index * 6 + 4] = (byte)nextIndex;
  data[2 + index * 6 + 4 + 1] = (byte)((nextIndex >>> (short)8)
   & 255);
 }
 
 
 /**
  * A cleared entry has a value of 0 and both index fields set to -1.
  */
 public final void clearEntry(char index)
 {
  setEntry(index, (char)0, (short)-1, (short)-1);
 }
 
 
 /**
  * Returns the index of the first entry whose 16-bit value equals context and whose two index
  * fields both equal row. If none matches it returns 65535 when add is false, and otherwise
  * appends such an entry and returns its new index.
  */
 public final char findEntry(int row, char context, boolean add)
 {
  char index = (char)65535;
  char count = createBody();
  boolean ok = false;
  for (char i = (char)0; !ok && i < count; i++)
  {
   CharHolder rc = new CharHolder((char)0);
   ShortHolder pi = new ShortHolder((short)0);
   ShortHolder ni = new ShortHolder((short)0);
   getEntry(i, rc, pi,
     ni);
   if (rc.value == context && pi.value == row && ni.value == row)
   {
    ok = true;
    index = i;
   }
  }
  if (!ok && add)
  {
   // The new entry lands at index count; any trailing bytes follow it.
   index = count;
   byte[] newData = new byte[this.size + 6];
   newData[0] = (byte)((short)(count + 1));
   newData[1] = (byte)(((short)(count + 1)) >>> (short)8 & 255);
   if (count > 0)
    ArrayUtil.copyBytesAt(newData, 2, this.data, 2, count * 6);
   // Example: with 2 entries and a size of 16, at is 14, the 2 trailing bytes move to 20 and 21,
   // the new entry fills 14 to 19, and size becomes 22.
   int at = 2 + count * 6;
   if (this.size > at)
    ArrayUtil.copyBytesAt(newData, at + 6, this.data, at, this.size - at);
   newData[at] = (byte)context;
   newData[at + 1] = (byte)((short)context >>> (short)8
      & 255);
   newData[at + 2] = (byte)row;
   newData[at + 2 + 1] = (byte)(row >>> (short)8 & 255);
   newData[at + 4] = (byte)row;
   newData[at + 4 + 1] = (byte)(row >>> (short)8 & 255);
   this.data = null;
   this.data = newData;
   this.size += 6;
  }
  return index;
 }
 
 
 /**
  * Works like findEntry but matches entries whose two index fields are both -2, and appends such
  * an entry whenever none matches, so it never returns 65535.
  */
 public final char findMarkerEntry(char rowcolumnindex, boolean add)
 {
  char index = (char)65535;
  char count = createBody();
  boolean ok = false;
  for (char i = (char)0; !ok && i < count; i++)
  {
   CharHolder rc = new CharHolder((char)0);
   ShortHolder pi = new ShortHolder((short)0);
   ShortHolder ni = new ShortHolder((short)0);
   getEntry(i, rc, pi,
     ni);
   if (rc.value == rowcolumnindex && pi.value == -2 && ni.value == -2)
   {
    ok = true;
    index = i;
   }
  }
  if (!ok)
  {
   index = count;
   byte[] newData = new byte[this.size + 6];
   newData[0] = (byte)((short)(count + 1));
   newData[1] = (byte)(((short)(count + 1)) >>> (short)8 & 255);
   if (count > 0)
    ArrayUtil.copyBytesAt(newData, 2, this.data, 2, count * 6);
   int at = 2 + count * 6;
   if (this.size > at)
    ArrayUtil.copyBytesAt(newData, at + 6, this.data, at, this.size - at);
   newData[at] = (byte)rowcolumnindex;
   newData[at + 1] = (byte)((short)rowcolumnindex >>> (short)8
      & 255);
   // The bytes 0xFE then 0xFF read back little-endian as the short -2 that the search above
   // compares against.
   newData[at + 2] = (byte)65534;
   newData[at + 2 + 1] = (byte)-1;
   newData[at + 4] = (byte)65534;
   newData[at + 4 + 1] = (byte)-1;
   this.data = null;
   this.data = newData;
   this.size += 6;
  }
  return index;
 }
}
