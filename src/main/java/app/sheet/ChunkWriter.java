/*
 * Walks layout rows and, for each ChartRecord whose controller target is a PictureShape, stores
 * the stream's current position as the chart's start cache and then writes the picture's image as
 * a numbered group into the shared BufferStream.
 */
package app.sheet;

public final class ChunkWriter extends LayoutElement {

	private BufferStream source = null;
	private int writeCount = 0;
	public ChunkWriter(final BufferStream source) {
		this.source = source;
		this.writeCount = 0;
	}
	@Override
	public final void visitRow(final BaseShapeNode shape, final int height) {
		if ((shape instanceof ChartRecord)) {
			final ChartRecord chartShape = ((ChartRecord) (shape));
			final DocNode chartNode = chartShape;
			final ShapeNode3 ctrl_ = chartShape.controller.target;
			if ((ctrl_) instanceof PictureShape) {
				final PictureShape picCtrl = ((PictureShape) (ctrl_));
				final CounterHolder counter = new CounterHolder();
				counter.count = this.source.getPosition();
				chartNode.startCache = counter;
				this.writeCount++;
				final ParagraphGroup group;
				// writeCount is bumped before use, so the first image written gets number 1; a
				// failed write throws instead of returning.
				if (!((group = (Bits.createGroup(picCtrl.image, this.writeCount, this.writeCount))).writeTo(this.source))) {
					throw new RuntimeException("Write Error");
				}
				if ((group) != null) {
					group.release();
				}
			}
		}
	}
}
