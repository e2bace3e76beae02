package app.sheet;

//
//  A BorderSpec describes a border: its style, width, offset and color,
//  together with the pattern of dashes and gaps that make it up.
//

/*package*/ final
class BorderSpec
{
  /**
   *  One instance of the default border.
   */
  private static BorderSpec defaultInstance;


  /**
   *  Retrieves the shared default border specification.
   */
  public static BorderSpec getDefault()
  {
    // Created on first use. It has style none, zero width and offset, and an empty pattern, so all
    // its lengths are 0.
    if (null == defaultInstance)
      defaultInstance = new BorderSpec();
    return defaultInstance;
  }

  /**
   *  Generate a BorderSpec that matches a RunProperties4 object, taking the
   *  default values from an existing BorderSpec object.
   *
   *  @param  run     the RunProperties4 descriptor
   *  @param  shadow  does this descriptor use the shadow variant?
   *  @param  dft     the BorderSpec object containing the defaults
   *  @return a new BorderSpec created from the input parameters
   */
  public static BorderSpec from (RunProperties4 run, boolean shadow,
                                 BorderSpec dft)
  {
    // A missing run, or a run whose style is none, returns dft itself, not a copy, so callers can
    // share one instance.
    if (null == run || run.getStyle() == BorderStyle._dbs_none)
      return dft;

    //  Opaque black unless a color is given.
    IntFlag iValue;
    // Opaque black is used when the run gives no color.
    int color = 0xff000000;
    if (null != (iValue = run.getColor()))
      color = iValue.getValue();

    // The reversed twin is used only when shadow is requested and the run is not itself a shadow
    // border. The run's shadow flag becomes showSpacing.
    return new BorderSpec(run.getStyle(), (float)run.getWidth(), run.isShadow(),
                          (float)run.getOffset(), color, shadow && !run.isShadow());
  }

  /**
   *  Generate a BorderSpec that matches a RunProperties4 object, taking the
   *  (non-shadow) default values from the default instance of BorderSpec.
   *
   *  @param  run  the RunProperties4 descriptor
   *  @return a new BorderSpec created from the input parameters
   */
  public static BorderSpec fromRun (RunProperties4 run)
  {
    return from(run, false, getDefault());
  }


  /* fields */

  /**
   *  The style of this border, which determines its pattern of
   *  dashes and gaps.
   */
  public final BorderStyle borderStyle;

  /**
   *  The width of the border lines.
   */
  public final float width;

  /**
   *  True if the border's length is reported as spacing.
   */
  public final boolean showSpacing;

  /**
   *  The offset added to the border's length to give its total width.
   */
  public final float offset;

  /**
   *  The ARGB color value for the border.
   */
  private final int color;

  /**
   *  The border decomposed into a pattern: strokes and spaces.
   */
  private final BorderPattern pattern;


  /**********************************************************************
   *
   *  CONSTRUCTORS
   *
   **********************************************************************/

  /**
   *  Constructs a new BorderSpec.
   *
   *  @param  style       the style of the border
   *  @param  width       the width of the border lines
   *  @param  doubleline  is the border's length reported as spacing?
   *  @param  offset      the offset added to the total width
   *  @param  color       the ARGB color value for the border
   *  @param  twin        should the twin ("reversed" version) be used?
   */
  public BorderSpec (BorderStyle style, float width, boolean doubleline,
                     float offset, int color, boolean twin)
  {
    // The style is reversed before the pattern lookup, so the pattern always matches the stored
    // style.
    this.borderStyle = (twin ? getOpposite(style) : style);
    this.width = width;
    this.showSpacing = doubleline;
    this.offset = offset;
    this.color = color;
    this.pattern = BorderPattern.forStyle(borderStyle);
  }

  /**
   *  Creates an empty border, with no style, no twin and no spacing.
   */
  private BorderSpec()
  {
    this(BorderStyle._dbs_none, 0.0f, false, 0.0f, 0, false);
  }


  /**********************************************************************
   *
   *  ONE-LINE ACCESSORS
   *
   **********************************************************************/

  /**
   *  Returns the number of segments in the border
   *
   *  @return the number of "dashes" in the border
   */
  public final int getSegmentCount()
  {
    return pattern.segments.size();
  }

  /**
   *  Returns the total width of the border: the offset plus the
   *  length of the pattern.
   */
  public final float getTotalWidth()
  {
    // Example: a double border of width 2 and offset 1 has a pattern length of 0 + 3 * 2 = 6, for
    // a total of 7.
    return offset + getLength();
  }

  /**
   *  Returns the length of the border pattern for this border's width.
   */
  public final float getLength ()
  {
    return pattern.lengthFor(width);
  }

  /**
   *  Returns the thickness of the <index> dash in the pattern.
   *
   *  @param  index  the dash number
   *  @return the thickness of that dash
   */
  public final float getOffset(int index)
  {
    // Returns the thickness of the dash at index, scaled by this width, not an offset. It is 0
    // outside the pattern.
    return pattern.dashLength(index, width);
  }

  /**
   *  Returns the offset of the <index> segment from the start of the
   *  pattern.
   *
   *  @param  index  the segment number
   *  @return the offset of that segment
   */
  public final float getSegmentLength(int index)
  {
    // Returns the offset of the segment from the pattern start, not a length. It is 0 for index 0
    // or outside the pattern.
    return pattern.segmentOffset(index, width);
  }

  /**
   *  Returns the style of the <index> dash in the pattern.
   *
   *  @param  index  the dash number
   *  @return the line style of that dash
   */
  public final LineStyle2 getStyleAt(int index)
  {
    return pattern.styleAt(index);
  }

  /**
   *  Returns the border length if spacing is shown, or zero otherwise.
   *
   *  @return the spacing taken by the border
   */
  public final float getSpacing()
  {
    // Only borders built with showSpacing take up their length as spacing.
    return (showSpacing ? getLength() : 0.0f);
  }

  /**
   *  Returns the color to be used for a given border line. Most borders
   *  use the default color, but embossed/engraved borders shade it by
   *  a factor of 0.85 (which = 0) and 0.6 (which = 1), respectively.
   *
   *  @param  which  the line index in the overall pattern
   *  @return the ARGB color value to use when drawing
   */
  public final int getColor (int which)
  {
    int answer = color;
    // Emboss and engrave have three segments (gap, dash, gap). Segment 0 is shaded by 0.85,
    // segment 1 by 0.60, and segment 2 keeps the plain color.
    if (borderStyle == BorderStyle._dbs_threeDEmboss ||
        borderStyle == BorderStyle._dbs_threeDEngrave) {
      switch (which) {
      case 0:
        answer = shade(color, 0.85);
        break;
      case 1:
        answer = shade(color, 0.60);
        break;
      default:
        // keep the default
        break;
      }
    }

    return answer;
  }

  /**
   *  Scales a color by the given factor.
   *
   *  @param  argb    the ARGB color value to be shaded
   *  @param  factor  the shading factor
   *  @return the shaded color
   */
  private static int shade (int argb, double factor)
  {
    return Bits.pack(Bits.scale(Bits.unpack(argb),factor));
  }


  /**********************************************************************
   *
   *  STYLE SWITCH MAPS
   *
   **********************************************************************/

  /**
   *  Reverses the order of lines in border of the base style
   *  (for the shadow border).
   *
   *  @param  base  the style to be reversed
   */
  /*pp*/ static BorderStyle getOpposite (BorderStyle base)
  {
    BorderStyle reversed = base;

    // Only thin/thick pairs and engrave/emboss swap. All other styles, including the symmetric
    // thin-thick-thin ones, stay as they are, and reversing twice gives back the original.
    switch (base)
    {
    case _dbs_thinThickSmallGap:
      reversed = BorderStyle._dbs_thickThinSmallGap;
      break;

    case _dbs_thickThinSmallGap:
      reversed = BorderStyle._dbs_thinThickSmallGap;
      break;

    case _dbs_thinThickMediumGap:
      reversed = BorderStyle._dbs_thickThinMediumGap;
      break;

    case _dbs_thickThinMediumGap:
      reversed = BorderStyle._dbs_thinThickMediumGap;
      break;

    case _dbs_thinThickLargeGap:
      reversed = BorderStyle._dbs_thickThinLargeGap;
      break;

    case _dbs_thickThinLargeGap:
      reversed = BorderStyle._dbs_thinThickLargeGap;
      break;

    case _dbs_threeDEngrave:
      reversed = BorderStyle._dbs_threeDEmboss;
      break;

    case _dbs_threeDEmboss:
      reversed = BorderStyle._dbs_threeDEngrave;
      break;

    default:  // Remains in place, the same
      break;
    }

    return reversed;
  }
}
