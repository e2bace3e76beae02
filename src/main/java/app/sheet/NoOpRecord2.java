/*
 * Supplies a base record whose every hook does nothing or returns a fixed answer. Setters ignore
 * their input, getters return null or zero, and the checks return constant booleans. Subclasses
 * can override single hooks; canApply chains accepts and then acceptsWith.
 */
package app.sheet;

class NoOpRecord2 extends RefCountedObject {

  public NoOpRecord2() {
  }

  @Override
  public void m() {
  }

  public void setContext(FormatRun formatRun) {
  }

  public void setFlags(byte flags, char setMask, char unsetMask) {
  }

  public FormatRun getContext() {
    return null;
  }

  /**
   * acceptsWith runs only when accepts passes. With the defaults here accepts returns false, so
   * canApply returns false unless a subclass overrides accepts.
   */
  public boolean canApply(ByteArrayStream stream, IdCounter counter) {
    boolean result = false;
    result = accepts(stream);
    if (!result) return result;

    result = acceptsWith(stream, counter);
    if (!result) return result;

    return result;
  }

  public int getMode() {
    return 0;
  }

  public boolean accepts(ByteArrayStream stream) {
    return false;
  }

  /**
   * Returns true so that, by default, accepts alone decides what canApply returns.
   */
  public boolean acceptsWith(ByteArrayStream stream, IdCounter counter) {
    return true;
  }

  public boolean rejectsWith(BufferStream stream, IdCounter counter) {
    return false;
  }

  public boolean isEligible(BufferStream stream) {
    return false;
  }

  public boolean isEligibleWith(BufferStream stream, IdCounter counter) {
    return true;
  }

  public boolean hasRange(ByteArrayStream stream, IdCounter counter, int start, int end) {
    return false;
  }

  public int getLevel() {
    return 0;
  }

  public boolean isBlocked(BufferStream stream, IdCounter counter) {
    return false;
  }

}
