/*
 * Conditional-format properties, each a single bit, so several can be OR-ed into one int;
 * _cffpt_not_used is zero and sets no bit.
 */
package app.sheet;

public enum CondFormatFontProperty {

	_cffpt_not_used(0),
	_cffpt_background_color(1),
	_cffpt_background_gradient(1 << 1),
	_cffpt_text_color(1 << 2),
	_cffpt_top_border(1 << 3),
	_cffpt_bottom_border(1 << 4),
	_cffpt_left_border(1 << 5),
	_cffpt_right_border(1 << 6),
	_cffpt_bold(1 << 7),
	_cffpt_italic(1 << 8),
	_cffpt_underline(1 << 9),
	_cffpt_strikethrough(1 << 10),
	_cffpt_databar(1 << 11),
	_cffpt_iconset(1 << 12),
	_cffpt_number_format_code(1 << 13);
	
	/**
	 * Bit value of the constant, e.g. _cffpt_bold holds 1 << 7 = 128.
	 */
	final int mask;	
	
	CondFormatFontProperty(int i)
	{
		this.mask = i;
	}
}
