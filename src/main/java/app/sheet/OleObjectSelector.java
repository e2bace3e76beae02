package app.sheet;

/** Object that branches off to OLE object: storage or stream*/
final class
	OleObjectSelector extends
		WrapperRecord
{// class OleObjectSelector

public OleObjectSelector()
	{super();
	}// OleObjectSelector

/**
 * Try to understand the existing record.
 * @param pBuffer Binary data stream
 * @param pRegistry Record id registry
 * @return always true
 */
@Override
public final boolean matches(ByteArrayStream pBuffer, ShapeTable pRegistry)
	{WrapperRecord pSelf = this;
	ExternalOleStream pStream;
	ExternalOleStorage pStorage;
	if (pSelf.props.instance == ((char) 0))
		{pStream = new ExternalOleStream();
		pSelf.child = pStream;
		}
	else
		{pStorage = new ExternalOleStorage();
		pSelf.child = pStorage;
		}
	return true;
	}// matches override

}// class OleObjectSelector definition
