package app.sheet;

class OptionalChildRecord extends RefCountedObject
{// class OptionalChildRecord

public IntValueAtom child = null;

public OptionalChildRecord()
	{this.child = null;
	}// OptionalChildRecord construct

@Override
public final void destruct()
	{if (this.child != null)
		{this.child.release();
		this.child = null;
		}
	}// destruct

public final boolean readIfMatch(ByteArrayStream pBuffer, ShapeTable pRegistry)
	{boolean bOkay = false;
	if (this.matches(pBuffer, pRegistry))
		{bOkay = this.child.read(pBuffer, pRegistry);
		}
	return bOkay;
	}// readIfMatch

public final boolean writeChild(BufferStream pBuffer, ShapeTable pRegistry)
	{return this.child.write(pBuffer, pRegistry);
	}// writeChild

/**
 * Check if the next block of data in the input stream matches this record.
 * @param pBuffer The input stream.
 * @param pRegistry Record id registry.
 * @return True if the record matches.
 */
public boolean matches(ByteArrayStream pBuffer, ShapeTable pRegistry) {return false;}

}// class OptionalChildRecord definition
