/*
 * A TableRecord2 with no extra fields and nothing to release.
 */
package app.sheet;

public final class EmptyBoxC extends TableRecord2 {
	
	@Override
	//辅助方法，用于清理持有的资源
	public final void freeResources() {
	}

}
