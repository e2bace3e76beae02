package app.sheet;

/**
 * How a highlighted stretch of text is drawn: a fill colour (0 draws no fill), and a line in the
 * given style, colour and width.
 */
public final class Spacing {
   /** ARGB colour of the fill; 0 leaves the rectangle unfilled. */
   public int fillColor = 0;
   /** ARGB colour of the line. */
   public int strokeColor = 0;
   /** Width of the line in pixels. */
   public float strokeWidth = 1.0f;
   /** Which line is drawn. */
   public NumberedValues style = NumberedValues.NONE;
}
