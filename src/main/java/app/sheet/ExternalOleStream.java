/*
 * Stores a record's whole body as raw bytes. Reading sizes a buffer from the header length and
 * fills it, and writing sends those bytes out unchanged.
 */
package app.sheet;

final 
	class ExternalOleStream extends
		RecordBase
{// class ExternalOleStream

private byte[] m_pData = null;
private int m_nData = 0;
public ExternalOleStream()
	{super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalOleObjectStg.typeCode);
	this.m_pData = null;
	this.m_nData = 0;
	}// ExternalOleStream construct

@Override
public final void destruct()
	{this.m_pData = null;
	}// destruct

@Override
public final boolean acceptsWith(ByteArrayStream pBuffer, IdCounter pContext)
	{ExternalOleStream pSelf = this;
	// The whole body length is used, since no fixed fields come before the data.
	pSelf.m_nData = pSelf.props.length;
	// A negative header length gives an empty buffer and makes the read fail before anything is
	// allocated.
	if (pSelf.m_nData < 0)
		{pSelf.m_nData = 0;
		return false;
		}
	pSelf.m_pData = new byte[pSelf.m_nData];
	return CurrencySymbols.readBytesFrom(pBuffer, pSelf.m_pData, 0, pSelf.m_nData, true);
	}// acceptsWith

@Override
public final boolean isEligibleWith(BufferStream pBuffer, IdCounter pRegistry)
	{ExternalOleStream pSelf = this;
	return CurrencySymbols.writeBytesTo(pBuffer, pSelf.m_pData, 0, pSelf.m_nData);
	}// isEligibleWith

}// class ExternalOleStream definition
