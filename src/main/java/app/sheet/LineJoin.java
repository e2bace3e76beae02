package app.sheet;

/**
 * How a PathCanvas joins two stroked segments (DrawingML a:miter, a:round and a:bevel).
 */
public enum LineJoin {
	_o2canvas_lj_miter,
	_o2canvas_lj_round,
	_o2canvas_lj_bevel;
}
