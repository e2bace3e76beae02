package app.sheet;

/**
 * How PathCanvas.drawRect and drawPathStyled paint a shape: fill it (with the nonzero or the
 * even-odd rule), stroke its outline, or both, the fill first.
 */
public enum DrawStyle {
	_o2canvas_pdm_fill,
	_o2canvas_pdm_eo_fill,
	_o2canvas_pdm_stroke,
	_o2canvas_pdm_fill_stroke,
	_o2canvas_pdm_eo_fill_stroke;
}
