package app.sheet;

/**
 * Mutable short holder
 *
 */
public final class ShortHolder {
	/**
	 * Public with no getter, so callers read value directly.
	 */
	public short value = 0;

	/**
	 * constructor
	 */
	public ShortHolder() {
		super();
		value = 0;
	}

	/**
	 * constructor, set initial value
	 * @param intValue
	 */
	public ShortHolder(short intValue) {
		super();
		value = intValue;
	}

	/**
	 * Set contained value
	 * @param intValue value to set
	 */
	public final void setValue(short intValue) {
		value = intValue;
	}
}
