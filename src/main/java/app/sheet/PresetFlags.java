/*
 * Immutable group of five display flags; the constructor is private, so the four presets built
 * once in the static block are the only instances.
 */
package app.sheet;

public final class PresetFlags {

	public final boolean visible;
	public final boolean bordered;
	public final boolean filled;
	public final boolean clipped;
	public final boolean locked;

	public static final PresetFlags DEFAULT;
	public static final PresetFlags COMPACT;

	public static final PresetFlags HIDDEN;
	public static final PresetFlags OVERLAY;

	static {

		// Order is visible, bordered, filled, clipped, locked; HIDDEN and OVERLAY hold equal
		// values as separate objects.
		DEFAULT = new PresetFlags(true, true, true, true, false);
		COMPACT = new PresetFlags(true, false, true, true, false);
		HIDDEN = new PresetFlags(false, true, false, false, true);
		OVERLAY = new PresetFlags(false, true, false, false, true);

	}

	private PresetFlags(boolean visible, boolean bordered, boolean filled, boolean clipped, boolean locked) {
		super();
		this.visible = visible;
		this.bordered = bordered;
		this.filled = filled;
		this.clipped = clipped;
		this.locked = locked;
	}

}
