/*
 * Extends the base shape record with four 32-bit fields: an element type, a version and two data
 * words. These fields follow the base shape type in the record body. Reading, sizing and writing
 * each call the base class first, so the body holds the shape type and then these four fields in a
 * fixed order.
 */
package app.sheet;

class ElementAtom extends
		ShapeRecord7
{// class ElementAtom

public TimelineElementType elementType = TimelineElementType.TL_ET_ShapeType;
private int version = 0;
public int data1 = 0;
public int data2 = 0;
public ElementAtom(VisualElementType type, TimelineElementType elementType)
	{super((byte) 0, (char) 0, (char) RecordType2.RT_VisualShapeAtom.typeCode, type);
	this.elementType = elementType;
	this.version = 0;
	this.data1 = 0;
	this.data2 = 0;
	}// ElementAtom construct

@Override
public final void destruct() {}// destruct

@Override
public boolean acceptsWith(ByteArrayStream pBuffer, IdCounter pRegistry)
	{boolean bOkay = super.acceptsWith(pBuffer, pRegistry);
	// The order of these reads must match the order of the writes in isEligibleWith, or a written
	// record will not read back.
	this.elementType = TimelineElementType.fromValue(CurrencySymbols.readInt32(pBuffer));
	this.version = CurrencySymbols.readUInt32(pBuffer);
	this.data1 = CurrencySymbols.readUInt32(pBuffer);
	this.data2 = CurrencySymbols.readInt32(pBuffer);
	return bOkay;
	}// acceptsWith override

@Override
public int getMode()
	{int p = super.getMode();
	// Each added 4 counts one 32-bit field, so with the base's 4 bytes the body is 20 bytes.
	p += 4;
	p += 4;
	p += 4;
	p += 4;
	return p;
	}// getMode override

@Override
public boolean isEligibleWith(BufferStream pBuffer, IdCounter pRegistry)
	{boolean bOkay = super.isEligibleWith(pBuffer, pRegistry);
	// The && stops the writing at the first failed field, because later write calls are skipped
	// once bOkay is false.
	bOkay = (bOkay && CurrencySymbols.writeInt32(pBuffer, this.elementType.value));
	bOkay = (bOkay && CurrencySymbols.writeUInt32(pBuffer, this.version));
	bOkay = (bOkay && CurrencySymbols.writeUInt32(pBuffer, this.data1));
	bOkay = (bOkay && CurrencySymbols.writeInt32(pBuffer, this.data2));
	return bOkay;
	}// isEligibleWith override

}// class ElementAtom definition
