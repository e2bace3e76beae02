/*
 * Mutable box for one CGPoint reference, replaceable through the public field.
 */
package app.sheet;

import com.valroro.iphone.CGPoint;

public final class PointHolder {
  public CGPoint point;

  public PointHolder(CGPoint point) {
    this.point = point;
  }
}
