/*
 * Lists three watermark kinds; the constructor discards each number, so only name and order
 * remain.
 */
package app.sheet;

public enum WatermarkType
{
  _watermark_none(0),  _watermark_image(1),  _watermark_text(2);
  
  private WatermarkType(int ignoredValue) {}
}
