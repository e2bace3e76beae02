/*
 * Mutable pair of float coordinates whose toString renders as [x:y], for example [1.5:2.0].
 */
package app.sheet;

public final class FloatPoint2 {
	public float xPos;
	public float yPos;
	
	public FloatPoint2() {
		
	}
	
	public FloatPoint2(float x, float y) {
		xPos = x;
		yPos = y;
	}
	
	@Override
	public final String toString() {
		return new StringBuilder("[").append(xPos).append(":").append(yPos).append("]").toString();
	}
}
