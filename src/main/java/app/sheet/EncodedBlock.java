/*
 * Packs a list of ExpressionList entries into one fixed 512-byte block and unpacks them again. The
 * block opens with a header of entryCount + 1 ints holding the row bounds, then one slot byte per
 * entry plus stride bytes of extra data. Entry bodies are packed back from the end, and the final
 * byte holds the entry count. A slot gives a body's offset in 2-byte units. Identical entries
 * share one body through findMatch. measure predicts the space validate will use. The body hooks
 * lookupEntry, readEntry, entrySize and writeEntry only return null, 0 or false here.
 */
package app.sheet;

import app.sheet.ByteArrayStream;
import app.sheet.BufferStream;
import app.sheet.ByteBlock2;
import app.sheet.CurrencySymbols;
import app.sheet.ExpressionList;
import app.sheet.NodeArray;
import app.sheet.ObjectList;
import app.sheet.ListEntry;
import app.sheet.ByteData;
import app.sheet.Bits;
import app.sheet.MathUtils;
import app.sheet.ArrayUtil;

public class EncodedBlock extends ListEntry {
  /**
   * When true, entries with no items still get a body; otherwise they get slot 0 and no body.
   */
  public boolean compressed = false;
  public int count = 0;
  public int size = 0;
  public ObjectList table = null;
  /**
   * Bytes of per-entry extra data stored after each slot byte in the header and mirrored in
   * buffer, in table order.
   */
  public int stride = 0;
  public int cursor = 0;
  public byte[] buffer = null;
  public int bufferLength = 0;

  public EncodedBlock(int count, int size) {
    compressed = false;
    this.count = count;
    this.size = size;
    table = CurrencySymbols.newEmptyList();
    stride = 0;
    cursor = 0;
    buffer = null;
    bufferLength = 0;
  }

  @Override
  public void dispose() {
    CurrencySymbols.releaseAll(table);
    if (table != null) {
      table.release();
      table = null;
    }
    buffer = null;
  }

  public final boolean decode(ByteArrayStream stream, ByteBlock2 block) {
    final int start = stream.position;
    final int last = start + 512 - 1;
    int offset = last;
    // the entry count is kept in the last byte of the 512-byte block
    stream.position = offset;
    // Masking keeps counts from 128 to 255 positive.
    int entryCount = CurrencySymbols.readByte(stream) & 0xff;
    int bufferOffset = 0;
    boolean result = true;

    if (stride > 0) {

      bufferLength = stride*entryCount;
      buffer = new byte[bufferLength];
    }

    offset = start;
    stream.position = offset;
    // Entry i spans offsets[i] to offsets[i + 1], so one more bound than entries is read.
    int[] offsets = new int[entryCount + 1];
    byte[] slots = new byte[entryCount];

    for (int i = 0; i < entryCount + 1; i++) {
      offsets[i] = CurrencySymbols.readInt(stream);
    }

    for (int i = 0; i < entryCount; i++) {
      slots[i] = CurrencySymbols.readByte(stream);

      if (stride > 0) {
        CurrencySymbols.readBytesChecked(stream, buffer, bufferOffset, stride, true);
        bufferOffset += stride;
      }
    }

    final int headerEnd = stream.position;
    offset = headerEnd - start;

    // round the header length up to an even number of bytes
    if (offset%2 != 0) {

      // Adds the one missing byte. One entry with stride 0 gives 2 ints plus 1 slot byte, or 9
      // bytes, so bodies may start at start + 10.
      offset = headerEnd - start + 2 - offset%2;
    }
    else {

      offset = headerEnd - start;
    }

    final int dataStart = start + offset;

    for (int i = 0; i < entryCount; i++) {
      final int entryStart = offsets[i];
      final int entryEnd = offsets[i + 1];
      // Slot 3 puts the body at start + 6. A position inside the header, such as slot 0, means no
      // body was stored, so lookupEntry builds the entry from its bounds alone.
      int entryPos = start + ((slots[i] & 0xff) << 1);
      ExpressionList entry;

      if (entryPos >= dataStart) {
        offset = entryPos;
        stream.position = offset;
        entry = readEntry(stream, block, entryStart, entryEnd);
      }
      else {

        entry = lookupEntry(entryStart, entryEnd);
      }

      if (entry != null) {
        CurrencySymbols.addItem(table, entry, false);
      }
      else {
        // Stops at the first entry that cannot be built. Entries already added stay in table.
        result = false;
        break;
      }
    }

    return result;
  }

  /**
   * Returns the first entry before pos whose items equal m's. Callers use it so that duplicates
   * reuse an earlier body and slot.
   */
  static private ExpressionList findMatch(ExpressionList m, NodeArray tbl, int pos) {
    ExpressionList match = null;

    for (int i = 0; i < pos; i++) {
      ExpressionList other = (ExpressionList)CurrencySymbols.itemAtRaw(tbl, i);

      if (m.sameItems(other)) {
        match = other;
        break;
      }
    }

    return match;
  }

  @Override
  public final boolean validate(BufferStream out) {
    final int start = out.position;
    final int entryCount = CurrencySymbols.sizeOf((NodeArray)table);
    byte[] slots = new byte[(byte)entryCount];
    // The free pointer starts at 511 because that byte is kept for the count, and it moves down as
    // bodies are placed.
    int freePos = 511;
    boolean result = true;
    int bufferOffset = 0;
    ExpressionList last = null;

    for (int i = 0, n = CurrencySymbols.sizeOrZero((NodeArray)table); i < n; i++) {
      ExpressionList m = (ExpressionList)CurrencySymbols.itemAtRaw(table, i);
      // Together with last.endRow after the loop, these give the entryCount + 1 offsets of the
      // header.
      result = result && CurrencySymbols.isEqualTo(out, m.startRow);

      // The entry's flags field is reused to hold its slot number, so a later duplicate can copy
      // it from its match.
      if (!compressed && CurrencySymbols.isEmpty((NodeArray)m.items)) {
        m.flags = (byte)(0);
      }
      else {
        ExpressionList match = findMatch(m, table, i);

        if (match == null) {
          // A 10-byte body gives 511 - 10 = 501, rounded down to 500, so the slot is 250. A 7-byte
          // body after it gives 493, rounded to 492, so the slot is 246.
          freePos -= entrySize(m);

          // entries start on even offsets, counted back from the end of the block
          if (freePos%2 != 0) {
            freePos -= freePos%2;
          }

          m.flags = (byte)(freePos/2);
        }
        else {
          m.flags = match.flags;
        }
      }

      slots[i] = m.flags;
      last = m;
    }

    if (last != null) {
      result = result && CurrencySymbols.isEqualTo(out, last.endRow);
    }

    for (int i = 0; i < entryCount; i++) {
      result = result && CurrencySymbols.writeByte(out, slots[i]);

      if (stride > 0) {

        if (buffer != null) {
          CurrencySymbols.writeBytesRange(out, buffer, bufferOffset, stride);
          bufferOffset += stride;
        }
        else {

          // Without a buffer the stride area is skipped rather than written.
          out.skipBytes(stride);
        }
      }
    }

    out.seekTo(start + 511);
    result = result && CurrencySymbols.writeByte(out, (byte)(entryCount));

    for (int i = 0, n = CurrencySymbols.sizeOrZero((NodeArray)table); i < n; i++) {
      ExpressionList m = (ExpressionList)CurrencySymbols.itemAtRaw(table, i);
      byte slot = slots[i];

      // A shared slot gets the same body written again at the same place.
      if (slot != 0) {

        out.seekTo(start + ((slot & 0xff) << 1));
        result = result && writeEntry(out, m);
      }
    }

    // Leaves the stream just past the block whatever was written inside it.
    out.seekTo(start + 512);
    return result;
  }

  /**
   * Two entries, stride 0, with unique bodies of 10 and 7 bytes: a header of 12 + 2 = 14, plus 10
   * + 1, plus 7 + 1, plus 1 for the count, gives 34. This matches validate's layout, where the
   * bodies and count span 492 to 511.
   */
  public final int measure() {
    final int entryCount = CurrencySymbols.sizeOf((NodeArray)table);
    int total = 0;

    total += (entryCount + 1)<<2;
    total += entryCount * (1 + stride);

    if (total%2 != 0) {
      total++;
    }

    boolean firstBody = true;

    for (int i = 0, n = CurrencySymbols.sizeOrZero((NodeArray)table); i < n; i++) {
      ExpressionList entry = (ExpressionList)CurrencySymbols.itemAtRaw(table, i);

      if (compressed || !CurrencySymbols.isEmpty((NodeArray)entry.items)) {
        ExpressionList match = findMatch(entry, table, i);

        if (match == null) {
          final int entryLength = entrySize(entry);
          total += entryLength;

          // The first body ends at the odd offset 511, so an even length needs one byte of
          // padding. Later bodies end on even offsets, so an odd length needs it.
          if (entryLength%2 == 0) {

            if (firstBody) {
              total++;
            }
          }
          else {

            if (!firstBody) {
              total++;
            }
          }

          firstBody = false;
        }
      }
    }

    total++;
    return total;
  }

  /**
   * lookupEntry, readEntry, entrySize and writeEntry only return null, 0 or false here. With them,
   * decode stops at the first entry that needs one, and validate fails on any body it writes.
   */
  public ExpressionList lookupEntry(int offset, int next) {
    return null;
  }

  public ExpressionList readEntry(ByteArrayStream stream, ByteBlock2 block, int offset, int next) {
    return null;
  }

  public int entrySize(ExpressionList m) {
    return 0;
  }

  public boolean writeEntry(BufferStream out, ExpressionList m) {
    return false;
  }

  /**
   * Inserts the entry and opens a zeroed stride-sized gap at the same index in buffer. With stride
   * 4, three entries and pos 1, the new 16-byte buffer keeps bytes 0 to 3, clears 4 to 7 and moves
   * old bytes 4 to 11 up to 8 to 15.
   */
  public final void insertAt(ExpressionList m, int pos) {
    final int oldSize = CurrencySymbols.sizeOf((NodeArray)table);
    // A position past the last entry, such as Integer.MAX_VALUE, appends.
    CurrencySymbols.insertItemAt(table, m, MathUtils.clampNonNegative(pos, oldSize), false);

    if (stride > 0) {
      final int index = MathUtils.clampNonNegative(pos, oldSize);

      byte[] newBuffer = new byte[(oldSize + 1)*stride];
      final int offset = index*stride;

      // With entries present and index above 0, buffer must already hold their data; getBuffer
      // creates it if needed.
      if ((oldSize > 0) && (index > 0)) {
        ArrayUtil.copyBytes(newBuffer, buffer, offset);
      }

      ArrayUtil.clearBytes(newBuffer, offset, stride);

      if (index < oldSize) {
        final int src = offset;
        final int dst = offset + stride;
        final int length = (oldSize - index)*stride;
        ArrayUtil.copyBytesAt(newBuffer, dst, buffer, src, length);
      }

      this.setBuffer(newBuffer, newBuffer.length);
    }
  }

  public final byte[] getBuffer() {
    // Creates a zero-filled buffer of stride bytes per entry on first use.
    if ((buffer == null) && (stride > 0)) {
      bufferLength = stride*CurrencySymbols.sizeOf((NodeArray)table);
      buffer = new byte[bufferLength];
      ArrayUtil.clearBytes(buffer, 0, bufferLength);
    }

    return buffer;
  }

  public final void setBuffer(final byte[] data, int length) {

    // Passing the current array again keeps the old bufferLength even if length differs.
    if (buffer != data) {
      buffer = null;
      buffer = data;
      bufferLength = length;
    }
  }

  public final void removeAt(int pos) {
    int index = pos;

    // Integer.MAX_VALUE selects the last entry.
    if (index == Integer.MAX_VALUE) {
      index = CurrencySymbols.sizeOf((NodeArray)table) - 1;
    }

    ExpressionList removed = (ExpressionList)CurrencySymbols.removeItem(table, index, false);

    if (removed != null) {
      removed.release();
    }

    if (stride > 0) {
      final int newSize = CurrencySymbols.sizeOf((NodeArray)table);

      // Shifts the later entries' data down over the removed one. With stride 4, three entries and
      // pos 0, bytes 4 to 11 move to 0 to 7.
      if (index < newSize) {
        final int dst = index*stride;
        final int src = dst + stride;
        final int length = (newSize - index)*stride;
        ArrayUtil.copyBytesAt(buffer, dst, buffer, src, length);
      }

      // The array keeps its size, and only bufferLength shrinks.
      bufferLength -= stride;
    }
  }

  /**
   * Passes buffer and its length through holders so Bits.findMatchAt can replace both, then stores
   * what it leaves back into the fields.
   */
  public final ExpressionList extractEntry(int offset, boolean has_initial) {
    ByteData bytes = new ByteData();
    final byte[] current = buffer;
    bytes.data = current;
    IntHolder length = new IntHolder(bufferLength);
    ExpressionList entry = Bits.findMatchAt(table, bytes, length, stride, offset, has_initial);
    buffer = bytes.data;
    bufferLength = length.value;
    return entry;
  }
}
