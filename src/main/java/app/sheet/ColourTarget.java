/*
 * The targets a ColourChangeEvent can name, from text and fill to table header and footer rows.
 */
package app.sheet;

public enum ColourTarget
{
  TEXT, TEXT_SHAPE, HIGHLIGHT, HIGHLIGHT_SHAPE, FILL, BORDER, BACKGROUND,
  HEADER_ROW, HEADER_COLUMN, FOOTER_ROW, UNKNOWN
}
