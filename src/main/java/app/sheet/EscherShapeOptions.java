/*
 * Reads and writes a list of picture records kept in textBody, and applies shape geometry values
 * to a shape. readRecords fills textBody from the blip store entries of a properties record,
 * choosing a record class by each header's type. serialize writes those records back into one byte
 * array and updates each entry's offset to match. setGeometryName and setNumericProperty write to
 * the shape's parent group records when it has one, else to its XML anchor node. dispose releases
 * textBody.
 */
package app.sheet;

public class EscherShapeOptions extends ShapeIdAllocator {

    /**
     * Created by the constructor and released by dispose; its entry count tells readRecords where
     * to resume, and serialize writes its records in order.
     */
    public PropertyTable textBody = null;
    
    public EscherShapeOptions(){
    	this.textBody = new PropertyTable();
    }


	@Override
	public void dispose() {
		if (this.textBody != null) {
	    	this.textBody.release();
	    	this.textBody = null;
	    }
	}


	public void setFillType(ConnectorShape obj, FillType2 fillType) {
		FillType2 ft = FillType2._ft_empty;
	}


	public void setIntProperty(ConnectorShape right, int value) {

	}


	public void setDoubleProperty(ConnectorShape right, double value) {
	}


	public void setBooleanProperty(ConnectorShape right, boolean b) {

	}


	public void setIntPropertyAlt(ConnectorShape target, int i) {
	}


	public void setDoublePropertyAlt(ConnectorShape target, double value) {


	}


	public void setLineStyle(ConnectorShape target, LineStyle3 ls) {
		LineStyle3 lineStyle = LineStyle3._ls_solid;
	}


	public void setLineOpacity(ConnectorShape target,  double value) {
		
	}


	public void setStartArrow(ConnectorShape target, ArrowType arrowType) {
		ArrowType arrowType2 = ArrowType._as_none;
	}


	public void setAdjustment(ConnectorShape target, double d) {
	}


	public void setOpacity(ConnectorShape target, double d) {
		
	}


	public void setEndArrow(ConnectorShape target, ArrowType arrowType) {
		ArrowType arrowType2 = ArrowType._as_none;
	}


	public void setMarginLeft(ConnectorShape target, double d) {
	}


	public void setMarginTop(ConnectorShape target, double d) {
	}


	public void setText(ConnectorShape target,	BulletParagraph im, RefCountedObject schemaElement) {
	}


	public void setRotation(ConnectorShape target, double d) {

	}


	public void setPosition(ConnectorShape target, double d1, double d2) {

	}


	public void setSize(ConnectorShape target, double d1, double d2) {
		
	}


	public void setScale(ConnectorShape target, double d1, double d2) {
	}


	public void setCropOffset(ConnectorShape target, double sz_x, double sz_y) {
	
	}


	public void setFlipHorizontal(ConnectorShape target, boolean rj) {
	}


	public void setFlipVertical(ConnectorShape target, boolean flag) {
	}


	public void setTextFlow(ConnectorShape target, PlaceholderType document_type) {
		PlaceholderType document_type2 = PlaceholderType._st_other;
	}
	
	public void setConnectorStyle(ConnectorShape target, ConnectorType ct) {
		ConnectorType ct2 = ConnectorType._ct_straight;
	}


	public void setConnectionPoint(ConnectorShape target, double d) {

	}


	public void setApex(ConnectorShape target, double d) {
	}


	public void setRounded(ConnectorShape target, boolean flag) {

	}


	public void setCornerSize(ConnectorShape target, double d) {
	}


	public void setTextBox(ConnectorShape target, boolean b) {

	}


	/**
	 * With a parent group, the preset name is matched against a shape type starting from
	 * msosptNotPrimitive, and the resulting code becomes the group header's instance. With only an
	 * anchor node, the name goes into the prst attribute under p:spPr/a:prstGeom. A shape with
	 * neither is left unchanged.
	 */
	public void setGeometryName(ConnectorShape target, TextBuffer3 prstTxWarp) {
		if (target.parentGroup!=null){
	        ShapeTypeHolder shapeType = new ShapeTypeHolder(ShapeType.msosptNotPrimitive);
	        ShapeUtil.matchPrimitive(prstTxWarp, shapeType);

	        DrawingRecord3 dr = target.parentGroup.shapeData.header;
	        dr.instance = (char)shapeType.shapeType.code;
	        return;
		} else if (target.anchorPoint!=null){
			XmlNode shapeProps = target.anchorPoint.getOrAddChild("p:spPr",false);
			XmlNode geometry = shapeProps.getOrAddChild("a:prstGeom",false);
			TextValue prst = geometry.findAttribute("prst");
			
			// An existing prst attribute has its value replaced; otherwise a new attribute is set.
			if (prst!=null){
			    prst.setValue(prstTxWarp,true,true);
			}else {
				geometry.setAttribute("prst", prstTxWarp);
			}
			XmlNode avLst = geometry.getOrAddChild("a:avLst",false);
		}
		
	    
	}


	/**
	 * With a parent group, the value is converted and stored as a fill option. With only an anchor
	 * node, i and the unconverted d go to writeAdjustmentAt. With neither, nothing is written.
	 */
	public void setNumericProperty(ConnectorShape target, int i, double d) {
		if (target.parentGroup!=null){
		    // Indices 11 and 12 are never written for a parent group.
		    if (11 == i || 12 == i) {
	            return;
		    }
	
		    // computeArrowHandle2 runs before unscaleAdjustment, and each gets the index i and the
		    // value from the step before.
		    d = ChartPartConverter.computeArrowHandle2(target, i, d);
	        d = ChartPartConverter.unscaleAdjustment(target, i, d);
	        	
	        // adjust values are stored in 1/21600 units
	        double fixed_point = d * (double)0x5460 ;    
            // Example: a d of 0.25 after the two steps becomes 0.25 × 21600 = 5400; 0.3334 gives
            // 7201.44, which the int cast at the write truncates to 7201.
            int pos = ChartPartConverter.mapArrowHandleIndex(target, i);
	        
            // Option ids run 327 to 334. Positions 2 to 8 give 326 plus the position, and every
            // other position, 1 included, keeps 327.
            char optionId = 327;
            if (2 == pos) {
            	optionId = 328;
            } else if (3 == pos) {
            	optionId = 329;
            } else if (4 == pos) {
            	optionId = 330;
            } else if (5 == pos) {
            	optionId = 331;
            } else if (6 == pos) {
            	optionId = 332;
            } else if (7 == pos) {
            	optionId = 333;
            } else if (8 == pos) {
            	optionId = 334;
            }
            	
                Bits.setFillProperty(target.parentGroup, optionId, (int)fixed_point);
                return;
    	} else if (target.anchorPoint!=null){
    		ChartPartConverter.writeAdjustmentAt(target.anchorPoint, i, d);
    	}
		
	}


	public void setCharProperty(ConnectorShape target, int i, char handleRefValues) {

	}


	public void setShapeLines(ConnectorShape target, PathShapeType paths) {
		PathShapeType lines = PathShapeType.msoshapeLines;
	}


	public void setShapeBmb(ConnectorShape target, PixelBlock pb) {
	}


	public void setTextAnchor(ConnectorShape target, Fill style) {
		Fill style2 = Fill._etat_top;

	}



	/**
	 * Reads each blip store entry that textBody does not hold yet at its stored offset in data.
	 * addRecord is called once per entry, with null for skipped entries and unknown record types,
	 * so textBody follows blip store order; an entry that is not in data but holds its picture
	 * itself gives that picture. Always returns true.
	 */
	public final boolean readRecords(byte[] data, int arrayOffset, ShapePropertiesRecord self) {
		boolean retVal = true;
		
		// Without a fill record on self there is nothing to read, and textBody is left as it is.
		if (self.fill != null) {
			ByteArrayStream mem = null;
	        // With null data no stream exists, so every entry takes the else branch and only
	        // entries holding their own picture give one.
	        if (data != null) mem = new ByteArrayStream(data, arrayOffset);

	        // One header object is reused for every entry and released after the loop.
	        DrawingRecord3 header = new DrawingRecord3();

	        int size = CurrencySymbols.sizeOrZero((NodeArray)self.fill.children8);
	        // Starting at textBody's current count skips entries already read: with 2 held and 5
	        // in the store, only indices 2 to 4 are visited.
	        for (int i = CurrencySymbols.sizeOf(this.textBody.entries); i < size; i++) {
	        	DrawingChild child = (DrawingChild)CurrencySymbols.elementAt(self.fill.children8, i);
	        	BlipStoreEntryRecord brse = (BlipStoreEntryRecord)child.child;
	        	ShapeRecord5 picture = null;

	        	// only entries with a stored offset, data and a known blip type are read
	            if ((mem != null) &&
	                (brse.offset != 0xffffffff) &&
	                (brse.offset >= 0) &&
	                (brse.offset < data.length) &&
	                (brse.payloadSize != 0) &&
	                (brse.blipType != BlipType.msoblipERROR) &&
	                (brse.blipType != BlipType.msoblipUNKNOWN)){
		            mem.position = brse.offset;
	                header.readFrom(mem);

	                // Each of the seven listed record types selects one record class; any other
	                // type leaves picture null.
	                if (header.recordType == '\uf01a'){
	                	picture =  new ShapeVariantB();                        	
	                } else if (header.recordType == '\uf01b'){
	                	picture =  new ShapeVariantG();
	                } else if (header.recordType == '\uf01c'){ //0xf01c
	                	picture =  new ShapeVariantD();
	                } else if (header.recordType == '\uf01d'){ //0xf01d
	                	picture =  new ShapeVariantC();
	                } else if (header.recordType == '\uf01e'){
	                	picture =  new ShapeVariantE();
	                } else if (header.recordType == '\uf01f'){ //0xf01f
	                	picture = new ShapeVariantA();
	                } else if (header.recordType == '\uf029'){
	                	picture =  new ShapeVariantF();
	                }

	                if (picture != null) {                                
	                    // The header read above is handed over before readBody, and the entry is
	                    // linked as the record's blip so that serialize can later update its
	                    // offset.
	                    picture.setHeader(header);
	                    picture.readBody(mem);
	                    picture.blip = brse;
	                }
	            } else if (brse.blip != null) {
	            	// an entry that holds its picture itself (a picture added since reading)
	            	picture = (ShapeRecord5)brse.blip.retain();
	            }

	            // Runs for each visited index, whether picture is null or not, before the local
	            // reference is released.
	            this.textBody.indexOf(picture);

				if (picture!=null)
					picture.release();
	        }
			if (mem != null) {
				mem.release();
			}
			
			header.release();
		}
		return retVal;
	}   


	/**
	 * Writes the non-null records back to back and sets streamSize to their summed getTotalSize.
	 * Example: records of 100 and 250 bytes give 350 and start offsets 0 and 100. Returns null
	 * with size 0 when there is nothing to write, and null with the computed size when a record
	 * fails to write.
	 */
	public final byte[] serialize(IntHolder streamSize) {
		byte[] data = null;
		streamSize.value = 0;
		
		int length = 0;
		int size = CurrencySymbols.count((NodeArray)this.textBody.entries);
		for (int i = 0; i < size; i++) {
			ShapeRecord5 record = this.textBody.get2(i);
			// Null slots add nothing here and are skipped again when writing.
			if (record!=null){
				length += record.getTotalSize();
			}
		}
		streamSize.value = length;
				
		if (streamSize.value > 0) {
			BufferStream outData = new BufferStream(streamSize.value);
			
			boolean needToRecalcRecordOffsets = true;
			for (int i = 0; i < size; i++) {
				ShapeRecord5 record = this.textBody.get2(i);
				if (record!=null){
					// The position goes into the record's blip entry before writing, so the store
					// points at the new data; each non-null record must therefore have a blip
					// entry.
					record.blip.offset = outData.position;
					// A failed write is remembered, but the remaining records are still written.
					if (!record.writeFields(outData)) {
						needToRecalcRecordOffsets = false;
					}
				}
			}

			if (needToRecalcRecordOffsets) {
				IntHolder writtenBytes = new IntHolder(0);
				byte[] psDocumentStream = outData.toBytes(writtenBytes);

				data = new byte[writtenBytes.value];
				ArrayUtil.copyBytes(data, psDocumentStream, writtenBytes.value);
			}
			outData.release();
		}	
		return data;
	}

}
