package app.sheet;

/**
 * Direction (subtype) of an animation effect or slide transition: from which side, corner or axis
 * it runs, inward or outward, or how many spokes or how strong it is.
 */
public enum ArrowStyle {
  AED_None,
  AED_Top,
  AED_Right,
  AED_Bottom,
  AED_Left,
  AED_TopLeft,
  AED_TopRight,
  AED_BottomLeft,
  AED_BottomRight,
  AED_Center,
  AED_CenterIn,
  AED_CenterOut,
  AED_In,
  AED_Out,
  AED_Horizontal,
  AED_Vertical,
  AED_HorizontalIn,
  AED_HorizontalOut,
  AED_VerticalIn,
  AED_VerticalOut,
  AED_Across,
  AED_Slightly,
  AED_SlightlyIn,
  AED_SlightlyOut,
  AED_One,
  AED_Two,
  AED_Three,
  AED_Four,
  AED_Eight;
}
