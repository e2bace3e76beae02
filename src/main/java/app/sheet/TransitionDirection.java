package app.sheet;

/**
 * Direction of a slide transition: the side or corner it runs from or toward, inward or outward,
 * or the centre. bits holds the sides and modes as flags (left 1, top 2, right 4, bottom 8, in 64,
 * out 128, centre 1 << 15), so a corner carries the bits of both its sides. Up and Down are the
 * presentationML u and d values and carry the top and bottom bits.
 */
public enum TransitionDirection {
	TEO_None(0),
	TEO_Left(1),
	TEO_Top(2),
	TEO_Right(4),
	TEO_Bottom(8),
	TEO_Up(2),
	TEO_Down(8),
	TEO_LeftUp(1 | 2),
	TEO_RightUp(4 | 2),
	TEO_LeftDown(1 | 8),
	TEO_RightDown(4 | 8),
	TEO_In(64),
	TEO_Out(128),
	TEO_Center(32768);

	public final int bits;

	private TransitionDirection(int bits) {
		this.bits = bits;
	}
}
