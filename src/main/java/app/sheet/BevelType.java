/*
 * Lists four bevel shapes; the constructor discards each number, so constants differ only by name
 * and order.
 */
package app.sheet;

public enum BevelType
{
  _bt_bar(0),  _bt_cylinder(1),  _bt_cone(2),  _bt_pyramid(3);
  
  private BevelType(int ignoredValue) {}
}
