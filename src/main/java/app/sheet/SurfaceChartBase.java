/*
 * Adds band-format and wireframe fields to Series; releaseFields releases and nulls each one that
 * is set, without calling super.releaseFields.
 */
package app.sheet;

class SurfaceChartBase extends Series {
	public ChartBandGroup bandFormats;
	public BoolVal wireframe;

	@Override
	public void releaseFields() {
		if(this.bandFormats != null) {
			this.bandFormats.release();
			this.bandFormats = null;
		}

		if(this.wireframe != null) {
			this.wireframe.release();
			this.wireframe = null;
		}
	}

	public SurfaceChartBase(XmlNode node) {
		super(node);
		this.bandFormats = null;
		this.wireframe = null;
	}
}
