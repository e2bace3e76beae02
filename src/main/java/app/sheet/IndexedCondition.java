/*
 * Holds a condition made of an index, an op char and an optional RangeToken, with read and write
 * support for a binary record. readFrom reads an int that serves both as index and as the byte
 * length passed to the token's readRecordData, then reads op. A token is built only when that
 * length is positive. lengthFor and writeData cover the same fixed part plus the token. attach
 * takes index and op from another IndexedCondition and a copy() of its token.
 */
package app.sheet;

import app.sheet.AlignedReader;
import app.sheet.RangeToken;

final class IndexedCondition extends RecordNode {
  private int index = 0;
  private char op = 0;
  private RangeToken children5 = null;

  public IndexedCondition() {
  }

  @Override
  public final void dispose() {
    children5 = null;
  }

  @Override
  public final RecordNode newInstance() {
    return new IndexedCondition();
  }

  @Override
  public final void attach(RecordNode rule) {
    super.attach(rule);
    // The rule passed in must be an IndexedCondition, or this cast throws.
    final IndexedCondition other = (IndexedCondition)rule;
    final int otherIndex = other.index;
    index = otherIndex;
    final char otherOp = other.op;
    op = otherOp;
    children5 = null;

    if (other.children5 != null) {
      final RangeToken copy = (RangeToken)other.children5.copy();
      children5 = copy;
    }
  }

  public final boolean readFrom(Cursor2 ctx, BinaryReader stream) {
    boolean result = true;
    // Cleared first so that a zero or negative length leaves no token from an earlier read.
    children5 = null;
    final int length = CurrencySymbols.readInt(stream);
    index = length;
    final char value = CurrencySymbols.readCharValue(stream);
    op = value;

    if (length > 0) {
      final RangeToken token = new RangeToken();
      children5 = token;
      result = children5.readRecordData(ctx, stream, length);
    }

    return result;
  }

  @Override
  public final int lengthFor(Cursor2 ctx) {
    // 6 covers the fixed part, index and op, before any token bytes.
    int length = 6;

    if (children5 != null) {
      length += children5.lengthFor(ctx);
    }

    return length;
  }

  @Override
  public final boolean writeData(Cursor2 ctx, AlignedReader chk) {
    boolean result = false;
    result = CurrencySymbols.writeIntAlt(chk, index);
    result = result && CurrencySymbols.writeChar(chk, op);

    if (children5 != null) {
      result = result && children5.writeData(ctx, chk);
    }

    return result;
  }
}
