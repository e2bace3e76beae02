/*
 * Wraps one mutable LineCapStyle value, set to msolineEndCapRound when built without an argument.
 */
package app.sheet;

public final class LineEndCapHolder {

  public LineCapStyle endCap;

  public LineEndCapHolder() {
    this.endCap = LineCapStyle.msolineEndCapRound;
  }

  public LineEndCapHolder(LineCapStyle endCap) {
    this.endCap = endCap;
  }

}
