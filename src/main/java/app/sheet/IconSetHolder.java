/*
 * Mutable public box around one IconSetType; the no-argument constructor starts it at
 * _ist_3trafficlights1.
 */
package app.sheet;

public final class IconSetHolder {
	public  IconSetType iconSet = IconSetType._ist_3trafficlights1;

	public IconSetHolder() {
		this.iconSet = IconSetType._ist_3trafficlights1;
	}

	public  IconSetHolder( IconSetType iconSet )
	{
	this.iconSet = iconSet;

	}

}
