package app.sheet;

/*
 * Class used to store a HorizontalAlignment2 enumeration.
 */
public final class HAlignHolder {
	/**
	 * Defaults to _cf_ha_general when built without an argument.
	 */
	public HorizontalAlignment2 hAlign = HorizontalAlignment2._cf_ha_general;
	
	public HAlignHolder() {
		hAlign = HorizontalAlignment2._cf_ha_general;
	}
	public HAlignHolder(HorizontalAlignment2 h) {
		hAlign = h;
	}
}
