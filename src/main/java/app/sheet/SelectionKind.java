/*
 * The selection kinds a SelectionEvent can carry, from text insertion and selection to images,
 * shapes, tables and charts.
 */
package app.sheet;

public enum SelectionKind
{
  HIDE, TEXT_INSERT, TEXT_SELECTION, IMAGE, SHAPE, TABLE, CHART
}
