package app.sheet;

/**
 * Run delegate: stands in for the glyphs of a one-character run during line layout. It gives the
 * width the run takes, the height above and the depth below the baseline, whether it is drawn, and
 * optionally a text that is drawn in its place.
 */
public abstract class Measure {

	public Measure() {
	}

	public abstract float getWidth();

	public abstract float getHeight();

	public abstract float getDepth();

	/**
	 * A delegate that is not visible takes its width but leaves the line's extent alone.
	 */
	public boolean isVisible() {
		return true;
	}

	/**
	 * True when the run is drawn with the delegate's label as its text.
	 */
	public boolean isEmpty() {
		return false;
	}

	public String getLabel() {
		return null;
	}
}
