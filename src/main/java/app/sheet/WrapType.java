/*
 * Maps the codes 0 to 4 to wrap modes. It has no lookup method from code to constant.
 */
package app.sheet;

public enum WrapType {

  msowrapSquare      (0),
  msowrapByPoints    (1),
  msowrapNone        (2),
  msowrapTopBottom   (3),
  msowrapThrough     (4);

  final int code;

  private WrapType(int code) {
    this.code = code;
  }

}
