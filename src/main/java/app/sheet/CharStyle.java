package app.sheet;

/**
 * Plain character style defaulting to unstyled 12-point Helvetica, both colors 0.
 */
public class CharStyle {
  public boolean bold = false;
  public boolean italic = false;
  public boolean underline = false;
  public float fontSize = 12;
  public String fontName = "Helvetica";
  public int color = 0;
  public int highlight = 0;
}
