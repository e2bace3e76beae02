/*
 * Reads a binary programmable tag by peeking at its name string to choose the record type for the
 * body. Three known names pick specific record types and any other name falls back to
 * ChainedRecord4. The stream is then rewound so the chosen record parses the whole tag, and
 * writing and visiting both go to that child through the placeholder.
 */
package app.sheet;

final class ProgBinaryTagContainer extends RecordBase {
  public ProgBinaryTagContainer() {
    super((byte) 15, (char) 0, (char) RecordType2.RT_ProgBinaryTag.typeCode);
    holder = new ProgTagPlaceholder();
  }

  @Override
  public final void dealloc() {
    if (holder != null) {
      holder.release();
      holder = null;
    }
  }

  private ProgTagPlaceholder holder = null;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    boolean ok = true;

    // Saved so the stream can be rewound after the name has been peeked.
    final int before = bb.position;

    final ShapeTable table = (ShapeTable) NSLog;

    RecordHeader2 header = new RecordHeader2();
    header.readFrom(bb);

    WideCString cstring = new WideCString();

    // The name's byte length halved gives its char count, e.g. 16 bytes give 8 chars.
    final char size = (char) (header.length / 2);

    ok = cstring.readFrom(bb, size);

    // Decodes size << 1 bytes, the same byte count read above, as Unicode text.
    TextBuffer3 string = CurrencySymbols.decodeBytes(cstring.chars, 0, size << 1, StringEncoding.NSUnicodeStringEncoding);

    if (CurrencySymbols.isSameTextAsString(string, "___PPT9")) {
      holder.child = new RecordGroup2();
    } else if (CurrencySymbols.isSameTextAsString(string, "___PPT10")) {
      holder.child = new SlideContainer();
    } else if (CurrencySymbols.isSameTextAsString(string, "___PPT12")) {
      holder.child = new ChildRecordContainer();
    } else {
      holder.child = new ChainedRecord4();
    }

    if (ok) {
      // the chosen record reads again from the start of the tag
      bb.position = before;

      ok = holder.child.canApply(bb, table);
    }

    // The header, raw chars and decoded string serve only for the type choice and are released
    // here.
    header.release();
    cstring.release();
    if (string != null) {
      string.release();
    }

    return ok;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    boolean ok = true;

    // The child consumed the whole tag including its name, so writing the child alone covers it.
    ok = holder.child.rejectsWith(b, NSLog);

    return ok;
  }

  @Override
  public final void visitChildren(ObjectHolder2 visitor) {
    holder.accept(visitor);
  }
}
