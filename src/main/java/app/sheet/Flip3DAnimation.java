/*
 * Rotates a view in 3D about a pivot using a Camera: an X rotation between two angles, plus a Y
 * tilt, a sideways shift and a push along Z. In entering mode the tilt, shift and depth ramp up
 * over the first quarter while the X rotation runs over the other three quarters. Otherwise the X
 * rotation spans the whole time, and the other three hold at maximum until three quarters, then
 * ramp to zero. The Camera comes from initialize, which must run before applyTransformation.
 */
package app.sheet;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Flip3DAnimation extends Animation {
	private Camera camera;
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float maxRotation;
	private final float maxTranslation;
	private final float depth;
	
	private boolean entering;
	private boolean clockwise;
	
	public Flip3DAnimation(final boolean clockwise, final float fromDegrees, final float toDegrees, final float max, final float centerX, final float centerY, final float max2, final float depth, final boolean entering) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.entering = entering;
		this.clockwise = clockwise;
		this.maxRotation = max;
		this.maxTranslation = max2;
		this.depth = depth;
	}
	
	public final void initialize(final int n, final int n2, final int n3, final int n4) {
		super.initialize(n, n2, n3, n4);
		this.camera = new Camera();
	}
	
	protected final void applyTransformation(final float n, final Transformation transformation) {
		final float fromDegrees = this.fromDegrees;
		// Example: entering from 0 to 90 at n = 0.625 gives 0 + 90 * 0.375 * 4 / 3 = 45 degrees.
		final float degrees = this.entering ? ((n < 0.25f) ? fromDegrees : (fromDegrees + (this.toDegrees - fromDegrees) * (n - 0.25f) * 4.0f / 3.0f)) : (fromDegrees + (this.toDegrees - fromDegrees) * n);
		final float n2 = this.entering ? ((n < 0.25f) ? (this.maxTranslation * n * 4.0f) : this.maxTranslation) : ((n < 0.75f) ? this.maxTranslation : (4.0f * this.maxTranslation * (1.0f - n)));
		final float n3 = this.entering ? ((n < 0.25f) ? (this.depth * n * 4.0f) : this.depth) : ((n < 0.75f) ? this.depth : (4.0f * this.depth * (1.0f - n)));
		final float n4 = this.clockwise ? 1.0f : -1.0f;
		final float rotateY = this.entering ? ((n < 0.25f) ? (-this.maxRotation * n * n4 * 4.0f) : (-this.maxRotation * n4)) : ((n < 0.75f) ? (this.maxRotation * n4) : (4.0f * this.maxRotation * (1.0f - n) * n4));
		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;
		final Matrix matrix = transformation.getMatrix();
		camera.save();
		camera.translate(0.0f, 0.0f, n3);
		camera.rotateX(degrees);
		camera.rotateY(rotateY);
		camera.translate(n2, 0.0f, 0.0f);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin first and back afterwards makes the 3D transform turn
		// about (centerX, centerY) rather than the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
