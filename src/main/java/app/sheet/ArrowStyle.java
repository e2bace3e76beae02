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
  AED_Top(MaskBits.TOP),
  AED_Right(MaskBits.RIGHT),
  AED_Bottom(MaskBits.BOTTOM),
  AED_Left(MaskBits.LEFT),
  AED_TopLeft(MaskBits.TOP | MaskBits.LEFT),
  AED_TopRight(MaskBits.TOP | MaskBits.RIGHT),
  AED_BottomLeft(MaskBits.BOTTOM | MaskBits.LEFT),
  AED_BottomRight(MaskBits.BOTTOM | MaskBits.RIGHT),
  AED_Center(MaskBits.CENTER),
  AED_CenterIn(MaskBits.CENTER | MaskBits.IN),
  AED_CenterOut(MaskBits.CENTER | MaskBits.OUT),
  AED_In(MaskBits.IN),
  AED_Out(MaskBits.OUT),
  AED_Horizontal(MaskBits.HORIZONTAL),
  AED_Vertical(MaskBits.VERTICAL),
  AED_HorizontalIn(MaskBits.HORIZONTAL | MaskBits.IN),
  AED_HorizontalOut(MaskBits.HORIZONTAL | MaskBits.OUT),
  AED_VerticalIn(MaskBits.VERTICAL | MaskBits.IN),
  AED_VerticalOut(MaskBits.VERTICAL | MaskBits.OUT),
  AED_Across(MaskBits.HORIZONTAL),
  AED_Slightly(MaskBits.SLIGHTLY),
  AED_SlightlyIn(MaskBits.SLIGHTLY | MaskBits.IN),
  AED_SlightlyOut(MaskBits.SLIGHTLY | MaskBits.OUT),
  AED_One(0),
  AED_Two(0),
  AED_Three(0),
  AED_Four(0),
  AED_Eight(0);

  /** The bits of mask. */
  private static final class MaskBits {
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
