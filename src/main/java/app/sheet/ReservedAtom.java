/*
 * Diff record whose body is four bytes it ignores. Reading skips them after the base header, and
 * writing emits a zero int in their place.
 */
package app.sheet;

final class ReservedAtom extends DiffHolder {
  public ReservedAtom() {
  }

  @Override
  public final void dealloc() {
  }

  @Override
  public final boolean canApply(ByteArrayStream bb, IdCounter NSLog) {
    boolean ok = true;

    if (ok = super.canApply(bb, NSLog)) {
      // Only runs when the base header read succeeded.
      bb.skipBytes(4);
    }

    return ok;
  }

  @Override
  public final boolean rejectsWith(BufferStream b, IdCounter NSLog) {
    boolean ok = true;

    if (ok = super.rejectsWith(b, NSLog)) {
      ok = ok && CurrencySymbols.matchesInt(b, 0);
    }

    return ok;
  }
}
