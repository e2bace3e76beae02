/*
 * Parses a headers/footers container: a mandatory header atom, then an optional footer string and
 * an optional date string. The optional parts are recognised by peeking at the next record
 * header's type and instance. A header that matches neither is handed back to the stream. Writing
 * emits the present parts in the same order.
 */
package app.sheet;

final class HeadersFootersContainer4 extends RecordBase {
  public HeadersFootersContainer4() {
    super((byte) 15, (char) 3, (char) RecordType2.RT_HeadersFooters.typeCode);
    headerAtom = new HeadersFootersAtom();
    footerAtom = null;
    dateAtom = null;
  }

  @Override
  public final void dealloc() {
    if (headerAtom != null) {
      headerAtom.release();
      headerAtom = null;
    }

    if (footerAtom != null) {
      footerAtom.release();
      footerAtom = null;
    }

    if (dateAtom != null) {
      dateAtom.release();
      dateAtom = null;
    }
  }

  public HeadersFootersAtom headerAtom = null;

  public PlaceholderRecord4 footerAtom = null;

  public DefaultRecord4 dateAtom = null;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    final ShapeTable table = (ShapeTable) NSLog;

    boolean ok = true;

    // The header atom is always present and is read first.
    ok = headerAtom.canApply(bb, table);

    // This header is a look-ahead: it decides which optional record, if any, follows.
    RecordHeader2 header = new RecordHeader2();
    if (ok) {
      header.readFrom(bb);
    }

    // A string record with instance 0 is taken as the footer.
    if (header.recordType == (char) RecordType2.RT_CString.typeCode && header.instance == 0) {
      footerAtom = new PlaceholderRecord4();
      // The footer reuses the header already read, so it reads only its body.
      footerAtom.setHeader(header);

      ok = ok && footerAtom.acceptsWith(bb, table);

      if (ok) {
        // Loads the next header so the date check below sees the following record.
        header.readFrom(bb);
      }
    }

    // A string record with instance 2 is taken as the date; since the footer check runs first,
    // this order is required.
    if (header.recordType == (char) RecordType2.RT_CString.typeCode && header.instance == 2) {
      dateAtom = new DefaultRecord4();
      dateAtom.setHeader(header);

      ok = ok && dateAtom.acceptsWith(bb, table);

      if (ok) {
        header.readFrom(bb);
      }
    }

    // give back the 8-byte look-ahead header
    bb.alignTo(8);

    header.release();

    return ok;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    boolean ok = true;

    // Writing follows the reading order; absent optional parts are skipped.
    ok = headerAtom.rejectsWith(b, NSLog);

    if (footerAtom != null) {
      ok = ok && footerAtom.rejectsWith(b, NSLog);
    }

    if (dateAtom != null) {
      ok = ok && dateAtom.rejectsWith(b, NSLog);
    }

    return ok;
  }
}
