/*
 * Mutable public box around one NegativeNumberStyle; the no-argument constructor starts it at
 * _nfns_invalid.
 */
package app.sheet;

public final class NegativeStyleHolder {
	public  NegativeNumberStyle negativeStyle = NegativeNumberStyle._nfns_invalid;

	public NegativeStyleHolder() {
		this.negativeStyle = NegativeNumberStyle._nfns_invalid;
	}

	public  NegativeStyleHolder( NegativeNumberStyle negativeStyle )
	{
	this.negativeStyle = negativeStyle;

	}

}
