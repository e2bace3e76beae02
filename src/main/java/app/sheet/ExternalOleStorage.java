package app.sheet;

/**
 * An OLE object record: a storage id followed by the raw object data.
 */

final class ExternalOleStorage extends RecordBase
{// class ExternalOleStorage

private int m_nStorageId = 0;
private byte[] m_pData = null;
private int m_nData = 0;
public ExternalOleStorage()
	{super((byte) 0, (char) 1, (char) RecordType2.RT_ExternalOleObjectStg.typeCode);
	this.m_nStorageId = 0;
	this.m_pData = null;
	this.m_nData = 0;
	}// ExternalOleStorage construct

@Override
public final void destruct()
	{this.m_pData = null;
	}// destruct

@Override
public final boolean acceptsWith(ByteArrayStream pBuffer, IdCounter pContext)
	{this.m_nStorageId = CurrencySymbols.readUInt32(pBuffer);
	this.m_nData = this.props.length - 4;
	if (this.m_nData < 0)
		{this.m_nData = 0;
		return false;
		}
	this.m_pData = new byte[this.m_nData];
	return CurrencySymbols.readBytesFrom(pBuffer, this.m_pData, 0, this.m_nData, true);
	}// acceptsWith

@Override
public final boolean isEligibleWith(BufferStream pBuffer, IdCounter pRegistry)
	{boolean bOkay = CurrencySymbols.writeUInt32(pBuffer, this.m_nStorageId);
	bOkay = (bOkay && CurrencySymbols.writeBytesTo(pBuffer, this.m_pData, 0, this.m_nData));
	return bOkay;
	}// isEligibleWith

}// class ExternalOleStorage definition
