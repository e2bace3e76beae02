package app.sheet;

/**
 * Maps adjust handles of registered custom geometries to normalized positions and back, writing
 * the adjust values into the guides. Each method that calls scaleToFit saves scaleX and scaleY
 * first and restores them with setScale before returning, because scaleToFit changes the shared
 * geometry.
 */
public final class
ConstraintSolver
	extends BaseRenderer
{
	/**
	 * Names that typeOf compares and mergeOverrides uses to rebuild guide names. typeOf calls
	 * initGuides before reading them.
	 */
	private static TextBuffer3 adjustGuide;
	private static TextBuffer3 hFlipGuide;
	private static TextBuffer3 type12Ref;

	private static TextBuffer3 propZero;
	private static TextBuffer3 leftGuide;
	private static TextBuffer3 bottomGuide;
	private static TextBuffer3 propViewHeight;
	private static TextBuffer3 heightGuide;
	private static TextBuffer3 propFullHeight;
	private static TextBuffer3 hCenterGuide;
	private static TextBuffer3 propDiagonal;
	private static TextBuffer3 longSideGuide;
	private static TextBuffer3 propHalfWidth;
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
	private static TextBuffer3 propDiagonalHalf;
	private static TextBuffer3 propDiagonalQuarter;
	private static TextBuffer3 propDiagonalSixth;
	private static TextBuffer3 propDiagonalEighth;
	private static TextBuffer3 propDiagonalSixteenth;
	private static TextBuffer3 propDiagonalThirtySecond;
	private static TextBuffer3 propHeightHalf;
	private static TextBuffer3 propHeightQuarter;
	private static TextBuffer3 propHeightFifth;
	private static TextBuffer3 propHeightSixth;
	private static TextBuffer3 propHeightEighth;
	private static TextBuffer3 propHeightTenth;
	private static TextBuffer3 propHeightTwelfth;
	private static TextBuffer3 propHeightThirtySecond;
	private static TextBuffer3 propScaleP;
	private static TextBuffer3 propScaleQ;
	private static TextBuffer3 propBearingCos;
	private static TextBuffer3 propBearingSin;
	private static TextBuffer3 propBearingTan;
	private static TextBuffer3 cosGuide;
	private static TextBuffer3 cosHalfGuide;
	private static TextBuffer3 propBearingHypot;
	private static TextBuffer3 atan2Guide;
	private static TextBuffer3 minGuide;
	private static TextBuffer3 maxGuide;
	private static TextBuffer3 mulDivGuide;
	private static TextBuffer3 addSubGuide;
	private static TextBuffer3 addDivGuide;
	private static TextBuffer3 ifElseGuide;
	private static TextBuffer3 pinGuide;
	private static TextBuffer3 cat2Guide;
	private static TextBuffer3 propProductSin;
	private static TextBuffer3 modGuide;

	/**
	 * Returns the flags stored on the named geometry, or 0 when no geometry is registered under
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
			result = cg.flags;
		}
		return result;
	}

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

	public static ObjectList
	getAdjusted(TextBuffer3 localState)
	{
		ObjectList result;
		result = resolveBounds(localState);
		return result;
	}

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
				,(double)reference_width,(double)reference_height,true);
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

		// Clears all guide flags and loads the guide names before the overrides are merged in, so
		// the snapshot sees only the new values.
		if(null != (cg = getState(localState)))
		{
			cg.clearGuideFlags(true);
			initGuides();

			ObjectList custom;
			custom = swapCache(cg,adjustValues);

			result = buildSnapshot(cg
				,(double)reference_width,(double)reference_height,false);

			// Must run after buildSnapshot. It drops the merged list and puts the geometry's own
			// list back.
			restoreCache(cg,custom);
		}
		return result;
	}

	private static ObjectList
	swapCache(CustomGeometry cg
		,NodeArray adjustValues
	) {
		ObjectList result;
		result = null;

		// Swaps only when both lists exist. The returned original is null otherwise, and
		// restoreCache then leaves the geometry alone.
		if((null != adjustValues) && (null != cg.adjustValues))
		{
			result = cg.adjustValues;
			cg.adjustValues = mergeOverrides(cg,result,adjustValues);
		}
		return result;
	}

	private static void
	restoreCache(CustomGeometry cg
		,ObjectList aval
	) {
		// A null aval means swapCache changed nothing, so the current list is not released.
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
				,(double)reference_width,(double)reference_height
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
		if(null != (cg = GeometryRegistry.getByIndex(segment.index)))
		{
			result = computeSegment(cg.pathName
				,segment.vertex.index,segment.geometry
				,(double)reference_width
				,(double)reference_height
			);
		}
		return result;
	}

	/**
	 * Returns 11 for the hFlipGuide name and 12 for the type12Ref name. Otherwise it returns the
	 * number in the last three characters of the name. This must stay the inverse of the naming in
	 * mergeOverrides.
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
				,(double)reference_width
				,(double)reference_height
			);
		}
		return result;
	}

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

			Part part;
			part = null;

			p = (part = Bits.getPart(name,false)).standaloneAttr;

			cg = newViewport(p);
			// flags holds the geometry's position in this list.
			cg.flags = i;
			CurrencySymbols.addItem(result,cg,false);

			if(null != part)
			{
				part.release();
				part = null;
			}

			i++;
		}

		CurrencySymbols.releaseAll(name_list);
		if(null != name_list)
		{
			name_list.release();
			name_list = null;
		}
		return result;
	}

	/**
	 * Returns null unless some handle's kind equals ptidx. If several match, the last one wins.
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
						,(double)reference_width,(double)reference_height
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
						NamedFormulaHolder kv;
						kv = null;
						kv = (NamedFormulaHolder)CurrencySymbols.itemAt(cg.adjustValues,j);
						int idx;
						idx = typeOf(kv.name);
						int k;
						k = 0;

						int endk;
						endk = CurrencySymbols.sizeOrZero(adjustValues);

						while(k < endk)
						{
							ValueAdjustment debug_i;
							debug_i = (ValueAdjustment)CurrencySymbols.itemAt(adjustValues,k);
							// Only the first adjustment with a matching index is used, because of
							// the break below. The value is clamped to the handle's limits when
							// the guide is its x or angle guide.
							if(debug_i.index == idx)
							{
								kv.dirty = true;
								kv.lastValue = debug_i.value;
								if((null != xGuide)
									&& (CurrencySymbols.isSameText(xGuide.name,kv.name))
								) {
									if(pt.getMinFirst() > debug_i.value)
									{
										kv.lastValue = pt.getMinFirst();
									}
									else if(pt.getMaxFirst() < debug_i.value)
									{
										kv.lastValue = pt.getMaxFirst();
									}
								}
								else if((null != yGuide)
									&& (CurrencySymbols.isSameText(yGuide.name,kv.name))
								) {
									if(pt.getMinSecond() > debug_i.value)
									{
										kv.lastValue = pt.getMinSecond();
									}
									else if(pt.getMaxSecond() < debug_i.value)
									{
										kv.lastValue = pt.getMaxSecond();
									}
								}
								break;
							}
							k++;
						}
						j++;
					}

					result = new Vertex(ptidx);
					// Converts from the geometry's scaled space to normalized space, the inverse
					// of the multiply in relaxSegment. For rx = 1 and ry = 0.5, a posY of 0.25
					// gives y = 0.5.
					result.x = pt.getPosX() / p.value;
					result.y = pt.getPosY() / q.value;

					cg.setScale(rx,ry);
				}
				i++;
			}
		}
		return result;
	}

	/**
	 * Given a dragged vertex, finds the adjust values that would put the handle there. It returns
	 * one entry for each guide the handle has, and an empty list when the geometry has no handles.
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
				,(double)reference_width,(double)reference_height
				,p,q);

			// Back into the scaled space the guide formulas use. For q = 0.5, y = 0.5 becomes
			// 0.25.
			x *= p.value;
			y *= q.value;

			cg.clearGuideFlags(false);

			int i;
			i = 0;

			int endi;
			endi = CurrencySymbols.sizeOrZero(cg.adjustHandles);

			while(i < endi)
			{
				Guide mv;
				mv = null;
				mv = (Guide)CurrencySymbols.itemAt(cg.adjustHandles,i);

				if(mv.kind == ptidx)
				{
					int j;
					j = 0;

					int endj;
					endj = CurrencySymbols.sizeOrZero(cg.adjustValues);

					while(j < endj)
					{
						NamedFormulaHolder kv;
						kv = null;
						kv = (NamedFormulaHolder)CurrencySymbols.itemAt(cg.adjustValues,j);

						int idx;
						idx = typeOf(kv.name);

						int k;
						k = 0;
						int endk;
						endk = CurrencySymbols.sizeOrZero(adjustValues);

						while(k < endk)
						{
							ValueAdjustment val;
							val = null;
							val = (ValueAdjustment)CurrencySymbols.itemAt(adjustValues,k);
							// Adjustments whose index equals the dragged handle's kind are
							// skipped. Those values are solved below instead of fixed.
							if((null != val) && (val.index != ptidx))
							{
								if(val.index == idx)
								{
									kv.lastValue = val.value;
									kv.dirty = true;
									break;
								}
							}
							k++;
						}
						j++;
					}

					NamedFormulaHolder xGuide;
					xGuide = null;

					xGuide = mv.getRefShape();

					double minFirst;
					minFirst = mv.getMinFirst();

					double maxFirst;
					maxFirst = mv.getMaxFirst();

					NamedFormulaHolder yGuide;
					yGuide = null;

					yGuide = mv.getAngleRefShape();

					double minSecond;
					minSecond = mv.getMinSecond();

					double maxSecond;
					maxSecond = mv.getMaxSecond();

					if(mv instanceof LinearGuide)
					{
						if(null != xGuide)
						{
							int xIndex;
							xIndex = typeOf(xGuide.name);
							double px;
							px = searchCrossing(x,xGuide,minFirst,maxFirst,mv,cg);

							CurrencySymbols.addItem(result
								,new ValueAdjustment(xIndex,px),false);
						}
						if(null != yGuide)
						{
							int yIndex;
							yIndex = typeOf(yGuide.name);
							double py;
							py = searchCrossingVertical(y,yGuide,minSecond,maxSecond,mv,cg);

							CurrencySymbols.addItem(result
								,new ValueAdjustment(yIndex,py),false);
						}
					}
					else if(mv instanceof RadialGuide)
					{
						if(null != xGuide)
						{
							int rIndex;
							rIndex = typeOf(xGuide.name);
							double px;
							px = clampByLimit(x,y,xGuide,minFirst,maxFirst,(RadialGuide)mv,cg);

							CurrencySymbols.addItem(result
								,new ValueAdjustment(rIndex,px),false);
						}
						if(null != yGuide)
						{
							int aIndex;
							aIndex = typeOf(yGuide.name);
							double py;
							py = clampByLimit(x,y,yGuide,minSecond,maxSecond,(RadialGuide)mv,cg);

							CurrencySymbols.addItem(result
								,new ValueAdjustment(aIndex,py),false);
						}
					}
					// Only the first handle with the matching kind is solved.
					break;
				}
				i++;
			}

			cg.setScale(rx,ry);
		}
		return result;
	}

	/**
	 * Collects the current x and angle values of every handle, each stored at the list position
	 * equal to its typeOf index. A dirty value wins over the first formula term, which is used
	 * only when numeric.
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
					if((!CurrencySymbols.isNullOrEmpty(xGuide.formula.terms))
						&& (isNumeric(
							(val0 = (TextBuffer3)CurrencySymbols.itemAt(xGuide.formula.terms,0))))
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
					if((!CurrencySymbols.isNullOrEmpty(yGuide.formula.terms))
						&& (isNumeric(
							(val0 = (TextBuffer3)CurrencySymbols.itemAt(yGuide.formula.terms,0))))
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

		// The hFlip and type12 values are added only when at least one handle value was found.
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
					NamedFormulaHolder kv;
					kv = null;

					kv = (NamedFormulaHolder)CurrencySymbols.itemAt(cg.adjustValues,i2);

					if((CurrencySymbols.isSameText(kv.name,ConstraintSolver.type12Ref))
						|| (CurrencySymbols.isSameText(kv.name,ConstraintSolver.hFlipGuide))
					) {
						TextBuffer3 d2;
						d2 = (TextBuffer3)CurrencySymbols.itemAt(kv.formula.terms,0);

						if(isNumeric(d2))
						{
							int idx;
							idx = typeOf(kv.name);

							double val;
							val = d2.toDouble();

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
	 * Builds one PathSegment per handle, holding the geometry index, its normalized position and
	 * up to two values (x guide first, then angle guide). full selects whether clearGuideFlags is
	 * called with true or false.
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
			idx = getIndex(cg.pathName);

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
				,(double)reference_width,(double)reference_height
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

				Vertex lh;
				lh = new Vertex(ptidx);
				lh.x = pt.getPosX() / p.value;
				lh.y = pt.getPosY() / q.value;

				ObjectList geom;
				geom = CurrencySymbols.newEmptyList();

				NamedFormulaHolder rx0;
				rx0 = pt.getRefShape();

				if(null != rx0)
				{
					CurrencySymbols.addItem(geom,toValue(rx0),false);
				}

				rx0 = pt.getAngleRefShape();

				if(null != rx0)
				{
					CurrencySymbols.addItem(geom,toValue(rx0),false);
				}
				CurrencySymbols.addItem(result,new PathSegment(idx,lh,geom),false);

				lh.release();
				lh = null;

				if(null != geom)
				{
					geom.release();
					geom = null;
				}

				i++;
			}

			cg.setScale(rx,ry);
		}
		return result;
	}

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
			,(double)reference_width,(double)reference_height
			,p,q
		);

		ObjectList cache;
		cache = cg.adjustValues;

		ObjectList custom;
		custom = null;

		// An empty or null override list leaves the geometry's own values in use.
		if((null != adjustValues) && (0 < CurrencySymbols.sizeOf(adjustValues)))
		{
			if(null != cache)
			{
				custom = mergeOverrides(cg,cache,adjustValues);
				cg.adjustValues = custom;
			}
		}
		result = buildPathFromViewport(cg);
		// The original list is put back before the merged one is released, so the geometry never
		// keeps a released list.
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
	 * Scales the longer reference side to 1 and the shorter one proportionally. For example, 200 x
	 * 100 gives rx = 1, ry = 0.5, and 100 x 400 gives rx = 0.25, ry = 1. A zero side gives 0 for
	 * that axis.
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
	 * Returns null when the value is neither dirty nor has a numeric first term.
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

			if(isNumeric((v = (TextBuffer3)CurrencySymbols.itemAt(val.formula.terms,0))))
			{
				double num;
				num = v.toDouble();
				result = new ValueAdjustment(idx,num);
			}
		}
		return result;
	}

	/**
	 * Returns dirty guides built from the overrides, in override order, followed by the entries of
	 * kvlist whose names no override replaced. Names are index 0 → adjustGuide, below 11 →
	 * adjustGuide plus formatIntPair(index, 0), 11 → hFlipGuide, 12 → type12Ref. Any other index
	 * gets an empty name.
	 */
	private static ObjectList
	mergeOverrides(CustomGeometry cg
		,ObjectList kvlist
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
			ValueAdjustment va;
			va = (ValueAdjustment)CurrencySymbols.itemAt(adjustValues,i);

			if(null != va)
			{
				TextBuilder sb; 
				sb = CurrencySymbols.newEmptyBuilder();

				if(0 ==  va.index)
				{
					CurrencySymbols.appendNonNull(sb,ConstraintSolver.adjustGuide);
				}
				else if(11 >  va.index)
				{
					TextBuffer3 s;
					s = null;

					CurrencySymbols.appendNonNull(sb,ConstraintSolver.adjustGuide);

					s = CurrencySymbols.formatIntPair(va.index,0);
					CurrencySymbols.appendNonNull(sb,s);

					if(null != s)
					{
						s.release();
						s = null;
					}
				}
				else if(11 ==  va.index)
				{
					CurrencySymbols.appendNonNull(sb,ConstraintSolver.hFlipGuide);
				}
				else if(12 ==  va.index)
				{
					CurrencySymbols.appendNonNull(sb,ConstraintSolver.type12Ref);
				}

				NamedFormulaHolder kv;
				kv = new NamedFormulaHolder(cg);

				kv.name = sb;
				kv.dirty = true;
				kv.lastValue = va.value;

				CurrencySymbols.addItem(result,kv,false);
			}
			i++;
		}

		// Keeps the old entries only when kvlist holds more names than there are overrides. If the
		// counts are equal, the override list is returned alone.
		if(CurrencySymbols.sizeOf(kvlist) >  CurrencySymbols.sizeOf(result))
		{
			int i2;
			i2 = 0;

			int endi2;
			endi2 = CurrencySymbols.sizeOrZero(kvlist);

			while(i2 < endi2)
			{
				boolean found;
				found = false;

				NamedFormulaHolder guide;
				guide = (NamedFormulaHolder)CurrencySymbols.itemAt(kvlist,i2);

				int j;
				j = 0;
				int endj;
				endj = CurrencySymbols.sizeOrZero(result);

				while(j < endj)
				{
					NamedFormulaHolder kv;
					kv = (NamedFormulaHolder)CurrencySymbols.itemAt(result,j);
					if(CurrencySymbols.isSameText(guide.name,kv.name))
					{
						found = true;
						break;
					}
					j++;
				}
				if(!found)
				{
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
		result = minFactor;

		// Flags are cleared before each getPosX so the position is recomputed with the newly set
		// lastValue.
		cg.clearGuideFlags(false);

		factor.dirty = true;
		factor.lastValue = minFactor;

		double rmin;
		rmin = mv.getPosX();

		cg.clearGuideFlags(false);

		factor.dirty = true;
		factor.lastValue = maxFactor;

		double rmax;
		rmax = mv.getPosX();

		boolean near;
		near = true;
		double swap;

		// near is true when the x position grows with the factor. When it shrinks, the bounds are
		// swapped and the search direction flips.
		if(rmin > rmax)
		{
			near = false;

			swap = rmin;
			rmin = rmax;
			rmax = swap;
		}

		// A target outside the reachable range returns the limit whose position lies nearest x.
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

			while(true)
			{
				double before;
				before = pivot;

				cg.clearGuideFlags(false);

				// For limits 0 and 50000, the first pivot is 25000 and the next is 12500 or 37500.
				pivot = min_factor + (max_factor - min_factor) / 2.0;
				factor.dirty = true;
				factor.lastValue = pivot;

				double rx;
				rx = mv.getPosX();

				// Stops when halving no longer changes the pivot, so the loop ends even if x is
				// never met to 4 digits.
				if(( before ==  pivot)
					|| (0 == CurrencySymbols.compareDoublesToDigits(rx,x,4))
				) {
					result = pivot;
					break;
				}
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

		// The factor is left dirty with the last value tried. The caller's flags are cleared so
		// later reads recompute.
		cg.clearGuideFlags(false);
		return result;
	}
}
