/*
 * Measure that is one hundredth of an inch wide, with zero height and depth, carrying a shape
 * style as its source.
 */
package app.sheet;

public final class SpacingProvider extends Measure {
	public ShapeStyle3 source;
	
	public SpacingProvider(ShapeStyle3 source) {
		this.source = source;
	}
	
	@Override
	public float getWidth() {
		return GraphicsUtils.inchesToPoints(0.01f);
	}
	
	@Override
	public float getHeight() {
		return 0f;
	}
	
	@Override
	public float getDepth() {
		return 0f;
	}
}
