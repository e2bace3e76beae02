package app.sheet;

/**
 * Negative width pulls content back by the page offset plus a gap.
 */
public final class IndentMetrics extends Measure {

	private PageRegion source;

	public IndentMetrics(PageRegion shapeSource) {

		this.source = shapeSource;

	}

	@Override
	public final float getWidth() {

		ChartRecord controller;
		controller = this.source.page;
		// offsetY is converted from inches to points before being used as the width.
		float horizontalOffset = GraphicsUtils.inchesToPoints((float)controller.offsetY);

		// Hosts other than PictureShape get an extra 1.5 points, for example 10 becomes -11.5.
		if((controller.controller.target instanceof PictureShape) == false) {
			horizontalOffset += 1.5f;
		}
		return -horizontalOffset;

	}

	@Override
	public final float getHeight() {
		return (0.0f);
	}

	@Override
	public final float getDepth() {

		ChartRecord controller = this.source.page;
		// Depth is offsetX converted from inches to points.
		return GraphicsUtils.inchesToPoints((float)controller.offsetX);

	}

}
