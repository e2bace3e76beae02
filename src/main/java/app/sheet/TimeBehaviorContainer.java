/*
 * Parses and writes the behavior container used by the animate, color and command containers. It
 * holds a required behavior atom, an optional variant list, an optional property list and a
 * required client element at the end. Reading keeps one header read ahead and hands each optional
 * child the header whose type matches, and the header left after the optional children becomes the
 * client element's. Size and writing walk the same children in the same order.
 */
package app.sheet;

final class TimeBehaviorContainer extends RecordBase {
  private TimeBehavior timeBehavior = null;
  private TimeVariantList variantList = null;
  public TimeBehaviorList propertyList = null;
  public TimeClientElement extension = null;

  // constructor
  public TimeBehaviorContainer() {
    super((byte)0xf, (char)0, (char)RecordType2.RT_TimeBehaviorContainer.code);
    timeBehavior = new TimeBehavior();
    variantList = null;
    propertyList = null;
    extension = new TimeClientElement();
  }

  @Override
  public final void m() {
    if (timeBehavior != null) {
      timeBehavior.release();
      timeBehavior = null;
    }
    if (variantList != null) {
      variantList.release();
      variantList = null;
    }
    if (propertyList != null) {
      propertyList.release();
      propertyList = null;
    }
    if (extension != null) {
      extension.release();
      extension = null;
    }
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    ShapeTable table = (ShapeTable)shapes;

    boolean result_flag = timeBehavior.canApply(stream, table);
    RecordHeader2 rhdr = new RecordHeader2();
    if (result_flag) {
      rhdr.readFrom(stream);
    }
    // The variant list, when present, must come before the property list, because the type checks
    // run only in this order.
    if (rhdr.recordType == (char)RecordType2.RT_TimeVariantList.code) {
      variantList = new TimeVariantList();
      variantList.setHeader(rhdr);
      result_flag = result_flag && variantList.acceptsWith(stream, table);
      if (result_flag) {
        rhdr.readFrom(stream);
      }
    }
    if (rhdr.recordType == (char)RecordType2.RT_TimePropertyList.code) {
      propertyList = new TimeBehaviorList();
      propertyList.setHeader(rhdr);
      result_flag = result_flag && propertyList.acceptsWith(stream, table);
      if (result_flag) {
        rhdr.readFrom(stream);
      }
    }

    // The client element takes the last header read as its own before reading its body.
    extension.setHeader(rhdr);
    result_flag = result_flag && extension.acceptsWith(stream, table);

    rhdr.release();
    return result_flag;
  }

  @Override
  public final int getMode() {
    // The optional lists count only when present, so a bare container is base + behavior atom +
    // client element.
    int size = super.getMode();
    size = size + timeBehavior.getMode();
    if (variantList != null) {
      size = size + variantList.getMode();
    }
    if (propertyList != null) {
      size = size + propertyList.getMode();
    }
    size = size + extension.getMode();

    return size;
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    boolean result_flag = timeBehavior.rejectsWith(w, shapes);
    if (variantList != null) {
      result_flag = result_flag && variantList.rejectsWith(w, shapes);
    }
    if (propertyList != null) {
      result_flag = result_flag && propertyList.rejectsWith(w, shapes);
    }
    return result_flag && extension.rejectsWith(w, shapes);
  }

}
