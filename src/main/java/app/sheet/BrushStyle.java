package app.sheet;

public enum BrushStyle
{
	_bs_none(0), // < no custom brush at all points and alphas are used as is
	_bs_circle(1), // < cone shape, soft alpha falloff at a radius, strongest at the tip
	_bs_relaxed_inset(2), // < smooth rounded butte with an angled upper trench to reduce contrast, like a pillow of heat rising from the tip
	_bs_cross(3), // < offset concentric layers creating a plus or cross at sharp alpha cutoff
	_bs_cool_slant(4), // < like a flat calligraphy pen, with shaded edges
	_bs_angle(5), // < a line offset 90deg from the direction, with a vibrating effect
	_bs_soft_round(6), // < plateau with a smooth taper toward the edges
	_bs_convex(7), // < preseved alpha of the input image
	_bs_slope(8), // < reversed concave shape 
	_bs_divot(9), // < concave shape
	_bs_riblet(10), // < convex linear alpha
	_bs_hard_edge(11), // < flat plateau with a harsh knife edge belt off origin
	_bs_art_deco(12); // < custom bitmap made of four color bands

	/**
	 * The number is not stored. The ordinal equals it only while the constants stay in order, 0 to
	 * 12.
	 */
	BrushStyle(int value) {
	}
}
