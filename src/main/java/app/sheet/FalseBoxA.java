/*
 * A TableRecord2 whose constructor sets state to TriState._false.
 */
package app.sheet;

public final class FalseBoxA extends TableRecord2 {
	
	public FalseBoxA() {
		state = TriState._false;
	}
	
	@Override
	//辅助方法，用于清理持有的资源
	public final void freeResources() {
	}

}
