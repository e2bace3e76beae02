/*
 * Holds a color behavior atom: a flags word followed by three color values, from, to and by. Each
 * color holder chooses its child record from a type word, and the steps run in order and stop at
 * the first failure. getMode counts the 4-byte flags word plus each chosen child's size3.
 */
package app.sheet;

final class TimeColorBehavior extends RecordBase {
  public TimeColorFlags colorFlags = null;
  public TimeColorTo colorFrom = null;
  public TimeColorFrom colorTo = null;
  public TimeColorFrom colorBy = null;

  // constructor
  public TimeColorBehavior() {
    super((byte)0, (char)0, (char)RecordType2.RT_TimeColorBehavior.code);
    colorFlags = new TimeColorFlags();
    colorFrom = new TimeColorTo();
    colorTo = new TimeColorFrom();
    colorBy = new TimeColorFrom();
  }

  @Override
  public final void m() {
    if (colorFlags != null) {
      colorFlags.release();
      colorFlags = null;
    }
    if (colorFrom != null) {
      colorFrom.release();
      colorFrom = null;
    }
    if (colorTo != null) {
      colorTo.release();
      colorTo = null;
    }
    if (colorBy != null) {
      colorBy.release();
      colorBy = null;
    }
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    ShapeTable table = (ShapeTable)shapes;
    // The flags read returns true in every case, so its result is not checked.
    colorFlags.read(stream);
    // From accepts type 0, 1 or 2 through TimeColorTo, while to and by accept 0 or 2 through
    // TimeColorFrom.
    boolean result_flag = colorFrom.readIfMatch(stream, table);
    if (result_flag) {
      result_flag = colorTo.readIfMatch(stream, table);
    }
    if (result_flag) {
      result_flag = colorBy.readIfMatch(stream, table);
    }
    return result_flag;
  }

  @Override
  public final int getMode() {
    int size = super.getMode();
    size += 4;
    // Each holder's child is set only once its matches succeeds, so these sizes rely on a
    // completed read.
    size += colorFrom.child.size3();
    size += colorTo.child.size3();
    return size + colorBy.child.size3();
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    ShapeTable table = (ShapeTable)shapes;
    boolean written = colorFlags.write(w);
    boolean result_flag = written;
    if (written) {
      written = colorFrom.writeChild(w, table);
      result_flag = written;
    }
    if (result_flag) {
      written = colorTo.writeChild(w, table);
      result_flag = written;
    }
    if (result_flag) {
      written = colorBy.writeChild(w, table);
      result_flag = written;
    }
    return result_flag;
  }

}
