/*
 * Holds one property value tagged with its RunProperty owner, in one of four slots chosen by the
 * constructor overload; the other slots keep their defaults, and copy and matches treat all slots
 * together.
 */
package app.sheet;

public final class TaggedValue {
	public RunProperty owner = null;
	public boolean flag = false;
	public int intValue = 0;
	public float floatValue = 0.0f;
	public Object objectValue = null;

	// Constructors.
	public TaggedValue (RunProperty propertyOwner) {
		owner = propertyOwner;
	}
	public TaggedValue (RunProperty propertyOwner, boolean flag) {
		owner = propertyOwner;
		this.flag = flag;
	}
	public TaggedValue (RunProperty propertyOwner, float floatValue) {
		owner = propertyOwner;
		this.floatValue = floatValue;
	}
	public TaggedValue (RunProperty propertyOwner, int intValue) {
		owner = propertyOwner;
		this.intValue = intValue;
	}
	public TaggedValue (RunProperty propertyOwner, Object objectValue) {
		owner = propertyOwner;
		this.objectValue = objectValue;
	}
	
	// Copy the object.
	public final TaggedValue copy() {
		// Shallow: objectValue is shared by reference, not copied.
		TaggedValue newObject = new TaggedValue (owner);
		newObject.flag = flag;
		newObject.intValue = intValue;
		newObject.floatValue = floatValue;
		newObject.objectValue = objectValue;
		
		// Return the new object.
		return newObject;
	}

	// Check if this object matches another object.
	public final boolean matches (TaggedValue otherObject) {
		// otherObject must be non-null; owner and objectValue are compared by identity, not
		// equals.
		if (otherObject.owner != owner)
			return false;
		if (otherObject.flag != flag)
			return false;
		if (otherObject.intValue != intValue)
			return false;
		// Float != means a NaN floatValue never matches, even against itself, while 0.0f and -0.0f
		// do match.
		if (otherObject.floatValue != floatValue)
			return false;
		if (otherObject.objectValue != objectValue)
			return false;
		
		// We match.
		return true;
	}
}
