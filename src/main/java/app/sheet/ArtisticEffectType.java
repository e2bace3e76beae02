package app.sheet;

public enum ArtisticEffectType
{
	/**
	 * Reordering or inserting constants would change every later ordinal.
	 */
	_aft_none(0), // < no effect
	_aft_marker(1), // < A pen with a wide tip and flat nib, mark like cardboard or Xray films
	_aft_pencil_greyscale(2), // < like a standard office, HB or B pencil, for greyscale not colored
	_aft_pencil_sketch(3), // < like a standard office, HB or B pencil, shows more detail
	_aft_line_drawing(4), // < white background, black etches
	_aft_chalk_sketch(5), // < smeared grey and white chalk
	_aft_paint_strokes(6), // < long brush, heavy water and oils, deep color
	_aft_paint_brush(7), // < short, heavily loaded brush, with rough strokes
	_aft_glow_diffused(8), // < a soft, dreamy fog to emphasize details
	_aft_blur(9), // < Fast Gussian with bleeding brights to dark
	_aft_light_screen(10), // < white fade out to the bottom or left, hides the image
	_aft_watercolor_sponge(11), // < diffuse, dewy, softly blurred, 
	_aft_film_grain(12), // < darkened edges, churned colors, looks like aged negative
	_aft_mosaic_bubbles(13), // < reduced outlines, large colored circles or semicircles 
	_aft_glass(14), // < a warped blur tilted slightly to the right, PARTY COLORS
	_aft_cement(15), // < Very small noise, low contrast, 
	_aft_texturizer(16), // < a few vertical strokes
	_aft_crisscross_etching(17), // < multi directional hashings are over laid 
	_aft_pastels_smooth(18), // < blur out coloring, light to dark fade
	_aft_plastic_wrap(19), // < shimmer and sparkle
	_aft_cutout(20), // < blocky or masked representation of image
	_aft_photocopy(21), // < reduce to black and white, add edges outlining
	_aft_glow_edges(22); // < overlay with a blurred version of the image using its luminosity

	/**
	 * The number is not stored. Only the name and ordinal are kept, and the ordinal matches the
	 * listed number because the numbers run 0 to 22 in declaration order.
	 */
	ArtisticEffectType(int value) {
	}
}
