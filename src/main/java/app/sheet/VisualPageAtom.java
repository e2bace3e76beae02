package app.sheet;

/** Visual data*/
final 
	class VisualPageAtom extends
		ShapeRecord7
{// class VisualPageAtom

public VisualPageAtom()
	{super((byte) 0, (char) 0, (char) RecordType2.RT_VisualPageAtom.typeCode, VisualElementType.TL_TVET_Page);
	}// VisualPageAtom construct

@Override
public final void destruct() {}// destruct

@Override
public final boolean acceptsWith(ByteArrayStream pBuffer, IdCounter pRegistry)
	{boolean bOkay = super.acceptsWith(pBuffer, pRegistry);
	return bOkay;
	}// acceptsWith override

@Override
public final int getMode()
	{int p = super.getMode();
	return p;
	}// getMode override

@Override
public final boolean isEligibleWith(BufferStream pBuffer, IdCounter pRegistry)
	{boolean bOkay = super.isEligibleWith(pBuffer, pRegistry);
	return bOkay;
	}// isEligibleWith override

}// class VisualPageAtom definition
