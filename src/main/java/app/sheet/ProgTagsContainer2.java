/*
 * Parses a list of programmable tags, each through a ProgTagFactory that picks the tag's record
 * class. Reading continues until the bytes consumed reach the record's declared length or a tag
 * fails. Writing and visiting walk the same list in order.
 */
package app.sheet;

final class ProgTagsContainer2 extends RecordBase {
  public ProgTagsContainer2() {
    super((byte) 15, (char) 0, (char) RecordType2.RT_ProgTags.typeCode);
    tags = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dealloc() {
    CurrencySymbols.releaseAll(tags);
    if (tags != null) {
      tags.release();
      tags = null;
    }
  }

  private ObjectList tags = null;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    boolean ok = true;

    // Tracks the body bytes not yet consumed, e.g. 100 minus each tag's size.
    int remaining = props.length;
    while (ok && remaining > 0) {
      int before = bb.position;

      ProgTagFactory container = new ProgTagFactory();

      // Added before reading, so a tag that fails is still released by dealloc.
      CurrencySymbols.addItem(tags, container, false);

      ok = ok && container.canApply(bb, NSLog);

      // Subtracts what the tag actually consumed; reaching zero or below ends the loop.
      remaining -= bb.position - before;
    }

    return ok;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    boolean ok = true;

    final int count = CurrencySymbols.sizeOrZero(tags);
    for (int i = 0; i < count; i++) {
      ProgTagFactory tag = (ProgTagFactory) CurrencySymbols.itemAtRaw(tags, i);
      // Tags are written in read order, and the first failure short-circuits the rest.
      ok = ok && tag.rejectsWith(b, NSLog);
    }

    return ok;
  }

  @Override
  public final void visitChildren(ObjectHolder2 visitor) {
    final int count = CurrencySymbols.sizeOrZero(tags);
    for (int i = 0; i < count; i++) {
      WrapperRecord tag = (WrapperRecord) CurrencySymbols.itemAtRaw(tags, i);

      tag.accept(visitor);
    }
  }
}
