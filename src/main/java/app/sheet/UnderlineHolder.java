/*
 * Mutable holder for an underline style. The no-argument constructor picks _dus_none, and the
 * other takes any value.
 */
package app.sheet;

public final class UnderlineHolder {
  public UnderlineStyle underline = UnderlineStyle._dus_none;

  public UnderlineHolder() {
    super();
    this.underline = UnderlineStyle._dus_none;
  }
  
  public UnderlineHolder(UnderlineStyle underline) {
    this.underline = underline;
  }
}
