package app.sheet;

/**
 * Pattern of a pattern fill: _pt_custom takes its tile from the fill's own image, every other
 * constant is one of the DrawingML preset patterns (prstPattern), in the schema's order. The code
 * is what a pattern paint layer stores, and it equals the ordinal, so the drawable table of the
 * shape renderer can switch on it directly.
 */
public enum IconType {
	_pt_custom(0),
	_pt_pct5(1),
	_pt_pct10(2),
	_pt_pct20(3),
	_pt_pct25(4),
	_pt_pct30(5),
	_pt_pct40(6),
	_pt_pct50(7),
	_pt_pct60(8),
	_pt_pct70(9),
	_pt_pct75(10),
	_pt_pct80(11),
	_pt_pct90(12),
	_pt_horz(13),
	_pt_vert(14),
	_pt_ltHorz(15),
	_pt_ltVert(16),
	_pt_dkHorz(17),
	_pt_dkVert(18),
	_pt_narHorz(19),
	_pt_narVert(20),
	_pt_dashHorz(21),
	_pt_dashVert(22),
	_pt_cross(23),
	_pt_dnDiag(24),
	_pt_upDiag(25),
	_pt_ltDnDiag(26),
	_pt_ltUpDiag(27),
	_pt_dkDnDiag(28),
	_pt_dkUpDiag(29),
	_pt_wdDnDiag(30),
	_pt_wdUpDiag(31),
	_pt_dashDnDiag(32),
	_pt_dashUpDiag(33),
	_pt_diagCross(34),
	_pt_smCheck(35),
	_pt_lgCheck(36),
	_pt_smGrid(37),
	_pt_lgGrid(38),
	_pt_dotGrid(39),
	_pt_smConfetti(40),
	_pt_lgConfetti(41),
	_pt_horzBrick(42),
	_pt_diagBrick(43),
	_pt_solidDmnd(44),
	_pt_openDmnd(45),
	_pt_dotDmnd(46),
	_pt_plaid(47),
	_pt_sphere(48),
	_pt_weave(49),
	_pt_divot(50),
	_pt_shingle(51),
	_pt_wave(52),
	_pt_trellis(53),
	_pt_zigZag(54);

	public final int code;

	private IconType(int code) {
		this.code = code;
	}

	/**
	 * Inverse of code. Codes outside 0 to 54 fall back to _pt_custom.
	 */
	public static IconType fromCode(int code) {
		for (IconType type : IconType.values()) {
			if (type.code == code) {
				return type;
			}
		}
		return IconType._pt_custom;
	}
}
