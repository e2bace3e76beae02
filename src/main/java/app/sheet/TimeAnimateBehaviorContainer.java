/*
 * Parses and writes an animate-behavior container. It holds a required animate atom, an optional
 * value list, up to three optional variant records chosen by header instance, and a required
 * behavior container at the end. Reading keeps one header read ahead: after each child the next
 * header is read, and its type decides which optional child, if any, takes it. The header left
 * over is handed to the behavior container. Size and writing walk the same children in the same
 * order and skip the optional ones that are null.
 */
package app.sheet;

final class TimeAnimateBehaviorContainer extends RecordBase {
  private TimeAnimateBehavior animateBehavior = null;
  private TimeAnimationValueList valueList = null;
  private PassthroughNode2 fromVariant = null;
  private PassthroughNode2 toVariant = null;
  private PassthroughNode2 byVariant = null;
  public TimeBehaviorContainer behavior = null;

  // constructor
  public TimeAnimateBehaviorContainer() {
    super((byte)0xf, (char)0, (char)RecordType2.RT_TimeAnimateBehaviorContainer.code);
    animateBehavior = new TimeAnimateBehavior();
    valueList = null;
    fromVariant = null;
    toVariant = null;
    byVariant = null;
    behavior = new TimeBehaviorContainer();
  }

  @Override
  public final void m() {
    if (animateBehavior != null) {
      animateBehavior.release();
      animateBehavior = null;
    }
    if (valueList != null) {
      valueList.release();
      valueList = null;
    }
    if (fromVariant != null) {
      fromVariant.release();
      fromVariant = null;
    }
    if (toVariant != null) {
      toVariant.release();
      toVariant = null;
    }
    if (byVariant != null) {
      byVariant.release();
      byVariant = null;
    }
    if (behavior != null) {
      behavior.release();
      behavior = null;
    }
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    ShapeTable table = (ShapeTable)shapes;

    // The animate atom must come first; if it fails, no look-ahead header is read and result_flag
    // stays false through every later && step.
    boolean result_flag = animateBehavior.canApply(stream, table);
    RecordHeader2 rhdr = new RecordHeader2();
    if (result_flag) {
      rhdr.readFrom(stream);
    }
    // The value list is optional; when present it takes the look-ahead header, and a fresh header
    // is read after its body.
    if (rhdr.recordType == (char)RecordType2.RT_TimeAnimationValueList.code) {
      valueList = new TimeAnimationValueList();
      valueList.setHeader(rhdr);
      result_flag = result_flag && valueList.acceptsWith(stream, table);
      if (result_flag) {
        rhdr.readFrom(stream);
      }
    }

    // The header's instance selects which variant follows.
    while (rhdr.recordType == (char)RecordType2.RT_TimeVariant.code) {
      // Instances 1, 2 and 3 fill from, to and by; a header with any other instance gets no field,
      // and the loop reads the next header from the position right after it.
      if (1 == rhdr.instance) {
        fromVariant = new PassthroughNode2();
        fromVariant.setHeader(rhdr);
        result_flag = result_flag && fromVariant.acceptsWith(stream, table);
      } else if (2 == rhdr.instance) {
        toVariant = new PassthroughNode2();
        toVariant.setHeader(rhdr);
        result_flag = result_flag && toVariant.acceptsWith(stream, table);
      } else if (3 == rhdr.instance) {
        byVariant = new PassthroughNode2();
        byVariant.setHeader(rhdr);
        result_flag = result_flag && byVariant.acceptsWith(stream, table);
      }
      if (result_flag) {
        rhdr.readFrom(stream);
      } else {
        // Stops at the first failed variant; the && below then keeps the behavior container from
        // being read.
        break;
      }
    }

    // Whatever header is left after the optional children becomes the behavior container's header
    // before its body is read.
    behavior.setHeader(rhdr);
    result_flag = result_flag && behavior.acceptsWith(stream, table);

    rhdr.release();
    return result_flag;
  }

  @Override
  public final int getMode() {
    // Sums the base size, the required atom and behavior container, and each optional child
    // present; a container with no list or variants is base + atom + behavior.
    int size = super.getMode();
    size = size + animateBehavior.getMode();
    if (valueList != null) {
      size = size + valueList.getMode();
    }
    if (fromVariant != null) {
      size = size + fromVariant.getMode();
    }
    if (toVariant != null) {
      size = size + toVariant.getMode();
    }
    if (byVariant != null) {
      size = size + byVariant.getMode();
    }
    size = size + behavior.getMode();

    return size;
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    // Writes in the order acceptsWith reads (atom, list, from, to, by, behavior), and the first
    // false skips every later write.
    boolean result_flag = animateBehavior.rejectsWith(w, shapes);
    if (valueList != null) {
      result_flag = result_flag && valueList.rejectsWith(w, shapes);
    }
    if (fromVariant != null) {
      result_flag = result_flag && fromVariant.rejectsWith(w, shapes);
    }
    if (toVariant != null) {
      result_flag = result_flag && toVariant.rejectsWith(w, shapes);
    }
    if (byVariant != null) {
      result_flag = result_flag && byVariant.rejectsWith(w, shapes);
    }
    return result_flag && behavior.rejectsWith(w, shapes);
  }

}
