/*
 * Evaluates the named guide formulas of preset shape geometries and turns them into handle
 * positions, adjust values, drawable paths and text-rectangle ratios for a requested shape size.
 * Geometries come from GeometryRegistry by name or index. The entry points that measure positions
 * fit the shared geometry's scale to the size's aspect ratio with scaleToFit, do their work and
 * then put the saved scale back. Overrides reach the formulas in one of two ways: a merged adjust
 * list is swapped in (swapCache, mergeOverrides, restoreCache), or lastValue and dirty are written
 * onto the stored holders, and evaluateGuideValue then reads a dirty holder's lastValue instead of
 * its formula. The guide-name texts used in comparisons are static and exist only between
 * initGuides and releaseGuides.
 */
package app.sheet;

public final class
ConstraintSolver
	extends RefCountedObject
{
	/**
	 * These static texts, and the ones declared further down, are filled by initGuides and set
	 * back to null by releaseGuides; code that compares names against them needs initGuides to
	 * have run first.
	 */
	private static TextBuffer3 adjustGuide;
	private static TextBuffer3 hFlipGuide;
	/**
	 * Holds the text "vf". typeOf maps it to 12 and mergeOverrides writes it for index 12, just as
	 * hFlipGuide ("hf") pairs with 11.
	 */
	private static TextBuffer3 type12Ref;

	private static TextBuffer3 leftGuide;
	private static TextBuffer3 bottomGuide;
	private static TextBuffer3 heightGuide;
	private static TextBuffer3 hCenterGuide;
	private static TextBuffer3 longSideGuide;
	private static TextBuffer3 angle3Cd4Guide;
	private static TextBuffer3 angle3Cd8Guide;
	private static TextBuffer3 angle5Cd8Guide;
	private static TextBuffer3 angle7Cd8Guide;
	private static TextBuffer3 angleCd2Guide;
	private static TextBuffer3 angleCd4Guide;
	private static TextBuffer3 angleCd8Guide;
	private static TextBuffer3 heightHd2Guide;
	private static TextBuffer3 heightHd4Guide;
	private static TextBuffer3 heightHd5Guide;
	private static TextBuffer3 heightHd6Guide;
	private static TextBuffer3 heightHd8Guide;
	private static TextBuffer3 heightHd10Guide;
	private static TextBuffer3 cosGuide;
	private static TextBuffer3 atan2Guide;
	private static TextBuffer3 minGuide;
	private static TextBuffer3 maxGuide;
	private static TextBuffer3 mulDivGuide;
	private static TextBuffer3 addSubGuide;
	private static TextBuffer3 addDivGuide;
	private static TextBuffer3 ifElseGuide;
	private static TextBuffer3 pinGuide;
	private static TextBuffer3 cat2Guide;
	private static TextBuffer3 modGuide;

	/**
	 * Returns the preset type stored on the named geometry, or 0 when no geometry is registered under
	 * the name. That 0 cannot be told apart from a stored 0.
	 */
	private static int
	getIndex(TextBuffer3 name)
	{
		int result;
		result = 0;

		CustomGeometry cg;
		cg = null;
		if(null != (cg = GeometryRegistry.getByName(name)))
		{
			result = cg.presetType;
		}
		return result;
	}

	/**
	 * Unlike the direct registry calls elsewhere, this lookup returns null for a null name without
	 * calling the registry at all.
	 */
	private static CustomGeometry
	getState(TextBuffer3 localState)
	{
		CustomGeometry result;
		result = null;

		if(null != localState)
		{
			result = GeometryRegistry.getByName(localState);
		}
		return result;
	}

	/**
	 * Returns one ValueAdjustment for each handle reference whose current value can be read,
	 * placed by resolveBounds at the position given by its typeOf number.
	 */
	public static ObjectList
	getAdjusted(TextBuffer3 localState)
	{
		ObjectList result;
		result = resolveBounds(localState);
		return result;
	}

	/**
	 * Returns the geometry's own handle list, not a copy made here, or null when no geometry has
	 * the name; changing the returned list changes the registered geometry.
	 */
	public static ObjectList
	getLinks(TextBuffer3 localState)
	{
		ObjectList result;
		result = null;

		CustomGeometry cg;
		cg = null;
		if(null != (cg = GeometryRegistry.getByName(localState)))
		{
			result = cg.adjustHandles;
		}
		return result;
	}

	/**
	 * Handle snapshot of the named geometry at the given size, using its stored adjust values, or
	 * null when no geometry has the name. Unlike solveWith, it neither calls initGuides nor swaps
	 * in overrides.
	 */
	public static ObjectList
	solveAt(TextBuffer3 localState
		,double reference_width
		,double reference_height
	) {
		ObjectList result;
		result = null;

		CustomGeometry cg;
		cg = null;
		if(null != (cg = GeometryRegistry.getByName(localState)))
		{
			result = buildSnapshot(cg
				,reference_width,reference_height,true);
		}
		return result;
	}

	public static ObjectList
	solveWith(TextBuffer3 localState
		,double reference_width
		,double reference_height
		,NodeArray adjustValues
	) {
		ObjectList result;
		result = null;

		CustomGeometry cg;
		cg = null;

		// The order matters. The flags are cleared with true and the name texts created before the
		// overrides are merged, because mergeOverrides builds names from those texts. The snapshot
		// is built with full=false, so the true clear is not repeated over the swapped list.
		// restoreCache then puts the geometry's own adjust list back before the method returns.
		if(null != (cg = getState(localState)))
		{
			cg.clearGuideFlags(true);
			initGuides();

			ObjectList custom;
			custom = swapCache(cg,adjustValues);

			result = buildSnapshot(cg
				,reference_width,reference_height,false);

			restoreCache(cg,custom);
		}
		return result;
	}

	/**
	 * Replaces the geometry's adjust list with a merge of the stored list and the overrides, and
	 * returns the stored list so restoreCache can put it back. When either list is null it changes
	 * nothing and returns null, which restoreCache takes as nothing to undo. An empty override
	 * list still swaps; evaluateWithInput, by contrast, requires at least one entry.
	 */
	private static ObjectList
	swapCache(CustomGeometry cg
		,NodeArray adjustValues
	) {
		ObjectList result;
		result = null;

		if((null != adjustValues) && (null != cg.adjustValues))
		{
			result = cg.adjustValues;
			cg.adjustValues = mergeOverrides(cg,result,adjustValues);
		}
		return result;
	}

	/**
	 * A null aval means swapCache did nothing, so nothing happens here. Otherwise every entry of
	 * the merged list is released, then the list itself, and the saved list is reinstated. Passing
	 * anything other than what swapCache returned would release whatever list the geometry
	 * currently holds.
	 */
	private static void
	restoreCache(CustomGeometry cg
		,ObjectList aval
	) {
		if(null != aval)
		{
			CurrencySymbols.releaseAll(cg.adjustValues);
			if(null != cg.adjustValues)
			{
				cg.adjustValues.release();
				cg.adjustValues = null;
			}
			cg.adjustValues = aval;
		}
	}

	/**
	 * Paths for the named geometry at the given size with the overrides applied, or null when no
	 * geometry has the name.
	 */
	public static ObjectList
	solveWithFlag(TextBuffer3 localState
		,double reference_width
		,double reference_height
		,NodeArray adjustValues
	) {
		ObjectList result;
		result = null;

		CustomGeometry cg;
		cg = null;

		if(null != (cg = GeometryRegistry.getByName(localState)))
		{
			result = evaluateWithInput(cg
				,reference_width,reference_height
				,adjustValues);
		}
		return result;
	}

	public static Vertex
	evaluateSegment(PathSegment segment
		,double reference_width
		,double reference_height
	) {
		Vertex result;
		result = null;

		CustomGeometry cg;
		cg = null;
		// The geometry is found by the segment's index, the number buildSnapshot stores from
		// getIndex. The handle is then recomputed by name, with the segment's geometry field
		// passed as the override list.
		if(null != (cg = GeometryRegistry.getByIndex(segment.index)))
		{
			result = computeSegment(cg.name
				,segment.vertex.index,segment.geometry
				,reference_width
				,reference_height
			);
		}
		return result;
	}

	/**
	 * Numbers an adjust-value name. The "hf" text gives 11 and the "vf" text gives 12. For any
	 * other name, CurrencySymbols.getSubstringFromEnd(name, 3) is converted with toInt, and the
	 * result stays 0 when that call returns null. The method calls initGuides itself, so it can
	 * run before any other entry point.
	 */
	public static int
	typeOf(TextBuffer3 geomName)
	{
		int result;
		result = 0;

		initGuides();

		if(CurrencySymbols.isSameText(geomName,hFlipGuide))
		{
			result = 11;
		}
		else if(CurrencySymbols.isSameText(geomName,type12Ref))
		{
			result = 12;
		}
		else
		{
			TextBuffer3 num;
			num = null;
			if(null != (num = CurrencySymbols.getSubstringFromEnd(geomName,3)))
			{
				result = num.toInt();

				if(null != num)
				{
					num.release();
					num = null;
				}
			}
		}
		return result;
	}

	/**
	 * Inverse of evaluateSegment: from a dragged handle position, relaxSegment searches for the
	 * adjust values that put the handle there. Returns null when no geometry has the segment's
	 * index.
	 */
	public static ObjectList
	refineSegment(PathSegment segment
		,ObjectList adjustValues
		,double reference_width
		,double reference_height
	) {
		ObjectList result;
		result = null;

		CustomGeometry cg;
		cg = null;
		if(null != (cg = GeometryRegistry.getByIndex(segment.index)))
		{
			result = relaxSegment(cg,segment,adjustValues
				,reference_width
				,reference_height
			);
		}
		return result;
	}

	/**
	 * The names of the preset geometries, in the order of their definitions; each name is held by
	 * the list. Empty when the definitions can't be read.
	 */
	private static ObjectList
	currentGuides()
	{
		ObjectList result;
		result = CurrencySymbols.newEmptyList();

		XmlDeclaration definitions;
		definitions = Bits.presetShapeDefinitions(false);

		if(null != definitions)
		{
			ObjectList presets;
			presets = definitions.standaloneAttr.children;

			int i;
			i = 0;

			int endi;
			endi = CurrencySymbols.sizeOrZero(presets);

			while(i < endi)
			{
				XmlNode preset;
				preset = (XmlNode)CurrencySymbols.itemAtRaw(presets,i);
				CurrencySymbols.addItem(result,preset.copyValue(),false);
				i++;
			}
		}
		return result;
	}

	/**
	 * Builds a fresh CustomGeometry for each preset name that currentGuides lists, reading it from
	 * that name's definition part. Each geometry is numbered with its list position in presetType,
	 * the number getIndex later reports. The parts and the name list are released once read, and
	 * the new geometries are not registered here.
	 */
	public static ObjectList
	collectAll()
	{
		ObjectList result;
		result = null;

		ObjectList name_list;
		name_list = currentGuides();

		result = CurrencySymbols.newEmptyList();

		int i;
		i = 0;

		int endi;
		endi = CurrencySymbols.sizeOrZero(name_list);

		while(i < endi)
		{
			CustomGeometry cg;
			cg = null;

			TextBuffer3 name;
			name = null;

			XmlNode p;
			p = null;

			name = (TextBuffer3)CurrencySymbols.itemAt(name_list,i);

			XmlDeclaration part;
			part = null;

			p = (part = Bits.getPart(name,false)).standaloneAttr;

			cg = newViewport(p);
			// presetType holds the geometry's position in this list.
			cg.presetType = i;
			CurrencySymbols.addItem(result,cg,false);

			if(null != part)
			{
				part.release();
				part = null;
			}

			i++;
		}

		// The names were copies held by the list, so each is released along with the list.
		CurrencySymbols.releaseAll(name_list);
		if(null != name_list)
		{
			name_list.release();
			name_list = null;
		}
		return result;
	}

	/**
	 * Returns the position of the handle whose kind equals ptidx after writing the overrides onto
	 * the stored adjust holders. It returns null unless the geometry has both handles and adjust
	 * values. For each stored holder, the first override with the same typeOf number sets its
	 * lastValue and marks it dirty, so later guide evaluation takes that value instead of the
	 * formula. These overrides are not reset after use.
	 */
	private static Vertex
	computeSegment(TextBuffer3 pathName
		,int ptidx
		,NodeArray adjustValues
		,double reference_width
		,double reference_height
	) {
		Vertex result;
		result = null;

		CustomGeometry cg;
		cg = null;

		if((null != (cg = GeometryRegistry.getByName(pathName)))
			&& (null != cg.adjustHandles)
			&& (null != cg.adjustValues)
		) {
			cg.clearGuideFlags(false);

			int i;
			i = 0;
			int endi;
			endi = CurrencySymbols.sizeOrZero(cg.adjustHandles);

			while(i < endi)
			{
				Guide pt;
				pt = null;

				pt = (Guide)CurrencySymbols.itemAt(cg.adjustHandles,i);

				// Every handle of the matching kind is processed, and the last one determines the
				// result.
				if(pt.kind == ptidx)
				{
					double vx;
					double vy;
					vx = 0.0;
					vy = 0.0;

					double rx;
					double ry;
					rx = cg.scaleX;
					ry = cg.scaleY;

					DoubleHolder p;
					p = new DoubleHolder(vx);

					DoubleHolder q;
					q = new DoubleHolder(vy);

					scaleToFit(cg
						,reference_width,reference_height
						,p,q);

					NamedFormulaHolder xGuide;
					xGuide = null;

					xGuide = pt.getRefShape();

					NamedFormulaHolder yGuide;
					yGuide = null;

					yGuide = pt.getAngleRefShape();

					int j;
					j = 0;

					int endj;
					endj = CurrencySymbols.sizeOrZero(cg.adjustValues);

					while(j < endj)
					{
						NamedFormulaHolder adjustFormula;
						adjustFormula = null;
						adjustFormula = (NamedFormulaHolder)CurrencySymbols.itemAt(cg.adjustValues,j);
						int idx;
						idx = typeOf(adjustFormula.name);
						int k;
						k = 0;

						int endk;
						endk = CurrencySymbols.sizeOrZero(adjustValues);

						while(k < endk)
						{
							ValueAdjustment adjustment;
							adjustment = (ValueAdjustment)CurrencySymbols.itemAt(adjustValues,k);
							if(adjustment.index == idx)
							{
								adjustFormula.dirty = true;
								adjustFormula.lastValue = adjustment.value;
								// An override aimed at the handle's own x reference is clamped to
								// its first limits, and one aimed at its y reference to its second
								// limits; for example, limits 0 to 50000 turn an override of 70000
								// into 50000. Other adjust values take the override unclamped.
								if((null != xGuide)
									&& (CurrencySymbols.isSameText(xGuide.name,adjustFormula.name))
								) {
									if(pt.getMinFirst() > adjustment.value)
									{
										adjustFormula.lastValue = pt.getMinFirst();
									}
									else if(pt.getMaxFirst() < adjustment.value)
									{
										adjustFormula.lastValue = pt.getMaxFirst();
									}
								}
								else if((null != yGuide)
									&& (CurrencySymbols.isSameText(yGuide.name,adjustFormula.name))
								) {
									if(pt.getMinSecond() > adjustment.value)
									{
										adjustFormula.lastValue = pt.getMinSecond();
									}
									else if(pt.getMaxSecond() < adjustment.value)
									{
										adjustFormula.lastValue = pt.getMaxSecond();
									}
								}
								break;
							}
							k++;
						}
						j++;
					}

					result = new Vertex(ptidx);
					// Dividing by the fitted scale gives size-independent coordinates; at 200 by
					// 100 the scale is 1 by 0.5, so the y position is doubled.
					result.x = pt.getPosX() / p.value;
					result.y = pt.getPosY() / q.value;

					// scaleToFit overwrote the shared geometry's scale, so the saved pair is put
					// back.
					cg.setScale(rx,ry);
				}
				i++;
			}
		}
		return result;
	}

	/**
	 * Turns a handle's normalized position into adjust values. The position is multiplied by the
	 * fitted scale to return to geometry units, and the overrides for other indexes are written
	 * onto the stored holders. Only the first handle whose kind matches is solved. Linear handles
	 * get their x reference by bisection on x and their y reference by bisection on y; radial
	 * handles get radius and angle from clampByLimit. The list is empty when no handle matches or
	 * the geometry has no handles.
	 */
	private static ObjectList
	relaxSegment(CustomGeometry cg
		,PathSegment pv
		,ObjectList adjustValues
		,double reference_width
		,double reference_height
	) {
		ObjectList result;
		result = CurrencySymbols.newEmptyList();

		if(null != cg.adjustHandles)
		{
			int ptidx;
			ptidx = pv.vertex.index;

			double x;
			x = pv.vertex.x;

			double y;
			y = pv.vertex.y;

			double rx;
			double ry;
			rx = cg.scaleX;
			ry = cg.scaleY;

			DoubleHolder p;
			p = new DoubleHolder(0);

			DoubleHolder q;
			q = new DoubleHolder(0);

			scaleToFit(cg
				,reference_width,reference_height
				,p,q);

			// Undoes the division that buildSnapshot and computeSegment apply, so that x and y can
			// be compared with getPosX and getPosY.
			x *= p.value;
			y *= q.value;

			cg.clearGuideFlags(false);

			int i;
			i = 0;

			int endi;
			endi = CurrencySymbols.sizeOrZero(cg.adjustHandles);

			while(i < endi)
			{
				Guide handle;
				handle = null;
				handle = (Guide)CurrencySymbols.itemAt(cg.adjustHandles,i);

				if(handle.kind == ptidx)
				{
					int j;
					j = 0;

					int endj;
					endj = CurrencySymbols.sizeOrZero(cg.adjustValues);

					while(j < endj)
					{
						NamedFormulaHolder adjustFormula;
						adjustFormula = null;
						adjustFormula = (NamedFormulaHolder)CurrencySymbols.itemAt(cg.adjustValues,j);

						int idx;
						idx = typeOf(adjustFormula.name);

						int k;
						k = 0;
						int endk;
						endk = CurrencySymbols.sizeOrZero(adjustValues);

						while(k < endk)
						{
							ValueAdjustment val;
							val = null;
							val = (ValueAdjustment)CurrencySymbols.itemAt(adjustValues,k);
							// Null entries and entries whose index equals the handle's kind are
							// skipped; the first remaining entry with a matching number wins.
							if((null != val) && (val.index != ptidx))
							{
								if(val.index == idx)
								{
									adjustFormula.lastValue = val.value;
									adjustFormula.dirty = true;
									break;
								}
							}
							k++;
						}
						j++;
					}

					NamedFormulaHolder xGuide;
					xGuide = null;

					xGuide = handle.getRefShape();

					double minFirst;
					minFirst = handle.getMinFirst();

					double maxFirst;
					maxFirst = handle.getMaxFirst();

					NamedFormulaHolder yGuide;
					yGuide = null;

					yGuide = handle.getAngleRefShape();

					double minSecond;
					minSecond = handle.getMinSecond();

					double maxSecond;
					maxSecond = handle.getMaxSecond();

					// A handle that is neither a LinearGuide nor a RadialGuide adds nothing,
					// though the loop still stops at it.
					if(handle instanceof LinearGuide)
					{
						if(null != xGuide)
						{
							int xIndex;
							xIndex = typeOf(xGuide.name);
							double px;
							px = searchCrossing(x,xGuide,minFirst,maxFirst,handle,cg);

							CurrencySymbols.addItem(result
								,new ValueAdjustment(xIndex,px),false);
						}
						if(null != yGuide)
						{
							int yIndex;
							yIndex = typeOf(yGuide.name);
							double py;
							py = searchCrossingVertical(y,yGuide,minSecond,maxSecond,handle,cg);

							CurrencySymbols.addItem(result
								,new ValueAdjustment(yIndex,py),false);
						}
					}
					else if(handle instanceof RadialGuide)
					{
						if(null != xGuide)
						{
							int rIndex;
							rIndex = typeOf(xGuide.name);
							double px;
							// clampByLimit receives x first and y second, into parameters named
							// sampleY and sampleX.
							px = clampByLimit(x,y,xGuide,minFirst,maxFirst,(RadialGuide)handle,cg);

							CurrencySymbols.addItem(result
								,new ValueAdjustment(rIndex,px),false);
						}
						if(null != yGuide)
						{
							int aIndex;
							aIndex = typeOf(yGuide.name);
							double py;
							py = clampByLimit(x,y,yGuide,minSecond,maxSecond,(RadialGuide)handle,cg);

							CurrencySymbols.addItem(result
								,new ValueAdjustment(aIndex,py),false);
						}
					}
					break;
				}
				i++;
			}

			cg.setScale(rx,ry);
		}
		return result;
	}

	/**
	 * For each handle, each of its two reference adjust values is reported if it is known. A dirty
	 * holder gives its lastValue; otherwise a formula whose first argument is numeric text gives
	 * that number. Each ValueAdjustment is inserted at the list position equal to its typeOf
	 * number, not appended. Handles are read through getLinks, so an unknown name gives an empty
	 * list.
	 */
	private static ObjectList
	resolveBounds(TextBuffer3 localState
	) {
		ObjectList result;
		result = CurrencySymbols.newEmptyList();

		ObjectList factors;
		factors = getLinks(localState);

		int i;
		i = 0;

		int endi;
		endi = CurrencySymbols.sizeOrZero(factors);

		while(i < endi)
		{
			Guide pt;
			pt = (Guide)CurrencySymbols.itemAt(factors,i);

			NamedFormulaHolder xGuide;
			xGuide = null;

			xGuide = pt.getRefShape();

			NamedFormulaHolder yGuide;
			yGuide = null;

			yGuide = pt.getAngleRefShape();

			boolean found;
			found = false;

			double val;
			val = 0.0;

			if(null != xGuide)
			{
				if(xGuide.dirty)
				{
					val = xGuide.lastValue;
					found = true;
				}
				else
				{
					TextBuffer3 val0;
					val0 = null;
					if((!CurrencySymbols.isNullOrEmpty(xGuide.formula.buffer))
						&& (isNumeric(
							(val0 = (TextBuffer3)CurrencySymbols.itemAt(xGuide.formula.buffer,0))))
					) {
						val = val0.toDouble();
						found = true;
					}
				}
				if(found)
				{
					int xidx;
					xidx = typeOf(xGuide.name);
					CurrencySymbols.insertItemAt(result
						,new ValueAdjustment(xidx,val),xidx,false);

					// found is reset, so the y reference is reported only if its own value is
					// known.
					found = false;
				}
			}
			if(null != yGuide)
			{
				if(yGuide.dirty)
				{
					val = yGuide.lastValue;
					found = true;
				}
				else
				{
					TextBuffer3 val0;
					val0 = null;
					if((!CurrencySymbols.isNullOrEmpty(yGuide.formula.buffer))
						&& (isNumeric(
							(val0 = (TextBuffer3)CurrencySymbols.itemAt(yGuide.formula.buffer,0))))
					) {
						val = val0.toDouble();
						found = true;
					}
				}
				if(found)
				{
					int yidx;
					yidx = typeOf(yGuide.name);
					CurrencySymbols.insertItemAt(result
						,new ValueAdjustment(yidx,val),yidx,false);
				}
			}
			i++;
		}

		// The "hf" and "vf" adjust values are added, at positions 11 and 12, only when some handle
		// reference was found and only if their first formula argument is numeric text.
		if(0 <  CurrencySymbols.sizeOf(result))
		{
			CustomGeometry cg;
			cg = getState(localState);

			if((null != cg) && (null != cg.adjustValues))
			{
				int i2;
				i2 = 0;

				int endi2;
				endi2 = CurrencySymbols.sizeOrZero(cg.adjustValues);

				while(i2 < endi2)
				{
					NamedFormulaHolder adjustFormula;
					adjustFormula = null;

					adjustFormula = (NamedFormulaHolder)CurrencySymbols.itemAt(cg.adjustValues,i2);

					if((CurrencySymbols.isSameText(adjustFormula.name,ConstraintSolver.type12Ref))
						|| (CurrencySymbols.isSameText(adjustFormula.name,ConstraintSolver.hFlipGuide))
					) {
						TextBuffer3 firstArg;
						firstArg = (TextBuffer3)CurrencySymbols.itemAt(adjustFormula.formula.buffer,0);

						if(isNumeric(firstArg))
						{
							int idx;
							idx = typeOf(adjustFormula.name);

							double val;
							val = firstArg.toDouble();

							CurrencySymbols.insertItemAt(result
								,new ValueAdjustment(idx,val),idx,false);
						}
					}
					i2++;
				}
			}
		}
		return result;
	}

	/**
	 * Makes one PathSegment per handle, in handle order. Each carries the geometry's getIndex
	 * number, the handle position divided by the fitted scale, and up to two ValueAdjustments for
	 * its x and y references. toValue returns null for a clean holder with a non-numeric first
	 * argument, and that null is passed to addItem as it is. The list is empty when the geometry
	 * has no handles.
	 */
	private static ObjectList
	buildSnapshot(CustomGeometry cg
		,double reference_width
		,double reference_height
		,boolean full
	) {
		ObjectList result;
		result = CurrencySymbols.newEmptyList();

		if(null != cg.adjustHandles)
		{
			int idx;
			idx = getIndex(cg.name);

			if(full)
			{
				cg.clearGuideFlags(true);
			}
			else
			{
				cg.clearGuideFlags(false);
			}

			double rx;
			double ry;
			rx = cg.scaleX;
			ry = cg.scaleY;

			DoubleHolder p;
			p = new DoubleHolder(0.0);

			DoubleHolder q;
			q = new DoubleHolder(0.0);

			scaleToFit(cg
				,reference_width,reference_height
				,p,q
			);

			int i;
			i = 0;

			int endi;
			endi = CurrencySymbols.sizeOrZero(cg.adjustHandles);

			while(i < endi)
			{
				Guide pt;
				pt = null;

				pt = (Guide)CurrencySymbols.itemAt(cg.adjustHandles,i);

				int ptidx;
				ptidx = pt.kind;

				Vertex vertex;
				vertex = new Vertex(ptidx);
				vertex.x = pt.getPosX() / p.value;
				vertex.y = pt.getPosY() / q.value;

				ObjectList values;
				values = CurrencySymbols.newEmptyList();

				NamedFormulaHolder guide;
				guide = pt.getRefShape();

				if(null != guide)
				{
					CurrencySymbols.addItem(values,toValue(guide),false);
				}

				guide = pt.getAngleRefShape();

				if(null != guide)
				{
					CurrencySymbols.addItem(values,toValue(guide),false);
				}
				CurrencySymbols.addItem(result,new PathSegment(idx,vertex,values),false);

				// The local vertex and value list are released once PathSegment has been built
				// from them.
				vertex.release();
				vertex = null;

				if(null != values)
				{
					values.release();
					values = null;
				}

				i++;
			}

			cg.setScale(rx,ry);
		}
		return result;
	}

	/**
	 * Builds the paths at the fitted scale with the overrides merged in for this call only. A null
	 * or empty override list, or a geometry without its own adjust list, leaves the stored list in
	 * use. The flags are cleared before initGuides and before the merge.
	 */
	private static ObjectList
	evaluateWithInput(CustomGeometry cg
		,double reference_width
		,double reference_height
		,NodeArray adjustValues
	) {
		ObjectList result;
		result = null;

		cg.clearGuideFlags(false);
		initGuides();

		double rx;
		double ry;
		rx = cg.scaleX;
		ry = cg.scaleY;

		DoubleHolder p;
		p = new DoubleHolder(0.0);

		DoubleHolder q;
		q = new DoubleHolder(0.0);

		scaleToFit(cg
			,reference_width,reference_height
			,p,q
		);

		ObjectList cache;
		cache = cg.adjustValues;

		ObjectList custom;
		custom = null;

		if((null != adjustValues) && (0 < CurrencySymbols.sizeOf(adjustValues)))
		{
			if(null != cache)
			{
				custom = mergeOverrides(cg,cache,adjustValues);
				cg.adjustValues = custom;
			}
		}
		result = buildPathFromViewport(cg);
		// The stored list is put back before the merged list and its entries are released, so the
		// geometry never points at a released list.
		cg.adjustValues = cache;

		CurrencySymbols.releaseAll(custom);
		if(null != custom)
		{
			custom.release();
			custom = null;
		}
		cg.setScale(rx,ry);
		return result;
	}

	/**
	 * Sets the geometry's scale to the reference size's aspect ratio, with the longer side as 1,
	 * and reports the same pair through p and q. For example, 200 by 100 gives 1 and 0.5, 100 by
	 * 200 gives 0.5 and 1, and equal sides give 1 and 1. A zero width gives an x of 0, a zero
	 * height a y of 0, and both zero give 0 and 0. Callers save the previous scale first because
	 * this overwrites it on the shared geometry.
	 */
	private static void
	scaleToFit(CustomGeometry cg
		,double reference_width
		,double reference_height
		,DoubleHolder p
		,DoubleHolder q
	) {
		double rx;
		double ry;
		rx = 1.0;
		ry = 1.0;

		if(0.0 ==  reference_width)
		{
			rx = 0.0;
		}
		if(0.0 ==  reference_height)
		{
			ry = 0.0;
		}

		if(reference_width > reference_height)
		{
			if(0.0 !=  reference_width)
			{
				ry = reference_height / reference_width;
			}
		}
		else
		{
			if(0.0 !=  reference_height)
			{
				rx = reference_width / reference_height;
			}
		}

		cg.setScale(rx,ry);

		p.value = rx;
		q.value = ry;
	}

	/**
	 * Returns a ValueAdjustment for one reference holder: its cached lastValue when the holder is
	 * dirty, otherwise the number in its formula's first argument, and null when neither is
	 * available.
	 */
	private static ValueAdjustment
	toValue(NamedFormulaHolder val)
	{
		ValueAdjustment result;
		result = null;

		int idx;
		idx = typeOf(val.name);

		if(val.dirty)
		{
			result = new ValueAdjustment(idx,val.lastValue);
		}
		else
		{
			TextBuffer3 v;
			v = null;

			if(isNumeric((v = (TextBuffer3)CurrencySymbols.itemAt(val.formula.buffer,0))))
			{
				double num;
				num = v.toDouble();
				result = new ValueAdjustment(idx,num);
			}
		}
		return result;
	}

	/**
	 * Builds a fresh adjust list from the overrides. Each non-null override becomes a dirty holder
	 * whose lastValue is the override value and whose name comes from its index: the "adj" text
	 * for 0, "adj" followed by formatIntPair(index, 0) for 1 to 10, "hf" for 11 and "vf" for 12.
	 * An index above 12 gets an empty name. The names come from the texts made by initGuides.
	 */
	private static ObjectList
	mergeOverrides(CustomGeometry cg
		,ObjectList existing
		,NodeArray adjustValues
	) {
		ObjectList result;
		result = CurrencySymbols.newEmptyList();

		int i;
		i = 0;

		int endi;
		endi = CurrencySymbols.sizeOrZero(adjustValues);

		while(i < endi)
		{
			ValueAdjustment adjustment;
			adjustment = (ValueAdjustment)CurrencySymbols.itemAt(adjustValues,i);

			if(null != adjustment)
			{
				MutableText name; 
				name = CurrencySymbols.newEmptyBuilder();

				if(0 ==  adjustment.index)
				{
					CurrencySymbols.appendNonNull(name,ConstraintSolver.adjustGuide);
				}
				else if(11 >  adjustment.index)
				{
					TextBuffer3 s;
					s = null;

					CurrencySymbols.appendNonNull(name,ConstraintSolver.adjustGuide);

					s = CurrencySymbols.formatIntPair(adjustment.index,0);
					CurrencySymbols.appendNonNull(name,s);

					if(null != s)
					{
						s.release();
						s = null;
					}
				}
				else if(11 ==  adjustment.index)
				{
					CurrencySymbols.appendNonNull(name,ConstraintSolver.hFlipGuide);
				}
				else if(12 ==  adjustment.index)
				{
					CurrencySymbols.appendNonNull(name,ConstraintSolver.type12Ref);
				}

				NamedFormulaHolder holder;
				holder = new NamedFormulaHolder(cg);

				holder.name = name;
				holder.dirty = true;
				holder.lastValue = adjustment.value;

				CurrencySymbols.addItem(result,holder,false);
			}
			i++;
		}

		// Keeps the old entries only when existing holds more names than there are overrides. If the
		// counts are equal, the override list is returned alone.
		if(CurrencySymbols.sizeOf(existing) >  CurrencySymbols.sizeOf(result))
		{
			int i2;
			i2 = 0;

			int endi2;
			endi2 = CurrencySymbols.sizeOrZero(existing);

			// Names are compared with isSameText, so an override displaces a stored holder only
			// when the names match exactly.
			while(i2 < endi2)
			{
				boolean found;
				found = false;

				NamedFormulaHolder guide;
				guide = (NamedFormulaHolder)CurrencySymbols.itemAt(existing,i2);

				int j;
				j = 0;
				int endj;
				endj = CurrencySymbols.sizeOrZero(result);

				while(j < endj)
				{
					NamedFormulaHolder entry;
					entry = (NamedFormulaHolder)CurrencySymbols.itemAt(result,j);
					if(CurrencySymbols.isSameText(guide.name,entry.name))
					{
						found = true;
						break;
					}
					j++;
				}
				if(!found)
				{
					// Stored holders are appended with the flag set to true, unlike the fresh
					// holders. restoreCache and evaluateWithInput later release every entry of the
					// merged list.
					CurrencySymbols.addItem(result,guide,true);
				}
				i2++;
			}
		}
		return result;
	}

	// Bisects the adjust value between its limits until the handle's x position meets x.
	private static double
	searchCrossing(double x
		,NamedFormulaHolder factor
		,double minFactor
		,double maxFactor
		,Guide mv
		,CustomGeometry cg
	) {
		double result;
		// The handle's x is probed at both limits before any search; result starts at minFactor.
		result = minFactor;

		cg.clearGuideFlags(false);

		factor.dirty = true;
		factor.lastValue = minFactor;

		double rmin;
		rmin = mv.getPosX();

		// The flags are cleared before each trial value is written, here and at every step of the
		// loop, so each call to getPosX starts from the value just set.
		cg.clearGuideFlags(false);

		factor.dirty = true;
		factor.lastValue = maxFactor;

		double rmax;
		rmax = mv.getPosX();

		boolean near;
		near = true;
		double swap;

		// near records whether the handle's x rises as the adjust value rises; after the swap,
		// rmin and rmax are the smaller and larger probe positions.
		if(rmin > rmax)
		{
			near = false;

			swap = rmin;
			rmin = rmax;
			rmax = swap;
		}

		// A target outside the probed range returns the limit that gives the nearer position.
		// Below the range that is minFactor for a rising handle and maxFactor for a falling one;
		// above it, the reverse.
		if(rmin > x)
		{
			if(!near)
			{
				result = maxFactor;
			}
		}
		else if(rmax < x)
		{
			if(near)
			{
				result = maxFactor;
			}
		}
		else
		{
			double pivot;
			pivot = maxFactor;

			double min_factor;
			min_factor = minFactor;

			double max_factor;
			max_factor = maxFactor;

			// Each pass halves the interval. It stops when compareDoublesToDigits with 4 reports
			// the position equal to x, or when the midpoint no longer changes, which ends the loop
			// even without an exact match. Example: with limits 0 and 50000, a position of f/2 and
			// a target of 10000, the trials run 25000, 12500, 18750, 21875, and so on toward
			// 20000.
			while(true)
			{
				double before;
				before = pivot;

				cg.clearGuideFlags(false);

				pivot = min_factor + (max_factor - min_factor) / 2.0;
				factor.dirty = true;
				factor.lastValue = pivot;

				double rx;
				rx = mv.getPosX();

				if(( before ==  pivot)
					|| (0 == CurrencySymbols.compareDoublesToDigits(rx,x,4))
				) {
					result = pivot;
					break;
				}
				// For a rising handle, a position at or past x moves the upper bound down and one
				// short of x moves the lower bound up; a falling handle reverses both moves.
				if(near)
				{
					if(!(x > rx))
					{
						max_factor = pivot;
					}
					else
					{
						min_factor = pivot;
					}
				}
				else
				{
					if(x > rx)
					{
						max_factor = pivot;
					}
					else
					{
						min_factor = pivot;
					}
				}
			}
		}

		// The flags are cleared once more after the last trial value has been written.
		cg.clearGuideFlags(false);
		return result;
	}

    /**
     * Holds the "abs" operator name; it has the same life cycle as the other name texts.
     */
    private static TextBuffer3 absGuide;

    // Bisects the formula value between the two limits until the guide position reaches the target.
    private static double searchCrossingVertical(double target, NamedFormulaHolder formulaHolder, double nearLimit, double farLimit, Guide xGuide, CustomGeometry yGuide) {
        // This is the same search as searchCrossing, applied to the handle's y position with
        // nearLimit and farLimit as the two adjust limits. Here the parameter named xGuide is the
        // handle and the one named yGuide is the geometry. swapped is true when y falls as the
        // value rises.
        boolean swapped;
        double result = nearLimit;
        yGuide.clearGuideFlags(false);
        formulaHolder.dirty = true;
        formulaHolder.lastValue = nearLimit;
        double searchCrossing1 = xGuide.getPosY();
        yGuide.clearGuideFlags(false);
        formulaHolder.dirty = true;
        formulaHolder.lastValue = farLimit;
        double searchCrossing2 = xGuide.getPosY();
        if (searchCrossing1 > searchCrossing2) {
            swapped = true;
        } else {
            swapped = false;
        }
        if (swapped) {
            double temp = searchCrossing1;
            searchCrossing1 = searchCrossing2;
            searchCrossing2 = temp;
        }
        // A target below both probes returns farLimit for a falling handle and nearLimit
        // otherwise; a target above both returns nearLimit for a falling handle and farLimit
        // otherwise. Each early exit clears the flags, as the loop's exit does.
        if (searchCrossing1 > target) {
            if (swapped) {
                result = farLimit;
            }
            yGuide.clearGuideFlags(false);
            return result;
        }
        if (searchCrossing2 < target) {
            yGuide.clearGuideFlags(false);
            if (swapped) {
                return result;
            }
            return farLimit;
        }
        double low = nearLimit;
        double high = farLimit;
        double mid = farLimit;
        while (true) {
            yGuide.clearGuideFlags(false);
            double previousMid = mid;
            mid = low + ((high - low) / 2.0);
            formulaHolder.dirty = true;
            formulaHolder.lastValue = mid;
            double searchCrossing3 = xGuide.getPosY();
            // Unlike searchCrossing, this tests for an unchanged midpoint before the tolerance
            // test, and it returns mid itself, the last trial value.
            if (previousMid == mid) {
                break;
            }
            if (0 == CurrencySymbols.compareDoublesToDigits(searchCrossing3, target, 4)) {
                break;
            }
            // For a falling handle, a position below the target moves the upper bound down; for a
            // rising one it moves the lower bound up.
            if (swapped) {
                if (target > searchCrossing3) {
                    high = mid;
                } else {
                    low = mid;
                }
            } else if (target > searchCrossing3) {
                low = mid;
            } else {
                high = mid;
            }
        }
        yGuide.clearGuideFlags(false);
        return mid;
    }

    // Turns a handle position into a radius or angle value kept within the given bounds.
    private static double clampByLimit(double sampleY, double sampleX, NamedFormulaHolder targetFormula, double lowerBound, double upperBound, RadialGuide currentRadial, CustomGeometry context) {
        // dx and dy are the position's offsets from the centre, as fractions of the scaled size.
        // For a non-zero scale, centerX and centerY both come out as 0.5, because half the scale
        // is divided by the scale, so dx is sampleY divided by scaleX, minus 0.5. sampleY holds
        // the x coordinate supplied by relaxSegment.
        double result = lowerBound;
        double halfHeight = context.scaleY / 2.0;
        double halfWidth = context.scaleX / 2.0;
        double centerY = halfHeight / context.scaleY;
        double centerX = halfWidth / context.scaleX;
        double dx = (sampleY / context.scaleX) - centerX;
        double dy = (sampleX / context.scaleY) - centerY;
        // For the radius reference, the value falls from upperBound by 100000 for each unit of
        // distance from the centre and is then clamped to the bounds; a positive result under 2000
        // is raised to 2000. Example: dx 0.1, dy 0 and upperBound 50000 give 40000. At the exact
        // centre the result stays lowerBound.
        if (CurrencySymbols.isSameText(targetFormula.name, currentRadial.refRadius)) {
            boolean hasOffset = false;
            if (0.0 != dx) {
                hasOffset = true;
            } else if (0.0 != dy) {
                hasOffset = true;
            }
            if (hasOffset) {
                double valueAt = upperBound - (MathUtils.sqrt((dx * dx) + (dy * dy)) * 100000.0);
                if (lowerBound > valueAt) {
                    result = lowerBound;
                } else if (upperBound <= valueAt) {
                    result = upperBound;
                } else {
                    result = valueAt;
                }
                if (2000.0 > result && 0.0 < result) {
                    result = 2000.0;
                }
            }
        } else if (CurrencySymbols.isSameText(targetFormula.name, currentRadial.refAngle)) {
            boolean checkInRange;
            if (0.0 != dx) {
                checkInRange = true;
            } else if (0.0 != dy) {
                checkInRange = true;
            } else {
                checkInRange = false;
            }
            // For the angle reference, the direction of the offset is measured from the positive x
            // axis and kept within 0 to 2π by adding 2π when dy is negative. It is then converted
            // to degrees and multiplied by 60000 before clamping. Example: dx 0.1 and dy 0.1 give
            // π/4, which is 45 degrees, or 2700000. A name that matches neither reference returns
            // lowerBound.
            if (checkInRange) {
                double angle;
                if (0.0 == dx) {
                    angle = 1.570796326794895;
                    if (0.0 > dy) {
                        angle = 4.712388980384685;
                    }
                } else {
                    angle = MathUtils.atan2(dy, dx);
                    if (0.0 > dy) {
                        angle += 6.28318530717958;
                    }
                }
                double d = (angle * 57.29577951308238d) * 60000.0;
                if (lowerBound > d) {
                    result = lowerBound;
                } else if (upperBound < d) {
                    result = upperBound;
                } else {
                    result = d;
                }
            }
        }
        return result;
    }

    // Builds path objects from the geometry's paths, scaled to the geometry size unless a path has its own size.
    private static ObjectList buildPathFromViewport(CustomGeometry rectGuides) {
        // Each path's points are multiplied by 1/scaleX and 1/scaleY, which undoes the fitted
        // scale; a path with sizeSet keeps its points unchanged. A scale of zero or less gives a
        // factor of 0. Example: a scale of 1 by 0.5 doubles every y. Command types 0 to 5 become
        // close, arc, quad, cubic, line and move; any other type is skipped.
        ObjectList shapePaths = rectGuides.paths;
        double width = rectGuides.scaleX;
        double height = rectGuides.scaleY;
        double wScale = 0.0;
        double hScale = 0.0;
        if (0.0 < width) {
            wScale = 1.0 / width;
        }
        if (0.0 < height) {
            hScale = 1.0 / height;
        }
        ObjectList pathList = CurrencySymbols.newEmptyList();
        int pathCount = CurrencySymbols.sizeOrZero((NodeArray) shapePaths);
        int pathIndex = 0;
        while (pathIndex < pathCount) {
            PathShape2 shape = (PathShape2) CurrencySymbols.itemAtRaw(shapePaths, pathIndex);
            double xScale;
            double yScale;
            if (shape.sizeSet) {
                xScale = 1.0;
                yScale = 1.0;
            } else {
                xScale = wScale;
                yScale = hScale;
            }
            Path2 pathObj = new Path2();
            pathObj.closed = shape.stroke;
            pathObj.fillType = parseColorTransform(shape.fill);
            // For a path without its own size, dividing by the factor multiplies the width by
            // scaleX and the height by scaleY; for a sized path, the path's own width and height
            // are used.
            pathObj.offsetX = shape.width / xScale;
            pathObj.offsetY = shape.height / yScale;
            pathObj.dirty = shape.sizeSet;
            CurrencySymbols.addItem(pathList, pathObj, false);
            int cmdCount = CurrencySymbols.sizeOrZero((NodeArray) shape.commands);
            int cmdIndex = 0;
            while (cmdIndex < cmdCount) {
                PathCommand cmd = (PathCommand) CurrencySymbols.itemAtRaw(shape.commands, cmdIndex);
                if (cmd.type == 0) {
                    pathObj.close();
                } else if (1 == cmd.type) {
                    ArcSegment seg = (ArcSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    // The height radius is passed before the width radius, scaled by the y and x
                    // factors respectively; the two angles pass through unscaled.
                    pathObj.arcTo(seg.getHeightRadius() * yScale, seg.getWidthRadius() * xScale, seg.getStartAngle(), seg.getSwingAngle());
                } else if (2 == cmd.type) {
                    PointSegment p0 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    PointSegment p1 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 1);
                    pathObj.quadTo(p0.getX() * xScale, p0.getY() * yScale, p1.getX() * xScale, p1.getY() * yScale);
                } else if (3 == cmd.type) {
                    PointSegment p0 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    PointSegment p1 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 1);
                    PointSegment p2 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 2);
                    pathObj.cubicTo(p0.getX() * xScale, p0.getY() * yScale, p1.getX() * xScale, p1.getY() * yScale, p2.getX() * xScale, p2.getY() * yScale);
                } else if (4 == cmd.type) {
                    PointSegment ptStack = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    pathObj.lineTo(ptStack.getX() * xScale, ptStack.getY() * yScale);
                } else if (5 == cmd.type) {
                    PointSegment p0 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    pathObj.moveTo(p0.getX() * xScale, p0.getY() * yScale);
                }
                cmdIndex++;
            }
            pathIndex++;
        }
        return pathList;
    }

    /**
     * Reads a new geometry from the definition node; collectAll's only way of building its
     * entries.
     */
    private static CustomGeometry newViewport(XmlNode root) {
        CustomGeometry geometry = new CustomGeometry();
        geometry.readFrom(root);
        return geometry;
    }

    private static boolean isNumeric(TextBuffer3 text) {
        int length = CurrencySymbols.lengthOf(text);
        int i = 0;
        while (length > i) {
            char c = CurrencySymbols.charAt(text, i);
            if ((i != 0 || (c != '-' && c != '+')) && (c < '0' || c > '9')) {
                if (c != '.') {
                    return false;
                }
            }
            i++;
        }
        return true;
    }

    // Evaluates a guide formula (operator name plus up to four arguments) for the given geometry.
    private static double evaluateFeatureValue(NamedFormulaHolder formulaHolder, CustomGeometry geometry) {
        // "val" reads its first argument as a number or a built-in constant, and gives 0 when it
        // is neither. Every other operator evaluates its arguments first through
        // evaluateArguments, and missing arguments count as 0. The trig operators take and return
        // angles in 60000ths of a degree, so sin with 100 and 5400000 (90 degrees) gives 100. A
        // zero divisor gives 0, and an unknown operator name gives 0.
        TextBuffer formulaBuf = formulaHolder.formula;
        initGuides();
        double result = 0.0;
        DoubleHolder d1 = new DoubleHolder(0.0);
        DoubleHolder d2 = new DoubleHolder(0.0);
        DoubleHolder d3 = new DoubleHolder(0.0);
        DoubleHolder d4 = new DoubleHolder(0.0);
        ObjectList argList = formulaBuf.buffer;
        TextBuffer3 formulaName = formulaBuf.text;
        if (CurrencySymbols.isSameText(formulaName, valGuide)) {
            TextBuffer3 firstArg = (TextBuffer3) CurrencySymbols.itemAtRaw(argList, 0);
            if (isNumeric(firstArg)) {
                result = firstArg.toDouble();
            } else {
                DoubleHolder constant = new DoubleHolder(0.0);
                if (resolveConstant(firstArg, geometry, constant)) {
                    result = constant.value;
                }
            }
        } else {
            evaluateArguments(formulaHolder, geometry, d1, d2, d3, d4);
            if (CurrencySymbols.isSameText(formulaName, sqrtGuide)) {
                // A zero or negative argument gives 0 rather than a square root.
                result = d1.value > 0.0 ? MathUtils.sqrt(d1.value) : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, absGuide)) {
                double magnitude = d1.value;
                if (0.0 > magnitude) {
                    magnitude *= -1.0;
                }
                result = magnitude;
            } else if (CurrencySymbols.isSameText(formulaName, sinGuide)) {
                result = d1.value * MathUtils.sin(1.0 * (d2.value / 60000.0) / 360.0 * 6.28318530717958);
            } else if (CurrencySymbols.isSameText(formulaName, cosGuide)) {
                result = d1.value * MathUtils.cos(1.0 * (d2.value / 60000.0) / 360.0 * 6.28318530717958);
            } else if (CurrencySymbols.isSameText(formulaName, co2Guide)) {
                // co2 returns the acos, and si2 below the asin, of d1 divided by d2 as an angle in
                // the same unit, and 0 when d2 is 0.
                result = d2.value != 0.0 ? 1.0 * MathUtils.acos(d1.value / d2.value) / 6.28318530717958 * 360.0 * 60000.0 : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, tanGuide)) {
                result = d1.value * MathUtils.tan(1.0 * (d2.value / 60000.0) / 360.0 * 6.28318530717958);
            } else if (CurrencySymbols.isSameText(formulaName, atan2Guide)) {
                // d1 is the x part and d2 the y part; when both are zero the angle is 0 rather
                // than whatever atan2 would return.
                result = (d1.value != 0.0 || d2.value != 0.0) ? 1.0 * MathUtils.atan2(d2.value, d1.value) / 6.28318530717958 * 360.0 * 60000.0 : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, si2Guide)) {
                result = d2.value != 0.0 ? 1.0 * MathUtils.asin(d1.value / d2.value) / 6.28318530717958 * 360.0 * 60000.0 : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, minGuide)) {
                result = MathUtils.minDouble(d2.value, d1.value);
            } else if (CurrencySymbols.isSameText(formulaName, maxGuide)) {
                result = MathUtils.maxDouble(d2.value, d1.value);
            } else if (CurrencySymbols.isSameText(formulaName, mulDivGuide)) {
                // For example, arguments 6, 4 and 3 give 8.
                result = d3.value != 0.0 ? (d1.value * d2.value) / d3.value : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, addSubGuide)) {
                result = (d1.value + d2.value) - d3.value;
            } else if (CurrencySymbols.isSameText(formulaName, addDivGuide)) {
                result = d3.value != 0.0 ? (d1.value + d2.value) / d3.value : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, ifElseGuide)) {
                // A positive d1 selects d2; a zero or negative d1 selects d3.
                result = d1.value > 0.0 ? d2.value : d3.value;
            } else if (CurrencySymbols.isSameText(formulaName, pinGuide)) {
                // Keeps d2 between d1 below and d3 above: pin 0 120 100 gives 100 and pin 0 -5 100
                // gives 0.
                double middle;
                if (d1.value > d2.value) {
                    result = d1.value;
                } else {
                    middle = d2.value;
                    if (middle > d3.value) {
                        result = d3.value;
                    } else {
                        result = middle;
                    }
                }
            } else if (CurrencySymbols.isSameText(formulaName, cat2Guide)) {
                // d1 times the cosine, and in sat2 the sine, of the direction of the vector (d2,
                // d3).
                result = d1.value * MathUtils.cos(MathUtils.atan2(d3.value, d2.value));
            } else if (CurrencySymbols.isSameText(formulaName, sat2Guide)) {
                result = d1.value * MathUtils.sin(MathUtils.atan2(d3.value, d2.value));
            } else if (CurrencySymbols.isSameText(formulaName, modGuide)) {
                // Length of the vector (d1, d2, d3); for example, 3, 4 and 0 give 5.
                result = MathUtils.sqrt((d1.value * d1.value) + (d2.value * d2.value) + (d3.value * d3.value));
            }
        }
        return result;
    }

    /**
     * Evaluates the arguments in order through evaluateGuideValue, passing the formula's own
     * holder as the override, so a name can refer only to guides defined before this one. Only the
     * first four are read: the fourth is stored and the method returns. Holders for absent
     * arguments keep the values the caller gave them.
     */
    private static void evaluateArguments(NamedFormulaHolder formulaHolder, CustomGeometry geometry, DoubleHolder first, DoubleHolder second, DoubleHolder third, DoubleHolder fourth) {
        TextBuffer formulaBuf = formulaHolder.formula;
        ObjectList argList = formulaBuf.buffer;
        int i = 0;
        int argCount = CurrencySymbols.sizeOf((NodeArray) argList);
        while (argCount > i) {
            double argValue = evaluateGuideValue((TextBuffer3) CurrencySymbols.itemAtRaw(argList, i), formulaHolder, geometry);
            if (i == 0) {
                first.value = argValue;
            } else if (1 == i) {
                second.value = argValue;
            } else if (2 == i) {
                third.value = argValue;
            } else {
                fourth.value = argValue;
                return;
            }
            i++;
        }
    }

    // Resolves a built-in guide name to its value for the geometry; returns false for unknown names.
    private static boolean resolveConstant(TextBuffer3 textName, CustomGeometry vpWidth, DoubleHolder vpHeight) {
        // Built-in names are read from the fitted scale. t and l give 0, r and w give scaleX, and
        // b and h give scaleY; hc and vc are half of those, and ss and ls are the smaller and
        // larger side. The hd, wd and ssd names divide the height, width or smaller side by the
        // number in the name. The cd names are fixed angles in the 60000-per-degree unit: cd2 is
        // 180 degrees, cd4 90 and 3cd4 270. Any other name returns false and leaves the holder
        // alone.
        initGuides();
        boolean result = true;
        if (CurrencySymbols.isSameText(textName, topGuide)) {
            vpHeight.value = 0.0d;
        } else if (CurrencySymbols.isSameText(textName, leftGuide)) {
            vpHeight.value = 0.0d;
        } else if (CurrencySymbols.isSameText(textName, bottomGuide)) {
            vpHeight.value = vpWidth.scaleY;
        } else if (CurrencySymbols.isSameText(textName, rightGuide)) {
            vpHeight.value = vpWidth.scaleX;
        } else if (CurrencySymbols.isSameText(textName, heightGuide)) {
            vpHeight.value = vpWidth.scaleY;
        } else if (CurrencySymbols.isSameText(textName, widthGuide)) {
            vpHeight.value = vpWidth.scaleX;
        } else if (CurrencySymbols.isSameText(textName, hCenterGuide)) {
            vpHeight.value = (vpWidth.scaleX + 0.0d) / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, shortSideGuide)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY);
        } else if (CurrencySymbols.isSameText(textName, longSideGuide)) {
            vpHeight.value = MathUtils.maxDouble(vpWidth.scaleX, vpWidth.scaleY);
        } else if (CurrencySymbols.isSameText(textName, vCenterGuide)) {
            vpHeight.value = (vpWidth.scaleY + 0.0d) / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, angleCd2Guide)) {
            vpHeight.value = 1.08E7d;
        } else if (CurrencySymbols.isSameText(textName, angleCd4Guide)) {
            vpHeight.value = 5.4E6d;
        } else if (CurrencySymbols.isSameText(textName, angleCd8Guide)) {
            vpHeight.value = 2.7E6d;
        } else if (CurrencySymbols.isSameText(textName, angle3Cd4Guide)) {
            vpHeight.value = 1.62E7d;
        } else if (CurrencySymbols.isSameText(textName, angle3Cd8Guide)) {
            vpHeight.value = 8.1E6d;
        } else if (CurrencySymbols.isSameText(textName, angle5Cd8Guide)) {
            vpHeight.value = 1.35E7d;
        } else if (CurrencySymbols.isSameText(textName, angle7Cd8Guide)) {
            vpHeight.value = 1.89E7d;
        } else if (CurrencySymbols.isSameText(textName, heightHd2Guide)) {
            vpHeight.value = vpWidth.scaleY / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd4Guide)) {
            vpHeight.value = vpWidth.scaleY / 4.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd5Guide)) {
            vpHeight.value = vpWidth.scaleY / 5.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd6Guide)) {
            vpHeight.value = vpWidth.scaleY / 6.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd8Guide)) {
            vpHeight.value = vpWidth.scaleY / 8.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd10Guide)) {
            vpHeight.value = vpWidth.scaleY / 10.0d;
        } else if (CurrencySymbols.isSameText(textName, shortSideSsd2Guide)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, shortSideSsd4Guide)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 4.0d;
        } else if (CurrencySymbols.isSameText(textName, shortSideSsd6Guide)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 6.0d;
        } else if (CurrencySymbols.isSameText(textName, shortSideSsd8Guide)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 8.0d;
        } else if (CurrencySymbols.isSameText(textName, shortSideSsd16Guide)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 16.0d;
        } else if (CurrencySymbols.isSameText(textName, shortSideSsd32Guide)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 32.0d;
        } else if (CurrencySymbols.isSameText(textName, widthWd2Guide)) {
            vpHeight.value = vpWidth.scaleX / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, widthWd4Guide)) {
            vpHeight.value = vpWidth.scaleX / 4.0d;
        } else if (CurrencySymbols.isSameText(textName, widthWd5Guide)) {
            vpHeight.value = vpWidth.scaleX / 5.0d;
        } else if (CurrencySymbols.isSameText(textName, widthWd6Guide)) {
            vpHeight.value = vpWidth.scaleX / 6.0d;
        } else if (CurrencySymbols.isSameText(textName, widthWd8Guide)) {
            vpHeight.value = vpWidth.scaleX / 8.0d;
        } else if (CurrencySymbols.isSameText(textName, widthWd10Guide)) {
            vpHeight.value = vpWidth.scaleX / 10.0d;
        } else if (CurrencySymbols.isSameText(textName, widthWd12Guide)) {
            vpHeight.value = vpWidth.scaleX / 12.0d;
        } else if (CurrencySymbols.isSameText(textName, widthWd32Guide)) {
            vpHeight.value = vpWidth.scaleX / 32.0d;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * More name texts, with the same life cycle as the ones at the top of the class.
     */
    private static TextBuffer3 topGuide;
    private static TextBuffer3 rightGuide;
    private static TextBuffer3 widthGuide;
    private static TextBuffer3 shortSideGuide;
    private static TextBuffer3 vCenterGuide;
    private static TextBuffer3 shortSideSsd2Guide;
    private static TextBuffer3 shortSideSsd4Guide;
    private static TextBuffer3 shortSideSsd6Guide;
    private static TextBuffer3 shortSideSsd8Guide;
    private static TextBuffer3 shortSideSsd16Guide;
    private static TextBuffer3 shortSideSsd32Guide;
    private static TextBuffer3 widthWd2Guide;
    private static TextBuffer3 widthWd4Guide;
    private static TextBuffer3 widthWd5Guide;
    private static TextBuffer3 widthWd6Guide;
    private static TextBuffer3 widthWd8Guide;
    private static TextBuffer3 widthWd10Guide;
    private static TextBuffer3 widthWd12Guide;
    private static TextBuffer3 widthWd32Guide;
    private static TextBuffer3 valGuide;
    private static TextBuffer3 sqrtGuide;
    private static TextBuffer3 sinGuide;
    private static TextBuffer3 si2Guide;
    private static TextBuffer3 co2Guide;
    private static TextBuffer3 tanGuide;
    private static TextBuffer3 sat2Guide;

    /**
     * Maps a color-transform keyword to its ColorTransform. Text that matches none of the keywords
     * falls through to NORM, the same result as "norm" itself.
     */
    private static int parseColorTransform(TextBuffer3 value) {
        int result = ColorTransform.NORM;
        // The keyword texts are built on each call rather than taken from the initGuides set, so
        // this method does not depend on initGuides.
        if (CurrencySymbols.isSameText(value, new TextBuffer3("norm"))) {
            result = ColorTransform.NORM;
        } else if (CurrencySymbols.isSameText(value, new TextBuffer3("none"))) {
            result = ColorTransform.NONE;
        } else if (CurrencySymbols.isSameText(value, new TextBuffer3("lighten"))) {
            result = ColorTransform.LIGHTEN;
        } else if (CurrencySymbols.isSameText(value, new TextBuffer3("lightenLess"))) {
            result = ColorTransform.LIGHTEN_LESS;
        } else if (CurrencySymbols.isSameText(value, new TextBuffer3("darkenLess"))) {
            result = ColorTransform.DARKEN_LESS;
        } else if (CurrencySymbols.isSameText(value, new TextBuffer3("darken"))) {
            result = ColorTransform.DARKEN;
        }
        return result;
    }

    // Creates the shared guide-name strings once; releaseGuides() frees them again.
    public static void initGuides() {
        // topGuide alone guards creation. Every text is created in this one block and released
        // together, so a null topGuide means none of them exist, and a second call creates nothing
        // new.
        if (topGuide == null) {
            TriState flagAdj = TriState._invalid_bool;
            adjustGuide = CurrencySymbols.stringOrEmpty("adj", false);
            TriState flagHf = TriState._invalid_bool;
            hFlipGuide = CurrencySymbols.stringOrEmpty("hf", false);
            TriState flagVf = TriState._invalid_bool;
            type12Ref = CurrencySymbols.stringOrEmpty("vf", false);
            TriState flagT = TriState._invalid_bool;
            topGuide = CurrencySymbols.stringOrEmpty("t", false);
            TriState flagL = TriState._invalid_bool;
            leftGuide = CurrencySymbols.stringOrEmpty("l", false);
            TriState flagB = TriState._invalid_bool;
            bottomGuide = CurrencySymbols.stringOrEmpty("b", false);
            TriState flagR = TriState._invalid_bool;
            rightGuide = CurrencySymbols.stringOrEmpty("r", false);
            TriState flagH = TriState._invalid_bool;
            heightGuide = CurrencySymbols.stringOrEmpty("h", false);
            TriState flagW = TriState._invalid_bool;
            widthGuide = CurrencySymbols.stringOrEmpty("w", false);
            TriState flagHc = TriState._invalid_bool;
            hCenterGuide = CurrencySymbols.stringOrEmpty("hc", false);
            TriState flagSs = TriState._invalid_bool;
            shortSideGuide = CurrencySymbols.stringOrEmpty("ss", false);
            TriState flagLs = TriState._invalid_bool;
            longSideGuide = CurrencySymbols.stringOrEmpty("ls", false);
            TriState flagVc = TriState._invalid_bool;
            vCenterGuide = CurrencySymbols.stringOrEmpty("vc", false);
            TriState flag3cd4 = TriState._invalid_bool;
            angle3Cd4Guide = CurrencySymbols.stringOrEmpty("3cd4", false);
            TriState flag3cd8 = TriState._invalid_bool;
            angle3Cd8Guide = CurrencySymbols.stringOrEmpty("3cd8", false);
            TriState flag5cd8 = TriState._invalid_bool;
            angle5Cd8Guide = CurrencySymbols.stringOrEmpty("5cd8", false);
            TriState flag7cd8 = TriState._invalid_bool;
            angle7Cd8Guide = CurrencySymbols.stringOrEmpty("7cd8", false);
            TriState flagCd2 = TriState._invalid_bool;
            angleCd2Guide = CurrencySymbols.stringOrEmpty("cd2", false);
            TriState flagCd4 = TriState._invalid_bool;
            angleCd4Guide = CurrencySymbols.stringOrEmpty("cd4", false);
            TriState flagCd8 = TriState._invalid_bool;
            angleCd8Guide = CurrencySymbols.stringOrEmpty("cd8", false);
            TriState flagHd2 = TriState._invalid_bool;
            heightHd2Guide = CurrencySymbols.stringOrEmpty("hd2", false);
            TriState flagHd4 = TriState._invalid_bool;
            heightHd4Guide = CurrencySymbols.stringOrEmpty("hd4", false);
            TriState flagHd5 = TriState._invalid_bool;
            heightHd5Guide = CurrencySymbols.stringOrEmpty("hd5", false);
            TriState flagHd6 = TriState._invalid_bool;
            heightHd6Guide = CurrencySymbols.stringOrEmpty("hd6", false);
            TriState flagHd8 = TriState._invalid_bool;
            heightHd8Guide = CurrencySymbols.stringOrEmpty("hd8", false);
            TriState flagHd10 = TriState._invalid_bool;
            heightHd10Guide = CurrencySymbols.stringOrEmpty("hd10", false);
            TriState flagSsd2 = TriState._invalid_bool;
            shortSideSsd2Guide = CurrencySymbols.stringOrEmpty("ssd2", false);
            TriState flagSsd4 = TriState._invalid_bool;
            shortSideSsd4Guide = CurrencySymbols.stringOrEmpty("ssd4", false);
            TriState flagSsd6 = TriState._invalid_bool;
            shortSideSsd6Guide = CurrencySymbols.stringOrEmpty("ssd6", false);
            TriState flagSsd8 = TriState._invalid_bool;
            shortSideSsd8Guide = CurrencySymbols.stringOrEmpty("ssd8", false);
            TriState flagSsd16 = TriState._invalid_bool;
            shortSideSsd16Guide = CurrencySymbols.stringOrEmpty("ssd16", false);
            TriState flagSsd32 = TriState._invalid_bool;
            shortSideSsd32Guide = CurrencySymbols.stringOrEmpty("ssd32", false);
            TriState flagWd2 = TriState._invalid_bool;
            widthWd2Guide = CurrencySymbols.stringOrEmpty("wd2", false);
            TriState flagWd4 = TriState._invalid_bool;
            widthWd4Guide = CurrencySymbols.stringOrEmpty("wd4", false);
            TriState flagWd5 = TriState._invalid_bool;
            widthWd5Guide = CurrencySymbols.stringOrEmpty("wd5", false);
            TriState flagWd6 = TriState._invalid_bool;
            widthWd6Guide = CurrencySymbols.stringOrEmpty("wd6", false);
            TriState flagWd8 = TriState._invalid_bool;
            widthWd8Guide = CurrencySymbols.stringOrEmpty("wd8", false);
            TriState flagWd10 = TriState._invalid_bool;
            widthWd10Guide = CurrencySymbols.stringOrEmpty("wd10", false);
            TriState flagWd12 = TriState._invalid_bool;
            widthWd12Guide = CurrencySymbols.stringOrEmpty("wd12", false);
            TriState flagWd32 = TriState._invalid_bool;
            widthWd32Guide = CurrencySymbols.stringOrEmpty("wd32", false);
            TriState flagVal = TriState._invalid_bool;
            valGuide = CurrencySymbols.stringOrEmpty("val", false);
            TriState flagSqrt = TriState._invalid_bool;
            sqrtGuide = CurrencySymbols.stringOrEmpty("sqrt", false);
            TriState flagAbs = TriState._invalid_bool;
            absGuide = CurrencySymbols.stringOrEmpty("abs", false);
            TriState flagSin = TriState._invalid_bool;
            sinGuide = CurrencySymbols.stringOrEmpty("sin", false);
            TriState flagSi2 = TriState._invalid_bool;
            si2Guide = CurrencySymbols.stringOrEmpty("si2", false);
            TriState flagCos = TriState._invalid_bool;
            cosGuide = CurrencySymbols.stringOrEmpty("cos", false);
            TriState flagCo2 = TriState._invalid_bool;
            co2Guide = CurrencySymbols.stringOrEmpty("co2", false);
            TriState flagTan = TriState._invalid_bool;
            tanGuide = CurrencySymbols.stringOrEmpty("tan", false);
            TriState flagAt2 = TriState._invalid_bool;
            atan2Guide = CurrencySymbols.stringOrEmpty("at2", false);
            TriState flagMin = TriState._invalid_bool;
            minGuide = CurrencySymbols.stringOrEmpty("min", false);
            TriState flagMax = TriState._invalid_bool;
            maxGuide = CurrencySymbols.stringOrEmpty("max", false);
            TriState flagMulDiv = TriState._invalid_bool;
            mulDivGuide = CurrencySymbols.stringOrEmpty("*/", false);
            TriState flagAddSub = TriState._invalid_bool;
            addSubGuide = CurrencySymbols.stringOrEmpty("+-", false);
            TriState flagAddDiv = TriState._invalid_bool;
            addDivGuide = CurrencySymbols.stringOrEmpty("+/", false);
            TriState flagIfElse = TriState._invalid_bool;
            ifElseGuide = CurrencySymbols.stringOrEmpty("?:", false);
            TriState flagPin = TriState._invalid_bool;
            pinGuide = CurrencySymbols.stringOrEmpty("pin", false);
            TriState flagCat2 = TriState._invalid_bool;
            cat2Guide = CurrencySymbols.stringOrEmpty("cat2", false);
            TriState flagSat2 = TriState._invalid_bool;
            sat2Guide = CurrencySymbols.stringOrEmpty("sat2", false);
            TriState flagMod = TriState._invalid_bool;
            modGuide = CurrencySymbols.stringOrEmpty("mod", false);
        }
    }

    /**
     * Releases each name text and nulls its field, so a later initGuides builds the set again; a
     * second call finds only nulls and does nothing.
     */
    public static void releaseGuides() {
        if (adjustGuide != null) {
            adjustGuide.release();
            adjustGuide = null;
        }
        if (hFlipGuide != null) {
            hFlipGuide.release();
            hFlipGuide = null;
        }
        if (type12Ref != null) {
            type12Ref.release();
            type12Ref = null;
        }
        if (topGuide != null) {
            topGuide.release();
            topGuide = null;
        }
        if (leftGuide != null) {
            leftGuide.release();
            leftGuide = null;
        }
        if (bottomGuide != null) {
            bottomGuide.release();
            bottomGuide = null;
        }
        if (rightGuide != null) {
            rightGuide.release();
            rightGuide = null;
        }
        if (heightGuide != null) {
            heightGuide.release();
            heightGuide = null;
        }
        if (widthGuide != null) {
            widthGuide.release();
            widthGuide = null;
        }
        if (hCenterGuide != null) {
            hCenterGuide.release();
            hCenterGuide = null;
        }
        if (shortSideGuide != null) {
            shortSideGuide.release();
            shortSideGuide = null;
        }
        if (longSideGuide != null) {
            longSideGuide.release();
            longSideGuide = null;
        }
        if (vCenterGuide != null) {
            vCenterGuide.release();
            vCenterGuide = null;
        }
        if (angle3Cd4Guide != null) {
            angle3Cd4Guide.release();
            angle3Cd4Guide = null;
        }
        if (angle3Cd8Guide != null) {
            angle3Cd8Guide.release();
            angle3Cd8Guide = null;
        }
        if (angle5Cd8Guide != null) {
            angle5Cd8Guide.release();
            angle5Cd8Guide = null;
        }
        if (angle7Cd8Guide != null) {
            angle7Cd8Guide.release();
            angle7Cd8Guide = null;
        }
        if (angleCd2Guide != null) {
            angleCd2Guide.release();
            angleCd2Guide = null;
        }
        if (angleCd4Guide != null) {
            angleCd4Guide.release();
            angleCd4Guide = null;
        }
        if (angleCd8Guide != null) {
            angleCd8Guide.release();
            angleCd8Guide = null;
        }
        if (heightHd2Guide != null) {
            heightHd2Guide.release();
            heightHd2Guide = null;
        }
        if (heightHd4Guide != null) {
            heightHd4Guide.release();
            heightHd4Guide = null;
        }
        if (heightHd5Guide != null) {
            heightHd5Guide.release();
            heightHd5Guide = null;
        }
        if (heightHd6Guide != null) {
            heightHd6Guide.release();
            heightHd6Guide = null;
        }
        if (heightHd8Guide != null) {
            heightHd8Guide.release();
            heightHd8Guide = null;
        }
        if (heightHd10Guide != null) {
            heightHd10Guide.release();
            heightHd10Guide = null;
        }
        if (shortSideSsd2Guide != null) {
            shortSideSsd2Guide.release();
            shortSideSsd2Guide = null;
        }
        if (shortSideSsd4Guide != null) {
            shortSideSsd4Guide.release();
            shortSideSsd4Guide = null;
        }
        if (shortSideSsd6Guide != null) {
            shortSideSsd6Guide.release();
            shortSideSsd6Guide = null;
        }
        if (shortSideSsd8Guide != null) {
            shortSideSsd8Guide.release();
            shortSideSsd8Guide = null;
        }
        if (shortSideSsd16Guide != null) {
            shortSideSsd16Guide.release();
            shortSideSsd16Guide = null;
        }
        if (shortSideSsd32Guide != null) {
            shortSideSsd32Guide.release();
            shortSideSsd32Guide = null;
        }
        if (widthWd2Guide != null) {
            widthWd2Guide.release();
            widthWd2Guide = null;
        }
        if (widthWd4Guide != null) {
            widthWd4Guide.release();
            widthWd4Guide = null;
        }
        if (widthWd5Guide != null) {
            widthWd5Guide.release();
            widthWd5Guide = null;
        }
        if (widthWd6Guide != null) {
            widthWd6Guide.release();
            widthWd6Guide = null;
        }
        if (widthWd8Guide != null) {
            widthWd8Guide.release();
            widthWd8Guide = null;
        }
        if (widthWd10Guide != null) {
            widthWd10Guide.release();
            widthWd10Guide = null;
        }
        if (widthWd12Guide != null) {
            widthWd12Guide.release();
            widthWd12Guide = null;
        }
        if (widthWd32Guide != null) {
            widthWd32Guide.release();
            widthWd32Guide = null;
        }
        if (valGuide != null) {
            valGuide.release();
            valGuide = null;
        }
        if (sqrtGuide != null) {
            sqrtGuide.release();
            sqrtGuide = null;
        }
        if (absGuide != null) {
            absGuide.release();
            absGuide = null;
        }
        if (sinGuide != null) {
            sinGuide.release();
            sinGuide = null;
        }
        if (si2Guide != null) {
            si2Guide.release();
            si2Guide = null;
        }
        if (cosGuide != null) {
            cosGuide.release();
            cosGuide = null;
        }
        if (co2Guide != null) {
            co2Guide.release();
            co2Guide = null;
        }
        if (tanGuide != null) {
            tanGuide.release();
            tanGuide = null;
        }
        if (atan2Guide != null) {
            atan2Guide.release();
            atan2Guide = null;
        }
        if (minGuide != null) {
            minGuide.release();
            minGuide = null;
        }
        if (maxGuide != null) {
            maxGuide.release();
            maxGuide = null;
        }
        if (mulDivGuide != null) {
            mulDivGuide.release();
            mulDivGuide = null;
        }
        if (addSubGuide != null) {
            addSubGuide.release();
            addSubGuide = null;
        }
        if (addDivGuide != null) {
            addDivGuide.release();
            addDivGuide = null;
        }
        if (ifElseGuide != null) {
            ifElseGuide.release();
            ifElseGuide = null;
        }
        if (pinGuide != null) {
            pinGuide.release();
            pinGuide = null;
        }
        if (cat2Guide != null) {
            cat2Guide.release();
            cat2Guide = null;
        }
        if (sat2Guide != null) {
            sat2Guide.release();
            sat2Guide = null;
        }
        if (modGuide != null) {
            modGuide.release();
            modGuide = null;
        }
    }

    /**
     * Returns the value of one named guide with the overrides merged in for this call only. No
     * holder is passed, so every guide of the geometry is visible. swapCache relies on the name
     * texts from initGuides, and this method does not call initGuides itself. The scale is not
     * fitted, so the geometry's current scale applies. Guides cached during the evaluation stay
     * dirty on the stored list.
     */
    public static double evaluateGuide(TextBuffer3 guideName, CustomGeometry shape, NodeArray adjustments) {
        ObjectList workspace = swapCache(shape, adjustments);
        double value = evaluateGuideValue(guideName, null, shape);
        restoreCache(shape, workspace);
        return value;
    }

    /**
     * Resolves a name in this order: numeric text, then a built-in constant, then the geometry's
     * guides searched from the end so that a later definition hides an earlier one, then the
     * adjust list from its start. dirty marks a cached value: a clean holder is evaluated once and
     * cached, and a dirty one returns lastValue, which is how overrides and bisection trials take
     * effect. An unknown name gives 0.
     */
    public static double evaluateGuideValue(TextBuffer3 guideName, NamedFormulaHolder guideOverride, CustomGeometry shape) {
        double result = 0.0d;
        if (isNumeric(guideName)) {
            result = guideName.toDouble();
        } else {
            DoubleHolder wrapped = new DoubleHolder(0.0d);
            if (resolveConstant(guideName, shape, wrapped)) {
                result = wrapped.value;
            } else {
                NamedFormulaHolder owner = null;
                if (shape.guides != null) {
                    int itemCount = CurrencySymbols.sizeOf((NodeArray) shape.guides);
                    int searchIndex = itemCount;
                    // Only guides defined before the overriding one are visible to it.
                    if (guideOverride != null) {
                        // Walks back to the override's own position, and the search then begins
                        // just before it; for guides a, b and c with override c, it searches b and
                        // then a. If the override is not in the list, the walk stops at 0 and only
                        // the adjust list is searched.
                        do {
                            itemCount--;
                        } while (guideOverride != (NamedFormulaHolder) CurrencySymbols.itemAtRaw(shape.guides, itemCount) && itemCount > 0);
                        searchIndex = itemCount;
                    }
                    while (true) {
                        if (searchIndex <= 0) {
                            break;
                        }
                        searchIndex--;
                        NamedFormulaHolder candidate = (NamedFormulaHolder) CurrencySymbols.itemAtRaw(shape.guides, searchIndex);
                        if (CurrencySymbols.isSameText(guideName, candidate.name)) {
                            owner = candidate;
                            break;
                        }
                    }
                }
                if (owner == null && shape.adjustValues != null) {
                    int adjCount = CurrencySymbols.sizeOrZero((NodeArray) shape.adjustValues);
                    for (int i = 0; i < adjCount; i++) {
                        NamedFormulaHolder candidate2 = (NamedFormulaHolder) CurrencySymbols.itemAtRaw(shape.adjustValues, i);
                        if (CurrencySymbols.isSameText(guideName, candidate2.name)) {
                            owner = candidate2;
                            break;
                        }
                    }
                }
                if (owner != null) {
                    if (!owner.dirty) {
                        result = evaluateFeatureValue(owner, shape);
                        owner.lastValue = result;
                        owner.dirty = true;
                    } else {
                        result = owner.lastValue;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the text rectangle's edges for the named geometry at the given size, each divided by
     * the fitted scale in the same way as handle positions; the adjustments go straight to getLeft
     * and the other edge getters. It returns false and leaves the four holders untouched when the
     * name is null, no geometry matches, or the geometry has no loaded text rectangle. The flags
     * are cleared even when the rectangle is not loaded.
     */
    public static boolean computeGuideRatios(TextBuffer3 shapeTypeObj, NodeArray adjustments, DoubleHolder outLeft, DoubleHolder outTop, DoubleHolder outRight, DoubleHolder outBottom, double shapeWidth, double shapeHeight) {
        boolean guidesReady = false;
        CustomGeometry shape;
        if (shapeTypeObj != null && (shape = getState(shapeTypeObj)) != null && shape.textRect != null) {
            shape.clearGuideFlags(false);
            CellMargins2 textRect;
            if ((textRect = shape.textRect).loaded) {
                DoubleHolder wrappedWidth = new DoubleHolder(0.0d);
                DoubleHolder wrappedHeight = new DoubleHolder(0.0d);
                double savedScaleX = shape.scaleX;
                double savedScaleY = shape.scaleY;
                scaleToFit(shape, shapeWidth, shapeHeight, wrappedWidth, wrappedHeight);
                outLeft.value = shape.textRect.getLeft(adjustments) / wrappedWidth.value;
                outTop.value = shape.textRect.getTop(adjustments) / wrappedHeight.value;
                outRight.value = shape.textRect.getRight(adjustments) / wrappedWidth.value;
                outBottom.value = shape.textRect.getBottom(adjustments) / wrappedHeight.value;
                guidesReady = true;
                // Restored only after all four edges have been read, because they depend on the
                // fitted scale.
                shape.setScale(savedScaleX, savedScaleY);
            }
        }
        return guidesReady;
    }
}
