/*
 * Mutable holder for a fill pattern. The no-argument constructor starts at _dspt_clear, and the
 * other takes any value.
 */
package app.sheet;

public final class PatternHolder {
  FillPattern pattern = FillPattern._dspt_clear;

  public PatternHolder() {
    super();
    this.pattern = FillPattern._dspt_clear;
  }
  
  public PatternHolder(FillPattern pattern) {
    this.pattern = pattern;
  }
  
}
