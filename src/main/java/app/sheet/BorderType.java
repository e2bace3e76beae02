/*
 * Maps each border style to a fixed integer code, and fromValue turns a code back into its
 * constant.
 */
package app.sheet;

public enum BorderType {

	_brc_type_none(0x00),
	_brc_type_single(0x01),
	_brc_type_double(0x03), 
	_brc_type_this_single(0x05),
	_brc_type_dotted(0x06),
	_brc_type_dashed(0x07),
	_brc_type_dotDash(0x08),
	_brc_type_dotDotDash(0x09),
	_brc_type_triple(0x0A),
	_brc_type_thinThickSmallGap(0x0B),
	_brc_type_thickThinSmallGap(0x0C),
	_brc_type_thinThickThinSmallGap(0x0D),
	_brc_type_thinThickMediumGap(0x0E),
	_brc_type_thickThinMediumGap(0x0F),
	_brc_type_thinThickThinMediumGap(0x10),
	_brc_type_thinThickLargeGap(0x11),
	_brc_type_thickThinLargeGap(0x12),
	_brc_type_thinThickThinLargeGap(0x13),
	_brc_type_wave(0x14),
	_brc_type_doubleWave(0x15),
	_brc_type_dashSmallGap(0x16),
	_brc_type_dashDotStroked(0x17),
	_brc_type_threeDEmboss(0x18),
	_brc_type_threeDEngrave(0x19),
	_brc_type_outset(0x1A),
	_brc_type_inset(0x1B);
	
	/**
	 * The integer code for this style, matched by fromValue during lookups.
	 */
	public final int value;
	private BorderType(int value){
		this.value = value;
	}
	
	/**
	 * Get instance by value
	 */
	public static BorderType fromValue(int value){
		// Every constant is scanned, and the one whose code matches is kept. The codes are
		// distinct, so there is at most one match. Codes that have no constant, such as 0x02 or
		// 0x04, return _brc_type_none.
		BorderType result = BorderType._brc_type_none;
		
		for(BorderType type: BorderType.values())
			if(type.value == value)
				result = type;
		
		return result;
	}
}
