/*
 * Icon set choices for conditional formatting, with _ist_noicons first; the numbers run 0 to 20 in
 * declaration order, so they match ordinal(), but the constructor does not store them.
 */
package app.sheet;

public enum IconSetType{

	_ist_noicons(0),
	_ist_3arrows(1),
	_ist_3arrowsgray(2),
	_ist_3flags(3),
	_ist_3trafficlights1(4),
	_ist_3trafficlights2(5),
	_ist_3signs(6),
	_ist_3symbols(7),
	_ist_3symbols2(8),
	_ist_4arrows(9),
	_ist_4arrowsgray(10),
	_ist_4redtoblack(11),
	_ist_4rating(12),
	_ist_4trafficlights(13),
	_ist_5arrows(14),
	_ist_5arrowsgray(15),
	_ist_5rating(16),
	_ist_5quarters(17),
	_ist_3stars(18),
	_ist_3triangles(19),
	_ist_5boxes(20);
		
	IconSetType(int i)
	{
		
	}
}
