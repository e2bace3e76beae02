/*
 * Lists text-output option bits, each a distinct single power of two, so several can be OR-ed into
 * one mask and tested separately; value is package-private.
 */
package app.sheet;

public enum TextOutOptions {
	_eto_opaque(0x0002),
	_eto_clipped(0x0004),
	_eto_glyph_index(0x0010),
	_eto_rtlreading(0x0080),
	_eto_no_rect(0x0100),
	_eto_small_chars(0x0200),
	_eto_numericslocal(0x0400),
	_eto_numericslatin(0x0800),
	_eto_ignorelanguage(0x1000),
	_eto_pdy(0x2000),
	_eto_reverse_index_map(0x10000);
	// Fields and methods	
	final int value;
	TextOutOptions(int value) {
		this.value = value;
	}		
}
