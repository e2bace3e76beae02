package app.sheet;

/**
 * The line that a text highlight draws over its rectangle: none, an underline, a strike-through
 * line, a dotted or dashed line, or a frame drawn around the whole rectangle.
 */
public enum NumberedValues {
   NONE,
   UNDERLINE,
   STRIKE,
   DOTTED,
   DASHED,
   OUTLINE;
}
