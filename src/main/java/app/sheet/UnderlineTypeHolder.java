/*
 * Box around one UnderlineType with a package-visible field, set to _ut_none by default.
 */
package app.sheet;

public final class UnderlineTypeHolder {
	 UnderlineType underlineType = UnderlineType._ut_none;

	public UnderlineTypeHolder() {
		this.underlineType = UnderlineType._ut_none;
	}

	public  UnderlineTypeHolder( UnderlineType underlineType )
	{
	this.underlineType = underlineType;

	}

}
