package app.sheet;

/**
 * Preset light rig of a 3D scene, as named by the rig attribute of a:lightRig (ST_LightRigType).
 */
public enum LightRigType
{
	_lt_balance, // < "balanced"
	_lt_bright_room, // < "brightRoom"
	_lt_chilly, // < "chilly"
	_lt_contrasting, // < "contrasting"
	_lt_flat, // < "flat"
	_lt_flood, // < "flood"
	_lt_freezing, // < "freezing"
	_lt_glow, // < "glow"
	_lt_harsh, // < "harsh"
	_lt_morning, // < "morning"
	_lt_soft, // < "soft"
	_lt_sunrise, // < "sunrise"
	_lt_sunset, // < "sunset"
	_lt_three_point, // < "threePt", the default
	_lt_two_point // < "twoPt"
}
