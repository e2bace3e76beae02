/*
 * Holds a shape record body that carries four 32-bit fields after the base shape type: an element
 * type, an id, a version and a data word. Reading, writing and sizing each run the base class
 * first, so the bytes on disk are the shape type, then the element type, id, version and data1.
 */
package app.sheet;

/** Shape information*/
final 
	class ShapeAtom2 extends
		ShapeRecord7
{// class ShapeAtom2

private TimelineElementType elementType = TimelineElementType.TL_ET_ShapeType;
public int id = 0;
public int version = 0;
public int data1 = 0;
public ShapeAtom2()
	{super((byte) 0, (char) 0, (char) RecordType2.RT_VisualShapeAtom.typeCode, VisualElementType.TL_TVET_Shape);
	this.elementType = TimelineElementType.TL_ET_ShapeType;
	this.id = 0;
	this.version = 0;
	this.data1 = 0;
	}// ShapeAtom2 construct

@Override
public final void destruct() {}// destruct

@Override
public final boolean acceptsWith(ByteArrayStream pBuffer, IdCounter pRegistry)
	{ShapeTable lpXref = (ShapeTable) pRegistry;
	boolean bOkay = super.acceptsWith(pBuffer, lpXref);
	this.elementType = TimelineElementType.fromValue(CurrencySymbols.readInt32(pBuffer));
	this.id = CurrencySymbols.readUInt32(pBuffer);
	this.version = CurrencySymbols.readInt32(pBuffer);
	this.data1 = CurrencySymbols.readInt32(pBuffer);
	// Only the base read's result is returned, and the four field reads leave it unchanged.
	return bOkay;
	}// acceptsWith override

@Override
public final int getMode()
	{int p = super.getMode();
	// Four 4-byte fields on top of the base's 4 bytes make a 20-byte body.
	p += 4;
	p += 4;
	p += 4;
	p += 4;
	return p;
	}// getMode override

@Override
public final boolean isEligibleWith(BufferStream pBuffer, IdCounter pRegistry)
	{ShapeTable lpXref = (ShapeTable) pRegistry;
	boolean bOkay = super.isEligibleWith(pBuffer, lpXref);
	bOkay = (bOkay && CurrencySymbols.writeInt32(pBuffer, this.elementType.value));
	bOkay = (bOkay && CurrencySymbols.writeUInt32(pBuffer, this.id));
	bOkay = (bOkay && CurrencySymbols.writeInt32(pBuffer, this.version));
	bOkay = (bOkay && CurrencySymbols.writeInt32(pBuffer, this.data1));
	return bOkay;
	}// isEligibleWith override

}// class ShapeAtom2 definition
