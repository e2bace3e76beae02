package app.sheet;

/**
 * Keeps one boolean flag, true by default, with a getter, a setter and an empty dispose.
 */
final class FlagHolder2 extends ReferenceHolder4 {

	private boolean enabled = true;

	public final boolean getEnabled() { return enabled; }

	public final void setEnabled(boolean state) { enabled = state; }

	public FlagHolder2() {}
	
	@Override
	public final void dispose() {} 
}
