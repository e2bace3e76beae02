package app.sheet;

/**
 * A color as a workbook style gives it (WorkbookBuilder.readValueOptions): by kind 1 an RGB value,
 * by kind 2 a theme color with a tint, by kind 3 an index into the palette; kind 0 is the
 * automatic color (auto set) or no color at all.
 */
public final class ColorRef2 extends RefCountedObject {

	/** 0 automatic or unset, 1 rgb, 2 theme, 3 indexed. */
	public final int kind;

	public final boolean auto;

	public final int indexed;

	public final int rgb;

	public final int theme;

	/** From -1.0 (darker) to 1.0 (lighter); 0.0 leaves the theme color as it is. */
	public final double tint;

	public ColorRef2(int kind, boolean auto, int indexed, int rgb, int theme, double tint) {
		this.kind = kind;
		this.auto = auto;
		this.indexed = indexed;
		this.rgb = rgb;
		this.theme = theme;
		this.tint = tint;
	}

	public final boolean isAuto() {
		return this.auto;
	}
}
