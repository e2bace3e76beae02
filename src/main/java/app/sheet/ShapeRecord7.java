package app.sheet;

/** Fundamental shape data*/
class ShapeRecord7 extends RecordBase
{// class ShapeRecord7

public VisualElementType shapeType = VisualElementType.TL_TVET_Shape;

public ShapeRecord7(byte nInstance, char nVersion, char nType, VisualElementType shapeType)
	{super((byte) 0, (char) 0, nType);
	this.shapeType = shapeType;
	}// ShapeRecord7 construct

@Override
public void destruct() {}// destruct

@Override
public boolean acceptsWith(ByteArrayStream pBuffer, IdCounter pRegistry)
	{this.shapeType = VisualElementType.fromValue(CurrencySymbols.readInt32(pBuffer));
	return true;
	}// acceptsWith override

@Override
public int getMode()
	{return 4;
	}// getMode override

@Override
public boolean isEligibleWith(BufferStream pBuffer, IdCounter pRegistry)
	{boolean bOkay = CurrencySymbols.writeInt32(pBuffer, this.shapeType.value);
	return bOkay;
	}// isEligibleWith override

}// class ShapeRecord7 definition
