/*
 * Mutable public box around one FractionType; the no-argument constructor starts it at
 * _ft_invalid.
 */
package app.sheet;

public final class FractionTypeHolder {
	public  FractionType fractionType = FractionType._ft_invalid;

	public FractionTypeHolder() {
		this.fractionType = FractionType._ft_invalid;
	}

	public  FractionTypeHolder( FractionType fractionType )
	{
	this.fractionType = fractionType;

	}

}
