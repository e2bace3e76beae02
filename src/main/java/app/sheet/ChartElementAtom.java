package app.sheet;

final 
	class ChartElementAtom extends
		ElementAtom
{// class ChartElementAtom

public ChartElementAtom()
	{super(VisualElementType.TL_TVET_ChartElement, TimelineElementType.TL_ET_ShapeType);
	}// ChartElementAtom construct

}// class ChartElementAtom definition
