/*
 * An enum of three constants with integer codes 0 to 2; value is package-visible.
 */
package app.sheet;

public enum GradientMode {
	_gradient_fill_rect_h(0),
	_gradient_fill_rect_v(1),
	_gradient_fill_triangle(2);

	final int value;
	
	private GradientMode(int val) {
		value = val;
	}
}
