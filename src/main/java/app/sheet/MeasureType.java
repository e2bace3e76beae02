/*
 * Lists five measure kinds; the constructor discards each number, so only name and order remain.
 */
package app.sheet;

public enum MeasureType
{
  _st_auto(0),  _st_cust(1),  _st_percent(2),  _st_pos(3),  _st_val(4);
  
  private MeasureType(int ignoredValue) {}
}
