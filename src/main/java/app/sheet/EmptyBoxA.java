/*
 * Adds no fields to WorkbookRecord and holds nothing to release.
 */
package app.sheet;

public final class EmptyBoxA extends WorkbookRecord {
	
	@Override
	//辅助方法，用于清理持有的资源
	public final void freeResources() {
	}
}
