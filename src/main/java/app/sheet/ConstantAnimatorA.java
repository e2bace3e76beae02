/*
 * Surface transition fixed to flags 512 and the CROSS_FADE surface type.
 */
package app.sheet;

public final class ConstantAnimatorA extends SurfaceTransition {
	@Override
	public final int getFlags() {
		return 512;
	}
	
	@Override
	public final int getSurfaceType() {
		return TransitionTypes.CROSS_FADE;
	}
}
