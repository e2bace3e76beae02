/*
 * Parses a surface chart node into the fields of SurfaceChartBase and its Series parent in one
 * pass over the children. Axis ids and series are appended to inherited lists in document order.
 * Band formats, extLst and wireframe each fill a single field, and any other child goes to
 * readCategory.
 */
package app.sheet;

/**
 * Final subclass whose releaseFields override defers to the inherited cleanup, so releasing a
 * surface chart runs no per-field cleanup of its own.
 */
final class SurfaceChart extends SurfaceChartBase {
	@Override
	public final void releaseFields() {
		super.releaseFields();
	}

	/**
	 * Private, so parse is the only way to create one.
	 */
	private SurfaceChart(XmlNode node) {
		super(node);
	}

	public static SurfaceChart parse(XmlNode node, ValueHolder2 context) {
		SurfaceChart chart = new SurfaceChart(node);
		int index;
		int count = CurrencySymbols.sizeOrZero(node.children);
		for(index = 0; index < count; ++index) {
			XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(node.children, index);
			if(child.equalsString("c:axId")) {
				ChartAxisIdNode axisId = ChartAxisIdNode.parse(child);
				CurrencySymbols.addItem(chart.axIds, axisId, false);
			}
			else if(child.equalsString("c:bandFmts")) {
				chart.bandFormats = ChartBandGroup.parse(child, context);
			}
			else if(child.equalsString("c:extLst")) {
				chart.extLst = ExtLstElement.parse(child, context);
			}
			else if(child.equalsString("c:ser")) {
				// Each c:ser child is parsed as an AreaSeries before being appended.
				AreaSeries series = AreaSeries.parse(child, context);
				CurrencySymbols.addItem(chart.series, series, false);
			}
			else if(child.equalsString("c:wireframe")) {
				chart.wireframe = BoolVal.parse(child);
			}
			else {
				chart.readCategory(child, context);
			}
		}

		return chart;
	}
}
