/*
 * Wraps an Android Matrix as a Transform; the inverse is written into a copy, which stays equal to
 * the original when Matrix.invert reports the matrix singular.
 */
package app.sheet;

import android.graphics.Matrix;

final class MatrixTransform extends Transform {
	Matrix matrix;

	public MatrixTransform(Matrix matrix) {
		super();
		this.matrix = matrix;
	}

	@Override
	public final Transform invert2() {
		Matrix matrix2 = new Matrix(matrix);
		matrix.invert(matrix2);
		return new MatrixTransform(matrix2);
	}

	@Override
	public final boolean isIdentity() {
		float[] values = new float[9];
		matrix.getValues(values);
		if (matrix.isIdentity())
			return true;
		return false;
	}

}
