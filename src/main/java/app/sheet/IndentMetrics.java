package app.sheet;

/**
 * Run delegate of an inline shape: as wide as the shape, standing on the baseline as high as the
 * shape.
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
		// offsetX is the shape's width in inches.
		return GraphicsUtils.inchesToPoints((float)controller.offsetX);

	}

	@Override
	public final float getHeight() {

		ChartRecord controller = this.source.page;
		// offsetY is the shape's height in inches. Hosts other than PictureShape get an extra 1.5
		// points, for example 10 becomes 11.5.
		float height = GraphicsUtils.inchesToPoints((float)controller.offsetY);
		if(!(controller.controller.target instanceof PictureShape)) {
			height += 1.5f;
		}
		return height;

	}

	@Override
	public final float getDepth() {
		return (0.0f);
	}

}
