package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

//
//  A BorderPattern defines the dash/gap structure of a border style.
//  Dash thicknesses are multiples of the line width; gaps are fixed sizes.
//

/*package*/ final
class BorderPattern
{
  /**
   *  A map of the border styles and their related pattern specs.
   */
  private static final HashMap cache = new HashMap ();


  /**
   *  Determines the pattern of dashes and gaps for a border style.
   */
  public static BorderPattern forStyle(BorderStyle base)
  {
    BorderPattern bs;
    // Each style's pattern is built once and then shared by every BorderSpec using that style, so
    // its segments must not be changed after building.
    if (null == (bs = (BorderPattern)cache.get(base)))
      cache.put(base, bs = new BorderPattern(base));
    return bs;
  }


  /**
   *  The actual dashes and gaps used by this border. These are used to
   *  compute the size of the border and the visual elements to be
   *  drawn.
   */
  /*pp*/ final ArrayList segments;

  /** 
   *  The total length, expressed as a multiple of the line width.
   *  For example, a 'double' border has a total length of 3, since
   *  it has 2 lines plus a padding of 1.
   */
  private float totalLength;

  /**
   *  The total fixed gap size, independent of the line width.
   */
  private float totalGap;


  /**
   *  The padding pending before the next segment.
   */
  private float pendingLength;

  /**
   *  The fixed gap pending before the next segment.
   */
  private float pendingGap;


  /**
   *  The "add dash" method is used to add a single-width dash to the
   *  border pattern being built up.
   *
   *  @param  field  the first overloaded argument, which is ignored
   *  @param  style  the style of dash to be added
   */
  private BorderPattern addDash(float field, LineStyle2 style)
  {
    // The argument is unused, so a dash is always one line width thick. Pending padding or gap
    // becomes its leading space and is then cleared.
    segments.add(BorderSpec2.obtain(1.0f, 0.0f, pendingLength, pendingGap, style));
    totalLength += 1.0f;
    pendingLength = pendingGap = 0.0f;
    return this;
  }

  /**
   *  The "add gap" method is used to add a segment of fixed size
   *  to the border pattern being built up.
   *
   *  @param  size   the fixed size of the segment
   *  @param  style  the style of the segment
   */
  private BorderPattern addGap(float size, LineStyle2 style)
  {
    // The size is added to totalGap, so this segment does not scale with the line width.
    segments.add(BorderSpec2.obtain(0.0f, size, pendingLength, pendingGap, style));
    totalGap += size;
    pendingLength = pendingGap = 0.0f;
    return this;
  }

  /**
   *  The "add padding" method is used to add empty space, scaled by the
   *  line width, between lines in the border pattern being built up.
   *
   *  @param  size  the size of padding to be added
   */
  private BorderPattern addPad(float size)
  {
    // Padding adds no segment. It is attached to the next segment added, and replaces any pending
    // gap. A trailing pad still counts in totalLength.
    pendingLength = size;
    pendingGap = 0.0f;
    totalLength += size;
    return this;
  }

  /**
   *  The "add default gap" method is used to add a fixed 0.75 of
   *  empty space between lines in the border pattern being built up.
   *
   *  @param  field  the first of the two overloaded parameters, which is ignored
   */
  private BorderPattern addDefaultGap(float field)
  {
    // A fixed 0.75 is held for the next segment, whatever the argument. It replaces any pending
    // padding.
    pendingLength = 0.0f;
    pendingGap = 0.75f;
    totalGap += 0.75f;
    return this;
  }

  /**
   *  Determines the total length of a pattern for a given width.
   *
   *  @param  width  the line width
   */
  public final float lengthFor(float width)
  {
    // Example: thinThickSmallGap has totalGap 0.75 + 0.75 = 1.5 and totalLength 1, so width 2
    // gives 1.5 + 2 = 3.5.
    return totalGap + totalLength * width;
  }

  /**
   *  Determines the style of the <which> stroke in the list.
   *
   *  @param  which  the index of the desired stroke
   */
  public final LineStyle2 styleAt(int which)
  {
    LineStyle2 style = LineStyle2.PLAIN;
    // An index outside the pattern gives PLAIN.
    if (which >= 0 && which < segments.size())
    {
      BorderSpec2 spec = (BorderSpec2)segments.get(which);
      style = spec.style;
    }

    return style;
  }

  /**
   *  Returns the total length offset by the indicated dash.
   *
   *  @param  which    the index of the stroke
   *  @param  base     the width of the single border line
   *  @return the position offset corresponding to the dash start
   */
  public final float segmentOffset(int which, float base)
  {
    return offsetOf (segments, which, base);
  }

  private static float offsetOf(ArrayList segments, int which, float base)
  {
    float answer;

    // Index 0 and any index past the last segment both give 0. An index at the end is not the
    // total length.
    if (which <= 0)                   // If "which" is 0 or negative.
      answer = 0.0f;                  //   Then the offset is 0.
    else if (which >= segments.size()) // Otherwise, test for "off end of list".
      answer = 0.0f;                  //   Off end of list: just return "0.0".
    else
    {
      answer = 0.0f;
      // Sums the leading gap and dash of every earlier segment. For which = 2 the result is gap0 +
      // dash0 + gap1 + dash1 + gap2.
      for (int index = 0; index < which; index++)
        answer += gapLengthOf (segments, index, base) + dashLengthOf (segments, index, base);
      answer += gapLengthOf(segments, which, base);
    }

    return answer;
  }

  /**
   *  Returns the length of the indicated dash.
   *
   *  @param  which    the index of the stroke
   *  @param  base     the width of the single border line
   *  @return the length of the indicated dash
   */
  public final float dashLength(int which, float base)
  {
    return dashLengthOf(segments, which, base);
  }

  private static float dashLengthOf(ArrayList segments, int which, float base)
  {
    float answer;

    // Out-of-range indexes contribute 0, so offset sums stay finite.
    if (which >= 0 && which < segments.size())
    {
      BorderSpec2 spec = (BorderSpec2)segments.get(which);
      answer = spec.computeThickness(base);
    }
    else
      answer = 0.0f;

    return answer;
  }

  /**
   *  Returns the length of the gap before the indicated dash.
   *
   *  @param  which    the index of the stroke
   *  @param  base     the width of the single border line
   *  @return the length of the gap before the indicated dash
   */
  private static float gapLengthOf(ArrayList segments, int which, float base)
  {
    float answer;

    if (which >= 0 && which < segments.size())
    {
      BorderSpec2 spec = (BorderSpec2)segments.get(which);
      answer = spec.computeGap(base);
    }
    else
      answer = 0.0f;

    return answer;
  }


  /**********************************************************************
   *
   *  CONSTRUCTORS
   *
   **********************************************************************/

  /**
   *  Pre-computes the pattern for a given style.
   *
   *  @param  style  the style whose line widths and gaps we compute
   */
  private BorderPattern(BorderStyle style)
  {
    this.segments = new ArrayList ();
    // The pending fields start at 0 by default, so the first segment has no leading space.
    this.totalLength = this.totalGap = 0.0f;

    /*
     *  Evaluate the pattern.
     */
    build (this, style);
  }


  /**********************************************************************
   *
   *  PATTERN BUILDER
   *
   **********************************************************************/

  /**
   *  Updates the pattern into the set of semantic dashes and gaps for
   *  computing relative offsets.
   *
   *  @param  border  the pattern to be updated
   *  @param  style   the basic style of border
   */
  private static void build(BorderPattern border, BorderStyle style)
  {
    // There is no default case. A style not listed keeps an empty pattern, the same as nil and
    // none.
    switch (style)
    {
    case _dbs_nil:
    case _dbs_none:
      // No border to draw
      break;

    case _dbs_single:
      border.addDash(1.0f, LineStyle2.PLAIN);
      break;

    case _dbs_double:
      border.addDash(1.0f, LineStyle2.PLAIN)
            .addPad(1.0f).addDash(1.0f, LineStyle2.PLAIN);
      break;

    case _dbs_dotted:
      border.addDash(1.0f, LineStyle2.DOTTED);
      break;

    case _dbs_dashed:
      border.addDash(1.0f, LineStyle2.DASHED);
      break;

    case _dbs_dotDash:
      border.addDash(1.0f, LineStyle2.DOT_DASH);
      break;

    case _dbs_dotDotDash:
      border.addDash(1.0f, LineStyle2.DOT_DOT_DASH);
      break;

    case _dbs_dashDotStroked:
      border.addDash(1.0f, LineStyle2.DASH_DOT_STROKED);
      break;

    case _dbs_dashSmallGap:
      border.addDash(1.0f, LineStyle2.DASH_SMALL_GAP);
      break;

    case _dbs_doubleWave:
      // The two waves have no padding between them, so totalLength is 2.
      border.addDash(1.0f, LineStyle2.WAVE)
            .addDash(1.0f, LineStyle2.WAVE);
      break;

    case _dbs_triple:
      // Triple gives totalLength 5: three dashes and two pads.
      border.addDash(1.0f, LineStyle2.PLAIN)
            .addPad(1.0f).addDash(1.0f, LineStyle2.PLAIN)
            .addPad(1.0f).addDash(1.0f, LineStyle2.PLAIN);
      break;

    case _dbs_thinThickSmallGap:
      // The thin line is a fixed-size segment and the thick line a width-scaled dash, with the
      // default 0.75 gap between them.
      border.addGap(0.75f, LineStyle2.PLAIN)
            .addDefaultGap(0.75f).addDash(1.0f, LineStyle2.PLAIN);
      break;

    case _dbs_thickThinSmallGap:
      border.addDash(1.0f, LineStyle2.PLAIN)
            .addDefaultGap(0.75f).addGap(0.75f, LineStyle2.PLAIN);
      break;

    case _dbs_thinThickMediumGap:
      border.addGap(0.5f, LineStyle2.PLAIN)
            .addPad(0.5f).addDash(1.0f, LineStyle2.PLAIN);
      break;

    case _dbs_thickThinMediumGap:
      border.addDash(1.0f, LineStyle2.PLAIN)
            .addPad(0.5f).addGap(0.5f, LineStyle2.PLAIN);
      break;

    case _dbs_thinThickLargeGap:
      // The large-gap variants have no dash at all. Only their padding scales with the line width.
      border.addGap(0.75f, LineStyle2.PLAIN)
            .addPad(1.0f).addGap(1.5f, LineStyle2.PLAIN);
      break;

    case _dbs_thickThinLargeGap:
      border.addGap(1.5f, LineStyle2.PLAIN)
            .addPad(1.0f).addGap(0.75f, LineStyle2.PLAIN);
      break;

    case _dbs_wave:
      border.addDash(1.0f, LineStyle2.WAVE);
      break;

    case _dbs_threeDEmboss:
    case _dbs_threeDEngrave:
      // Emboss and engrave share one pattern. They differ only in the shading applied by
      // BorderSpec.getColor.
      border.addGap(1.5f, LineStyle2.PLAIN)
            .addDash(1.0f, LineStyle2.PLAIN).addGap(1.5f, LineStyle2.PLAIN);
      break;

    case _dbs_thinThickThinSmallGap:
      border.addGap(0.75f, LineStyle2.PLAIN)
            .addDefaultGap(0.75f).addDash(1.0f, LineStyle2.PLAIN)
            .addDefaultGap(0.75f).addGap(0.75f, LineStyle2.PLAIN);
      break;

    case _dbs_thinThickThinMediumGap:
      border.addGap(0.5f, LineStyle2.PLAIN)
            .addPad(0.5f).addDash(1.0f, LineStyle2.PLAIN)
            .addPad(0.5f).addGap(0.5f, LineStyle2.PLAIN);
      break;

    case _dbs_thinThickThinLargeGap:
      border.addGap(0.75f, LineStyle2.PLAIN)
            .addPad(1.0f).addGap(1.5f, LineStyle2.PLAIN)
            .addPad(1.0f).addGap(0.75f, LineStyle2.PLAIN);
      break;
    }
  }
}
