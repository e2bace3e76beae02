/*
 * Places a drawing object on a sheet using one of three anchor kinds: absolute (start point and
 * extent), one-cell (start cell and extent) or two-cell (start and end cells). The constructor
 * picks the kind from the class of the anchor it is given and fills only the fields that kind
 * uses; each getter switches on anchorType and returns 0 where the kind has no such value. A cell
 * position becomes a point value by summing the per-column widths or row heights before the cell,
 * each divided by 72, then adding the in-cell offset. setPosition moves the start cell and, for
 * two-cell anchors, shifts the end by the same amount.
 */
package app.sheet;

public final class ObjectAnchor extends ReferencedNode {
	public  int anchorType =	AnchorType.NONE;
	// one-cell and two-cell anchors only
	private ShapeAnchor2 startAnchor =	null;
	private // two-cell anchors only
	ShapeAnchor2 endAnchor =	null;
	public // absolute anchors only
AnchorShape startPoint =	null;
	public // one-cell and absolute anchors only
AnchorShape endPoint =	null;

	/**
	 * An anchor of none of the three classes leaves anchorType at NONE and all four position
	 * fields null, so every getter then returns 0.
	 */
	public ObjectAnchor (Sheet2 context, DrawingAnchorBase _ar)
	{
		super(context);
		this.startAnchor =	null;
		this.endAnchor =	null;
		this.startPoint =	null;
		this.endPoint =	null;
		if(_ar instanceof DrawingAnchor)
		{
			this.anchorType =	AnchorType.ABSOLUTE;
			DrawingAnchor anchor = 				(DrawingAnchor)_ar;
			this.startPoint =	new AnchorShape(anchor.position, anchor.position.seriesNode);
			this.endPoint =	new AnchorShape(anchor.extension, anchor.extension.seriesNode);
		}
		else if(_ar instanceof OneCellAnchor)
		{
			this.anchorType =	AnchorType.ONE_CELL;
			OneCellAnchor anchor = 				(OneCellAnchor)_ar;
			this.startAnchor =	new ShapeAnchor2(anchor.unusedShape.column, anchor.unusedShape.columnOffset,	anchor.unusedShape.row, anchor.unusedShape.rowOffset,anchor.unusedShape.seriesNode);
			this.endPoint =	new AnchorShape(anchor.extent, anchor.extent.seriesNode);
		}
		else if(_ar instanceof TwoCellAnchor)
		{
			this.anchorType =	AnchorType.TWO_CELL;
			TwoCellAnchor anchor = 				(TwoCellAnchor)_ar;
			this.startAnchor =	new ShapeAnchor2(anchor.unusedShape.column, anchor.unusedShape.columnOffset,	anchor.unusedShape.row, anchor.unusedShape.rowOffset,anchor.unusedShape.seriesNode);
			this.endAnchor =	new ShapeAnchor2(anchor.to.column, anchor.to.columnOffset, anchor.to.row, anchor.to.rowOffset,anchor.to.seriesNode);
		}
	}

	@Override
	public final void dispose() {
		// Detaches from the parent node before the anchors are released, then drops each owned
		// anchor and point.
		if (target != null)
		{
			target.detachChild(this);
		}
		
		if(startAnchor != null)
		{
			startAnchor.release();
			startAnchor = 		null;
		}

		if(endAnchor != null)
		{
			endAnchor.release();
			endAnchor = 		null;
		}

		if(startPoint != null)
		{
			startPoint.release();
			startPoint = 		null;
		}

		if(endPoint != null)
		{
			endPoint.release();
			endPoint = 		null;
		}

	}

	/**
	 * The start getters read startAnchor only for cell-based kinds and the end getters read
	 * endAnchor only for TWO_CELL, which are exactly the cases where the constructor created them.
	 */
	private int getStartColumn()
	{
		int result =	0;
		if(AnchorType.ONE_CELL == anchorType	|| 
		   AnchorType.TWO_CELL == anchorType)
			result =	startAnchor.column;
		
		return result;
	}

	private int getStartRow()
	{
		int result =	0;
		if(AnchorType.ONE_CELL == anchorType	|| 
		AnchorType.TWO_CELL == anchorType)
			result =	startAnchor.row;
		return result;
	}

	private int getEndColumn()
	{
		int result =	0;
		if(AnchorType.TWO_CELL == anchorType)
		{result =	endAnchor.column;}

		return result;
	}

	private int getEndRow()
	{
		int result =	0;
		if(AnchorType.TWO_CELL == anchorType)
		{result =	endAnchor.row;}

		return result;
	}

	private double getStartXOffset()
	{
		double result =	0.;
		if(AnchorType.ONE_CELL == anchorType	|| 
		AnchorType.TWO_CELL == anchorType)
		{result =	startAnchor.offsetX;}

		return result;
	}

	private double getStartYOffset()
	{
		double result =	0.;
		if(AnchorType.ONE_CELL == anchorType	|| 
		AnchorType.TWO_CELL == anchorType)
		{result =	startAnchor.offsetY;}

		return result;
	}

	private double getEndXOffset()
	{
		double result =	0.;
		if(AnchorType.TWO_CELL == anchorType)
		{result =	endAnchor.offsetX;}

		return result;
	}

	private double getEndYOffset()
	{
		double result =	0.;
		if(AnchorType.TWO_CELL == anchorType)
		{result =	endAnchor.offsetY;}

		return result;
	}

	/**
	 * Cell-based kinds only; an absolute anchor returns 0 here and its position comes from
	 * getAbsoluteLeft.
	 */
	public final double getLeft()
	{
		double result =	0.;
		if(AnchorType.ONE_CELL == anchorType	|| 
		AnchorType.TWO_CELL == anchorType)
		{result =	
				pointsUpToColumn(getStartColumn(), getStartXOffset());}

		return result;
	}

	public final double getTop()
	{
		double result =	0.;
		if(AnchorType.ONE_CELL == anchorType	|| 
			   AnchorType.TWO_CELL == anchorType)
			result =	pointsUpToRow(getStartRow(), getStartYOffset());
		return result;
	}

	/**
	 * For one-cell anchors the right edge is derived as left plus the extent width, e.g. left 30
	 * and extent 40 give 70.
	 */
	public final double getRight()
	{
		double result =	0.;
		if(AnchorType.TWO_CELL == anchorType)
		{
			result =	
					pointsUpToColumn(getEndColumn(), getEndXOffset());
		}
		else if(AnchorType.ONE_CELL == anchorType)
			result =	
			getLeft() + getWidth();
				
		return result;
	}

	public final double getBottom()
	{
		double result =	0.;
		if(AnchorType.TWO_CELL == anchorType)
		{
			result =	
					pointsUpToRow(getEndRow(), getEndYOffset());
		}
		else if(AnchorType.ONE_CELL == anchorType)
			result =	
			getTop() + getHeight();
		
		return result;
	}

	/**
	 * ONE_CELL and ABSOLUTE take the extent point's X directly; TWO_CELL subtracts edges, and
	 * getRight does not call back into getWidth for that kind, so there is no recursion.
	 */
	public final double getWidth()
	{
		double result =	0.;
		if(AnchorType.ONE_CELL == anchorType|| 
				AnchorType.ABSOLUTE == anchorType)
		{result +=		endPoint.anchorX;}
		else if(AnchorType.TWO_CELL == anchorType)
			result =	
					getRight() - getLeft();

		return result;
	}

	public final double getHeight()
	{
		double result =	0.;
		if(AnchorType.ONE_CELL == anchorType	|| 
				AnchorType.ABSOLUTE == anchorType)
		{result +=		endPoint.anchorY;}
		else if(AnchorType.TWO_CELL == anchorType)
			result =	
					getBottom() - getTop();

		return result;
	}

	/**
	 * Unlike getLeft, this covers all three kinds, reading the start point for absolute anchors.
	 */
	public final double getAbsoluteLeft()
	{
		double result =	0.0;
		if(AnchorType.ONE_CELL == anchorType	|| 
				   AnchorType.TWO_CELL == anchorType)
		{
			result =	
					pointsUpToColumn(getStartColumn(), getStartXOffset());
		}
		else if(AnchorType.ABSOLUTE == anchorType)
			result =	
			startPoint.anchorX;
		
		return result;
	}

	public final double getAbsoluteTop()
	{
		double result =	0.0;
		if(AnchorType.ONE_CELL == anchorType	|| 
				   AnchorType.TWO_CELL == anchorType)
			result =	pointsUpToRow(getStartRow(), getStartYOffset());
		else if(AnchorType.ABSOLUTE == anchorType)
			result =	
			startPoint.anchorY;
			
		return result;
	}

	/**
	 * Left and top are captured before the start moves; afterwards getRight still reflects the old
	 * end, so new right = old right + (new left - old left). E.g. left 10, right 50, moved to x
	 * 30: end goes to 50 + 30 - 10 = 70, keeping the width at 40. Absolute anchors are not
	 * changed.
	 */
	public final void setPosition(double x, double y)
	{
		if(AnchorType.ONE_CELL == anchorType|| 
				   AnchorType.TWO_CELL == anchorType)
		{
			double pointsLeft = 	getLeft(), pointsTop = 	getTop();
			// Set the starting offset and then the ending offset (maintain the same bounds).
			setStartAnchor(x, y);
			// Only a two-cell anchor has an end cell.
			if(AnchorType.TWO_CELL == anchorType)
				setEndAnchor(getRight() + getLeft() - pointsLeft, getBottom() + getTop() - pointsTop);
		}
	}

	/**
	 * Sums widths of the columns before the given index, each divided by 72, then adds the offset;
	 * column 0 therefore yields just the offset.
	 */
	private double pointsUpToColumn(int column, double offset)
	{
		double width = 	0.;
		Sheet2 alias = (Sheet2) child;
		for(int idx =0;idx<column;idx++)
			if(!alias.isRowCustom(idx))
        		width += alias.getColumnWidth(idx)/ 72.;

		return width + offset;
	}

	/**
	 * Same as pointsUpToColumn, but summing row heights before the given row.
	 */
	private double pointsUpToRow(int row, double offset)
	{
		double height = 	0.;
		Sheet2 alias = (Sheet2) child;
		for(int idx = 0;idx<row;idx++)
			if(!alias.isRowOutline(idx))
		height += alias.getRowHeight(idx)/ 72.;

		return height + offset;
	}

	/**
	 * Finds the cell and in-cell offset for a target point, writes them into the anchor and its
	 * drawing record, and then notifies the sheet.
	 */
	private void anchorAtPoints(ShapeAnchor2 anchor, double pointsLeft, double pointsTop)
	{
		double startLeft = 	pointsUpToColumn(anchor.column, anchor.offsetX);
		double startTop = 	pointsUpToRow(anchor.row, anchor.offsetY);
		double fightedLeft = 	pointsLeft / startLeft;
		double fightedTop = 	pointsTop / startTop;

		// Estimate the cell by scaling, then walk to the exact one.
		int column = 	(int)(anchor.column * fightedLeft);
		int row = 	(int)(anchor.row * fightedTop);
		while(pointsUpToColumn(column, 0.) < pointsLeft)
			column++;
		while(column > 0 && pointsLeft < pointsUpToColumn(column, 0.))
			column--;
			anchor.column = column;
		anchor.offsetX = 	pointsLeft - pointsUpToColumn(column, 0.);
		while(pointsUpToRow(row, 0.) < pointsTop)
			row++;
		while(row > 0 && pointsTop < pointsUpToRow(row, 0.))
			row--;
		anchor.row = 	row;
		anchor.offsetY = 	pointsTop - pointsUpToRow(row, 0.);
		// Make the changes behind the scenes to the Drawing record.
		 AnimationBuilder.writeAnchorPosition(
				 anchor.anchor, anchor.column, 
				 anchor.offsetX, anchor.row, anchor.offsetY);
		 Sheet2 alias2 = (Sheet2)child; 
		alias2.notifyChanged();
	}

	private void setStartAnchor(double pointsLeft, double pointsTop)
	{
		anchorAtPoints(startAnchor, pointsLeft, pointsTop);
	}

	private void setEndAnchor(double pointsLeft, double pointsTop)
	{
		anchorAtPoints(endAnchor, pointsLeft, pointsTop);
	}

}
