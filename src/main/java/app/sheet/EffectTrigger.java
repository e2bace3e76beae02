package app.sheet;

/**
 * What starts an animation effect of a slide: a click, the start of the previous effect, or the
 * end of the previous effect (the clickEffect, withEffect and afterEffect node types). Codes run
 * from 1 to 3.
 */
public final class EffectTrigger {
	public static final int ON_CLICK = 0x01;
	public static final int WITH_PREVIOUS = 0x02;
	public static final int AFTER_PREVIOUS = 0x03;

	private EffectTrigger() {
	}
}
