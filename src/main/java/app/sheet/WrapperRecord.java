package app.sheet;

/**
 * Record that delegates its data to a single child record chosen while reading
 */
class WrapperRecord extends RecordBase
{// class WrapperRecord

public NoOpRecord2 child;

public WrapperRecord()
	{super((byte) 0, (char) 0, (char) 0);
	this.child = null;
	}// WrapperRecord construct

@Override
public final void destruct()
	{if (this.child != null)
		{this.child.release();
		this.child = null;
		}
	}// destruct

@Override
public boolean acceptsWith(ByteArrayStream pBuffer, IdCounter pRegistry)
	{boolean bOkay = false;
	int nStartPos = pBuffer.position;
	ShapeTable pContext = (ShapeTable) pRegistry;
	if (!this.matches(pBuffer, pContext))
		{}
	else
		{this.child.setContext(this.props);
		pBuffer.position = nStartPos;
		bOkay = this.child.acceptsWith(pBuffer, pContext);
		}
	return bOkay;
	}// acceptsWith

@Override
public final int getMode()
	{int nChildSize = 0;
	if (this.child != null)
		{nChildSize += this.child.getMode();
		}
	return nChildSize;
	}// getMode

@Override
public final boolean isEligibleWith(BufferStream pBuffer, IdCounter pRegistry)
	{boolean bOkay = false;
	if (this.child != null)
		{bOkay = this.child.isEligibleWith(pBuffer, pRegistry);
		this.setContext((RecordHeader2) this.child.getContext());
		}
	return bOkay;
	}// isEligibleWith

/**
 * Try to understand the existing record.
 * @param pBuffer Binary data stream
 * @param pContext Record id registry
 * @return true if handled
 */
public boolean matches(ByteArrayStream pBuffer, ShapeTable pContext)
	{return false;
	}// matches override

@Override
public final int adjust(int nRecNum)
	{int nOldPos = super.adjust(nRecNum);
	if (this.child != null)
		{if (this.child instanceof RecordBase)
			{RecordBase pRecord = (RecordBase) this.child;
			nOldPos = pRecord.adjust(nRecNum);
			}
		else if (this.child instanceof ChainedRecord4)
			{ChainedRecord4 pRecord4 = (ChainedRecord4) this.child;
			nOldPos = pRecord4.getPrefixSize();
			}
		}
	return nOldPos;
	}// adjust

/**
 * Pass the accept statement on to the record's child.
 * @param lpReceiver Visitor object
 */
@Override
public final void visitChildren(ObjectHolder2 lpReceiver)
	{if ((this.child != null) && (this.child instanceof RecordBase))
		{RecordBase pRecord = (RecordBase) this.child;
		pRecord.accept(lpReceiver);
		}
	}// visitChildren

}// class WrapperRecord definition
