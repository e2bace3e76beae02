package app.sheet;

/**
 * Direction (subtype) of an animation effect or slide transition: from which side, corner or axis
 * it runs, inward or outward, or how many spokes or how strong it is. mask holds its sides and
 * modes as bits (left 1, top 2, right 4, bottom 8, horizontal 16, vertical 32, in 64, out 128,
 * centre 1 << 15, slightly 1 << 16); a corner or a combined direction carries the bits of both
 * parts, a spoke count none.
 */
public enum ArrowStyle {
  AED_None(0),
  AED_Top(Bits.TOP),
  AED_Right(Bits.RIGHT),
  AED_Bottom(Bits.BOTTOM),
  AED_Left(Bits.LEFT),
  AED_TopLeft(Bits.TOP | Bits.LEFT),
  AED_TopRight(Bits.TOP | Bits.RIGHT),
  AED_BottomLeft(Bits.BOTTOM | Bits.LEFT),
  AED_BottomRight(Bits.BOTTOM | Bits.RIGHT),
  AED_Center(Bits.CENTER),
  AED_CenterIn(Bits.CENTER | Bits.IN),
  AED_CenterOut(Bits.CENTER | Bits.OUT),
  AED_In(Bits.IN),
  AED_Out(Bits.OUT),
  AED_Horizontal(Bits.HORIZONTAL),
  AED_Vertical(Bits.VERTICAL),
  AED_HorizontalIn(Bits.HORIZONTAL | Bits.IN),
  AED_HorizontalOut(Bits.HORIZONTAL | Bits.OUT),
  AED_VerticalIn(Bits.VERTICAL | Bits.IN),
  AED_VerticalOut(Bits.VERTICAL | Bits.OUT),
  AED_Across(Bits.HORIZONTAL),
  AED_Slightly(Bits.SLIGHTLY),
  AED_SlightlyIn(Bits.SLIGHTLY | Bits.IN),
  AED_SlightlyOut(Bits.SLIGHTLY | Bits.OUT),
  AED_One(0),
  AED_Two(0),
  AED_Three(0),
  AED_Four(0),
  AED_Eight(0);

  /** The bits of mask. */
  private static final class Bits {
    static final int LEFT = 1;
    static final int TOP = 2;
    static final int RIGHT = 4;
    static final int BOTTOM = 8;
    static final int HORIZONTAL = 16;
    static final int VERTICAL = 32;
    static final int IN = 64;
    static final int OUT = 128;
    static final int CENTER = 1 << 15;
    static final int SLIGHTLY = 1 << 16;
  }

  public final int mask;

  private ArrowStyle(int mask) {
    this.mask = mask;
  }
}
