package app.sheet;

/**
 * Mutable int holder
 *
 */
public final class IntHolder {
	/**
	 * Public, so callers may read and write it directly as well as through getValue and setValue.
	 */
	public int value = 0;

	/**
	 * constructor
	 */
	public IntHolder() {
		super();
		value = 0;
	}

	/**
	 * constructor, set initial value
	 * @param intValue
	 */
	public IntHolder(int intValue) {
		super();
		value = intValue;
	}

	/**
	 * get containing value
	 * @return int
	 */
	public final int getValue() {
		return value;
	}

	/**
	 * Set contained value
	 * @param intValue value to set
	 */
	public final void setValue(int intValue) {
		value = intValue;
	}
}
