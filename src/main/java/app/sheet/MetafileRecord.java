package app.sheet;

final class MetafileRecord extends RefCountedObject
{// class MetafileRecord

@Override
public final void destruct() {}// destruct

public final boolean readRecord(AlignedReader pBuffer)
	{boolean bOkay = CurrencySymbols.writeIntSecond(pBuffer, 0);
	return bOkay;
	}// readRecord

}// class MetafileRecord definition
