/*
 * Pairs a color behavior atom with the shared behavior container, reading, sizing and writing the
 * two in that fixed order. Unlike the other containers it reads no look-ahead header, so both
 * children are required.
 */
package app.sheet;

final class TimeColorBehaviorContainer extends RecordBase {
  public TimeColorBehavior colorBehavior = null;
  public TimeBehaviorContainer behavior = null;

  // constructor
  public TimeColorBehaviorContainer() {
    super((byte)0xf, (char)0, (char)RecordType2.RT_TimeColorBehaviorContainer.code);
    colorBehavior = new TimeColorBehavior();
    behavior = new TimeBehaviorContainer();
  }

  @Override
  public final void m() {
    if (colorBehavior != null) {
      colorBehavior.release();
      colorBehavior = null;
    }
    if (behavior != null) {
      behavior.release();
      behavior = null;
    }
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    // The behavior container is read only if the color atom succeeds, and either failure returns
    // false.
    boolean result_flag = colorBehavior.canApply(stream, shapes);
    if (result_flag) {
      result_flag = behavior.canApply(stream, shapes);
    }
    return result_flag;
  }

  @Override
  public final int getMode() {
    int size = super.getMode();
    size = size + colorBehavior.getMode();
    return size + behavior.getMode();
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    boolean written = colorBehavior.rejectsWith(w, shapes);
    boolean result_flag = written;
    if (written) {
      written = behavior.rejectsWith(w, shapes);
      result_flag = written;
    }
    return result_flag;
  }

}
