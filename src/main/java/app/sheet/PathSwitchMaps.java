/*
 * Lookup tables from PathCommandType and ArrowType ordinals to fixed case numbers, so switch
 * statements can branch on stable values. Path commands map to 1 through 8 and arrow types to 1
 * through 5. Each assignment sits in its own try block, so a constant that is absent at run time
 * raises NoSuchFieldError only for its own slot, which then stays 0. Every slot for an enum
 * constant not listed here also stays 0.
 */
package app.sheet;

public final class PathSwitchMaps {
	public static final int[] $SwitchMap$o2$ArrowType;
	public static final int[] $SwitchMap$o2$PathPointType = new int[PathCommandType.values().length];

	static {
		try {
			$SwitchMap$o2$PathPointType[PathCommandType._ppt_line_to.ordinal()] = 1;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$PathPointType[PathCommandType._ppt_move_to.ordinal()] = 2;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$PathPointType[PathCommandType._ppt_quad_bez_to.ordinal()] = 3;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$PathPointType[PathCommandType._ppt_cubic_bez_to.ordinal()] = 4;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$PathPointType[PathCommandType._ppt_arc_to.ordinal()] = 5;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$PathPointType[PathCommandType._ppt_end.ordinal()] = 6;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$PathPointType[PathCommandType._ppt_close.ordinal()] = 7;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$PathPointType[PathCommandType._ppt_path_point_invalid.ordinal()] = 8;
		} catch(NoSuchFieldError e) {}
		$SwitchMap$o2$ArrowType = new int[ArrowType.values().length];
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_triangle.ordinal()] = 1;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_arrow.ordinal()] = 2;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_stealth.ordinal()] = 3;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_diamond.ordinal()] = 4;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_oval.ordinal()] = 5;
		} catch(NoSuchFieldError e) {}
	}
}
