/*
 * Picks the child record from the header's record type: a page atom for page records, a shape
 * selector for shape records, and no match for any other type, which makes the wrapper's read
 * return false.
 */
package app.sheet;

final 
	class VisualContainerSelector extends
		WrapperRecord
{// class VisualContainerSelector

public VisualContainerSelector()
	{super();
	}// VisualContainerSelector construct

@Override
public final boolean matches(ByteArrayStream pBuffer, ShapeTable pRegistry)
	{boolean bOkay = true;
	RecordType2 shapeType = RecordType2.fromValue(this.props.recordType);
	switch (shapeType)
		{default: { bOkay = false; }	break;
		case RT_VisualPageAtom: { this.child = new VisualPageAtom(); }	break;
		case RT_VisualShapeAtom: { this.child = new VisualShapeSelector(); }	break;
		}
	return bOkay;
	}// matches override

}// class VisualContainerSelector definition
