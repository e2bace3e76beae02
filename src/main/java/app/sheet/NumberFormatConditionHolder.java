/*
 * Mutable public box around one NumberFormatCondition2; the no-argument constructor starts it at
 * _nfo_none.
 */
package app.sheet;

public final class NumberFormatConditionHolder {
	public NumberFormatCondition2 condition = NumberFormatCondition2._nfo_none;

	public NumberFormatConditionHolder() {
		this.condition = NumberFormatCondition2._nfo_none;
	}

	public  NumberFormatConditionHolder( NumberFormatCondition2 condition )
	{
	this.condition = condition;

	}

}
