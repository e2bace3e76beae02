/*
 * Mutable public box around one NumberFormatCategory; the no-argument constructor starts it at
 * _dt_general.
 */
package app.sheet;

public final class NumberFormatHolder {
	public NumberFormatCategory category = NumberFormatCategory._dt_general;

	public NumberFormatHolder() {
		this.category = NumberFormatCategory._dt_general;
	}

	public  NumberFormatHolder( NumberFormatCategory category )
	{
	this.category = category;

	}

}
