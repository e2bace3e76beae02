/*
 * Reads one entry of an animation value list: a required value record, then an optional variant
 * with instance 0 and an optional variant with instance 1, in that order. Like the containers, it
 * reads one header ahead to see which optional record comes next. getSize and write cover the same
 * records the read filled and skip those left null.
 */
package app.sheet;

final class TimeAnimationValueEntry extends RefCountedObject {

  private TimeAnimationValue value = null;
  private TimeVariantSelector fromVariant = null;
  private PassthroughNode2 toVariant = null;

  // constructor
  public TimeAnimationValueEntry() {
    value = new TimeAnimationValue();
    fromVariant = null;
    toVariant = null;
  }

  @Override
  public final void m() {
    if (value != null) {
      value.release();
      value = null;
    }
    if (fromVariant != null) {
      fromVariant.release();
      fromVariant = null;
    }
    if (toVariant != null) {
      toVariant.release();
      toVariant = null;
    }
  }

  public final boolean read(ByteArrayStream stream, ShapeTable shapes) {
    boolean result = value.canApply(stream, shapes);
    RecordHeader2 rhdr = new RecordHeader2();
    if (result) {
      rhdr.readFrom(stream);
    }
    // The instance 0 variant is only recognized before the instance 1 variant; the checks run once
    // each, in this order.
    if (rhdr.recordType == (char)RecordType2.RT_TimeVariant.code && rhdr.instance == 0) {
      fromVariant = new TimeVariantSelector();
      fromVariant.setHeader(rhdr);
      result = result && fromVariant.matches(stream, shapes);
      if (result) {
        rhdr.readFrom(stream);
      }
    }
    if (rhdr.recordType == (char)RecordType2.RT_TimeVariant.code && rhdr.instance == 1) {
      toVariant = new PassthroughNode2();
      toVariant.setHeader(rhdr);
      result = result && toVariant.acceptsWith(stream, shapes);
      if (result) {
        rhdr.readFrom(stream);
      }
    }
    // Moves back over the header read ahead after the entry's records.
    stream.alignTo(8);

    rhdr.release();
    return result;
  }

  /**
   * No base size is added, since this class is not a record itself: the sum is only the value
   * record plus any variants present.
   */
  public final int getSize() {
    int retval = value.getMode();
    if (fromVariant != null) {
      retval += fromVariant.getMode();
    }
    if (toVariant != null) {
      retval += toVariant.getMode();
    }
    return retval;
  }

  public final boolean write(BufferStream w, ShapeTable shapes) {
    // Writes in read order, and a false from the value record stops the variants from being
    // written.
    boolean result = value.rejectsWith(w, shapes);
    if (fromVariant != null) {
      result = result && fromVariant.rejectsWith(w, shapes);
    }
    if (toVariant != null) {
      result = result && toVariant.rejectsWith(w, shapes);
    }
    return result;
  }

}
