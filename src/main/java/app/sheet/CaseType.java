/*
 * Lists four case styles, each declared with an integer code from -1 to 2.
 */
package app.sheet;

public enum CaseType {
	_dcs_invalid(-1),
	_dcs_normal(0),
	_dcs_small_caps(1),
	_dcs_all_caps(2);
	
	CaseType(int value) {
		
	}
}
