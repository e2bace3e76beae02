package app.sheet;

/**
 * Case numbers that the shape renderer switches on. fillTypeSwitchMap turns a FillType2 ordinal
 * into 1 solid, 2 image, 3 gradient, 4 pattern (0 for an empty fill); lineStyleSwitchMap turns a
 * LineStyle3 ordinal into 1 solid, 2 dash, 3 long dash, 4 square dots, 5 round dots;
 * colorTransformSwitchMap is indexed by a path fill mode less one (ColorTransform.NORM first) and
 * gives 1 darken, 2 darken less, 3 lighten less, 4 lighten (0 for norm).
 */
final class ShapeEnumSwitchMaps2 {
	static final int[] fillTypeSwitchMap = new int[FillType2.values().length];
	static final int[] lineStyleSwitchMap = new int[LineStyle3.values().length];
	static final int[] colorTransformSwitchMap = new int[ColorTransform.DARKEN_LESS];

	static {
		fillTypeSwitchMap[FillType2._ft_solid.ordinal()] = 1;
		fillTypeSwitchMap[FillType2._ft_image.ordinal()] = 2;
		fillTypeSwitchMap[FillType2._ft_gradient.ordinal()] = 3;
		fillTypeSwitchMap[FillType2._ft_pattern.ordinal()] = 4;

		lineStyleSwitchMap[LineStyle3._ls_solid.ordinal()] = 1;
		lineStyleSwitchMap[LineStyle3._ls_dashed.ordinal()] = 2;
		lineStyleSwitchMap[LineStyle3._ls_dashed_long.ordinal()] = 3;
		lineStyleSwitchMap[LineStyle3._ls_dotted.ordinal()] = 4;
		lineStyleSwitchMap[LineStyle3._ls_dotted_round.ordinal()] = 5;

		colorTransformSwitchMap[ColorTransform.DARKEN - 1] = 1;
		colorTransformSwitchMap[ColorTransform.DARKEN_LESS - 1] = 2;
		colorTransformSwitchMap[ColorTransform.LIGHTEN_LESS - 1] = 3;
		colorTransformSwitchMap[ColorTransform.LIGHTEN - 1] = 4;
	}
}
