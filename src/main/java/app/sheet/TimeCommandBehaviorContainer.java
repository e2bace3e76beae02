/*
 * Parses and writes a command behavior container: a required command atom, one optional variant
 * record and the shared behavior container last. After the atom one header is read ahead. A
 * variant-type header is consumed by the variant and replaced by the next header, and whatever
 * header is left goes to the behavior container. Size and writing follow the same order and skip
 * an absent variant.
 */
package app.sheet;

final class TimeCommandBehaviorContainer extends RecordBase {
  private TimeCommandBehavior commandBehavior = null;
  private PassthroughNode2 variant = null;
  public TimeBehaviorContainer behavior = null;

  // constructor
  public TimeCommandBehaviorContainer() {
    super((byte)0xf, (char)0, (char)RecordType2.RT_TimeCommandBehaviorContainer.code);
    commandBehavior = new TimeCommandBehavior();
    variant = null;
    behavior = new TimeBehaviorContainer();
  }

  @Override
  public final void m() {
    if (commandBehavior != null) {
      commandBehavior.release();
      commandBehavior = null;
    }
    if (variant != null) {
      variant.release();
      variant = null;
    }
    if (behavior != null) {
      behavior.release();
      behavior = null;
    }
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    ShapeTable table = (ShapeTable)shapes;

    boolean result_flag = commandBehavior.canApply(stream, table);
    RecordHeader2 rhdr = new RecordHeader2();
    if (result_flag) {
      rhdr.readFrom(stream);
    }
    // Any variant instance is taken here but only one is read, so a second variant header would go
    // to the behavior container.
    if (rhdr.recordType == (char)RecordType2.RT_TimeVariant.code) {
      variant = new PassthroughNode2();
      variant.setHeader(rhdr);
      result_flag = result_flag && variant.acceptsWith(stream, table);
      if (result_flag) {
        rhdr.readFrom(stream);
      }
    }
    behavior.setHeader(rhdr);
    result_flag = result_flag && behavior.acceptsWith(stream, table);

    rhdr.release();
    return result_flag;
  }

  @Override
  public final int getMode() {
    int size = super.getMode();
    size = size + commandBehavior.getMode();
    if (variant != null) {
      size = size + variant.getMode();
    }
    size = size + behavior.getMode();

    return size;
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    boolean result_flag = commandBehavior.rejectsWith(w, shapes);
    if (variant != null) {
      result_flag = result_flag && variant.rejectsWith(w, shapes);
    }
    // The behavior container is written last, and only if every earlier write succeeded.
    return result_flag && behavior.rejectsWith(w, shapes);
  }

}
