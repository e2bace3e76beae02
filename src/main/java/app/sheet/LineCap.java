package app.sheet;

/**
 * How a PathCanvas ends a stroked line (DrawingML cap "flat", "rnd" and "sq").
 */
public enum LineCap {
	_o2canvas_lc_butt,
	_o2canvas_lc_round,
	_o2canvas_lc_square;
}
