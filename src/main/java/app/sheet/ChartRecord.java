/*
 * Holds one shape for a document record through a ShapeBinder (controller) and forwards shape
 * property changes to it. Each setter first checks that the binder's target is a shape kind that
 * has the property. Most setters compare the new value with the target's current one and call the
 * binder only on a change, inside a setTracking bracket that restores the earlier tracking state.
 * The record can also replace itself with a floating object built from its shape, copy itself
 * together with its Word drawing and a copy of its shape, and read or write itself as a 2-byte
 * shape type, a 4-byte length and the shape's data. When reading, the shape is created and
 * attached with setTarget before its data is loaded.
 */
package app.sheet;

public final class ChartRecord extends BaseShapeNode
{
    public ChartRecord()
    {
        controller = null;
        offsetX = 0.0D;
        offsetY = 0.0D;
        // The binder is made with this record as its owner; offsetX and offsetY start at 0, and
        // copyInto carries them over to copies.
        controller = new ShapeBinder(this);
        offsetX = 0.0D;
        offsetY = 0.0D;
    }

    @Override
    public final void dispose()
    {
        // Unhooks the record from its binder, then releases the Word drawing that copyInto may
        // have handed this record.
        controller.detachChild(this);
        if(drawing != null)
            drawing.release();
    }

    public final void setTarget(ShapeNode3 shapeformat)
    {
        // The shape's parent is pointed at this record before the binder takes it; a null shape is
        // passed to the binder as it is.
        if(shapeformat != null)
            shapeformat.parent = this;
        controller.setTarget(shapeformat);
    }

    private double getRotation()
    {
        // Without a target the rotation reads as 0, so setRotation(0) on an empty record makes no
        // binder call.
        double d = 0.0D;
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) != null)
        {
            ShapeNode3 shapeformat1 = shapeformat;
            d = shapeformat.rotation;
        }
        return d;
    }

    public final void setRotation(double d)
    {
        // setTracking returns the previous tracking state, which is restored at the end, so nested
        // setters leave tracking as they found it. Unlike the line and fill setters, this one
        // accepts a target of any kind.
        boolean flag = setTracking(true);
        if(getRotation() != d)
            controller.setRotation(d);
        setTracking(flag);
    }

    public final void setFlipHorizontal(boolean flag)
    {
        boolean flag1 = setTracking(true);
        ShapeNode3 shapeformat;
        // Flipping applies only to ConnectorShape targets; other targets and an empty record are
        // left unchanged.
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            ShapeNode3 shapeformat1 = shapeformat;
            if(shapeformat.flipHorizontal != flag)
                controller.setFlipHorizontal(flag);
        }
        setTracking(flag1);
    }

    public final void setFlipVertical(boolean flag)
    {
        boolean flag1 = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            ShapeNode3 shapeformat1 = shapeformat;
            if(shapeformat.flipVertical != flag)
                controller.setFlipVertical(flag);
        }
        setTracking(flag1);
    }

    public final void setLineVisible(boolean flag)
    {
        boolean flag1 = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            ConnectorShape connector = (ConnectorShape)shapeformat;
            ShapeStyle style = connector.lineStyleOrCreate();
            ShapeStyle selfadvancedeffects1 = style;
            if(style.visible != flag)
                controller.setLineVisible(flag);
        }
        setTracking(flag1);
    }

    private int getLineColor()
    {
        // 255 is returned for a target that is not a connector; for a connector, the style's
        // packed color is what setLineColorRaw compares with.
        int i = 255;
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            ConnectorShape connector = (ConnectorShape)shapeformat;
            ShapeStyle style = connector.lineStyleOrCreate();
            i = style.packColor();
        }
        return i;
    }

    public final void setLineColor(int i)
    {
        boolean flag = setTracking(true);
        // The color goes through Bits.normalizeAlpha before the comparison, so two inputs that
        // normalize to the same value count as no change.
        setLineColorRaw(Bits.normalizeAlpha(i));
        setTracking(flag);
    }

    private void setLineColorRaw(int i)
    {
        // Runs inside the tracking bracket of setLineColor, its only caller here, and does not
        // switch tracking itself.
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
            if(getLineColor() != i)
                controller.setLineColor(i);
    }

    private double getLineWidth()
    {
        // 0 for a target that is not a connector; setLineWidth checks the target type itself
        // before it compares with this value.
        double d = 0.0D;
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            ConnectorShape connector = (ConnectorShape)shapeformat;
            ShapeStyle style = connector.lineStyleOrCreate();
            ShapeStyle selfadvancedeffects1 = style;
            d = style.width;
        }
        return d;
    }

    public final void setLineWidth(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
            if(getLineWidth() != d)
                controller.setLineWidth(d);
        setTracking(flag);
    }

    private LineStyle3 getLineStyle()
    {
        // Solid is the default for targets that are not connectors; setLineStyle compares the enum
        // values by identity.
        LineStyle3 lineStyle = LineStyle3._ls_solid;
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            ConnectorShape connector = (ConnectorShape)shapeformat;
            ShapeStyle style = connector.lineStyleOrCreate();
            ShapeStyle selfadvancedeffects1 = style;
            lineStyle = style.lineStyle;
        }
        return lineStyle;
    }

    public final void setLineStyle(LineStyle3 lineStyle)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
            if(getLineStyle() != lineStyle)
                controller.setLineStyle(lineStyle);
        setTracking(flag);
    }

    private double getLineOpacity()
    {
        // Defaults to fully opaque (1.0); a target that is not a connector, or a null style, also
        // reads as 1.0.
        double d = 1.0D;
        ShapeNode3 shapeformat;
        ConnectorShape connector;
        ShapeStyle style;
        if((shapeformat = controller.target) != null && (shapeformat instanceof ConnectorShape) && (style = (connector = (ConnectorShape)shapeformat).lineStyleOrCreate()) != null)
        {
            ShapeStyle selfadvancedeffects1 = style;
            d = style.opacity;
        }
        return d;
    }

    public final void setLineOpacity(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            // Clamps into 0..1 before the comparison: 1.5 becomes 1.0 and -0.2 becomes 0.0, so an
            // out-of-range value that clamps to the current opacity makes no binder call.
            d = MathUtils.minDouble(MathUtils.maxDouble(d, 0.0D), 1.0D);
            if(getLineOpacity() != d)
                controller.setLineOpacity(d);
        }
        setTracking(flag);
    }

    public final void setOpacity(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            ConnectorShape connector = (ConnectorShape)shapeformat;
            // Clamped as in setLineOpacity. With no fill format, setOffset is always called.
            d = MathUtils.minDouble(MathUtils.maxDouble(d, 0.0D), 1.0D);
            FillFormat fill;
            if((fill = connector.getFill()) == null || fill.getOpacity() != d)
                controller.setOpacity(d);
        }
        setTracking(flag);
    }

    public final void setFillType(FillType2 fillType)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            ConnectorShape connector = (ConnectorShape)shapeformat;
            FillFormat fill;
            // A connector with no fill format always gets the fill type sent; with a fill format,
            // only a different type is sent.
            if((fill = connector.getFill()) != null)
            {
                FillFormat selftextrenderinfo1 = fill;
                if(fill.fillType != fillType)
                    controller.setFillType(fillType);
            } else
            {
                controller.setFillType(fillType);
            }
        }
        setTracking(flag);
    }

    public final void setFillColor(int i)
    {
        // This setter makes no setTracking call, so it runs under whatever tracking state the
        // caller has; a connector with no fill format always gets the color sent.
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape)
        {
            ConnectorShape connector = (ConnectorShape)shapeformat;
            FillFormat fill;
            if((fill = connector.getFill()) == null || fill.unpackColor() != i)
                controller.setFillColor(i);
        }
    }

    public final void setStartArrow(ArrowType arrow)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        // Arrow properties apply only to ConnectorShape2 targets; each arrow setter reads the
        // current value through its getter and forwards only a change.
        if((shapeformat = controller.target) instanceof ConnectorShape2)
            if(((ConnectorShape2)shapeformat).getStartArrow() != arrow)
                controller.setStartArrow(arrow);
        setTracking(flag);
    }

    public final void setStartArrowWidth(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape2)
            if(((ConnectorShape2)shapeformat).getStartArrowWidth() != d)
                controller.setStartArrowWidth(d);
        setTracking(flag);
    }

    public final void setStartArrowLength(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape2)
            if(((ConnectorShape2)shapeformat).getStartArrowLength() != d)
                controller.setStartArrowLength(d);
        setTracking(flag);
    }

    public final void setEndArrow(ArrowType arrow)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape2)
            if(((ConnectorShape2)shapeformat).getEndArrow() != arrow)
                controller.setEndArrow(arrow);
        setTracking(flag);
    }

    public final void setEndArrowWidth(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape2)
            if(((ConnectorShape2)shapeformat).getEndArrowWidth() != d)
                controller.setEndArrowWidth(d);
        setTracking(flag);
    }

    public final void setEndArrowLength(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof ConnectorShape2)
            if(((ConnectorShape2)shapeformat).getEndArrowLength() != d)
                controller.setEndArrowLength(d);
        setTracking(flag);
    }

    public final void setConnectorType(ConnectorType connectorType)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        ConnectorShape2 connector;
        // Connector type and connection point are read from ConnectorShape2 fields and forwarded
        // only when they differ.
        if((shapeformat = controller.target) instanceof ConnectorShape2)
            if((connector = (ConnectorShape2)shapeformat).connectorType != connectorType)
                controller.setConnectorType(connectorType);
        setTracking(flag);
    }

    public final void setConnectionPoint(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        ConnectorShape2 connector;
        if((shapeformat = controller.target) instanceof ConnectorShape2)
            if((connector = (ConnectorShape2)shapeformat).adjustment != d)
                controller.setConnectionPoint(d);
        setTracking(flag);
    }

    public final void setApex(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        TriangleShape triangle;
        // For a triangle, the apex value is first written to the shape itself and then sent to the
        // binder, both only when it differs from apexPosition.
        if((shapeformat = controller.target) instanceof TriangleShape)
            if((triangle = (TriangleShape)shapeformat).apexPosition != d)
            {
                triangle.setApexValue(d);
                controller.setApex(d);
            }
        setTracking(flag);
    }

    public final void setRoundedCorners(boolean flag)
    {
        boolean flag1 = setTracking(true);
        ShapeNode3 shapeformat;
        RoundRectShape roundRect;
        // Rounded corners, corner radius and the text box flag apply only to RoundRectShape
        // targets.
        if((shapeformat = controller.target) instanceof RoundRectShape)
            if((roundRect = (RoundRectShape)shapeformat).rounded != flag)
                controller.setRoundedCorners(flag);
        setTracking(flag1);
    }

    public final void setCornerRadius(double d)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) instanceof RoundRectShape)
            if(((RoundRectShape)shapeformat).getCornerSize() != d)
                controller.setCornerRadius(d);
        setTracking(flag);
    }

    public final void setTextBox(boolean flag)
    {
        boolean flag1 = setTracking(true);
        ShapeNode3 shapeformat;
        RoundRectShape roundRect;
        if((shapeformat = controller.target) instanceof RoundRectShape)
            if((roundRect = (RoundRectShape)shapeformat).textBox != flag)
                controller.setTextBox(flag);
        setTracking(flag1);
    }

    public final void setText(BulletParagraph text)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        // Text goes only to connector targets that are not pictures. It is forwarded without
        // comparing it to the current text, so every such call reaches the binder;
        // setTextAlignment works the same way.
        if(!((shapeformat = controller.target) instanceof PictureShape) && (shapeformat instanceof ConnectorShape))
            controller.setText(text);
        setTracking(flag);
    }

    public final void setTextAlignment(Fill alignment)
    {
        boolean flag = setTracking(true);
        ShapeNode3 shapeformat;
        if(!((shapeformat = controller.target) instanceof PictureShape) && (shapeformat instanceof ConnectorShape))
            controller.setTextAlignment(alignment);
        setTracking(flag);
    }

    private void removeFromDocument()
    {
        DocumentEditor documenteditor;
        // setEnabled returns the editor's previous state, which is restored at the end. When
        // lineStyle is enabled, a DeleteImageCommand for this record is added before the removal.
        // lineStyle is then switched off while ensureChildren removes the record, and afterwards
        // it is put back to its earlier state.
        boolean flag = (documenteditor = findRoot()).setEnabled(true);
        if(documenteditor.lineStyle.enabled)
        {
            DeleteImageCommand edeleteshapehistoryobject;
            documenteditor.lineStyle.addShape((ObjectHandler)(edeleteshapehistoryobject = new DeleteImageCommand(documenteditor, this)));
        }
        boolean flag1 = documenteditor.lineStyle.setEnabled(false);
        ensureChildren();
        documenteditor.lineStyle.setEnabled(flag1);
        documenteditor.setEnabled(flag);
    }

    public final void ensureChildren()
    {
        // Needs the record to be in a tree: findRoot must give an editor whose document then
        // removes this record.
        DocumentEditor documenteditor;
        (documenteditor = findRoot()).document.removeShape(this);
    }

    public final ShapeNode2 convertToFloatingImage(double d, double d1)
    {
        DocumentEditor documenteditor;
        // The editor is enabled for the conversion and its earlier state restored afterwards. When
        // lineStyle is enabled, the work between beginBatch and endBatch forms one batch labelled
        // with the conversion's name. The returned node is null when buildImage built nothing.
        boolean flag = (documenteditor = findRoot()).setEnabled(true);
        if(documenteditor.lineStyle.enabled)
            documenteditor.lineStyle.beginBatch();
        ShapeNode2 selftext = buildImage(d, d1);
        documenteditor.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Convert to Floating Image")));
        documenteditor.setEnabled(flag);
        return selftext;
    }

    // Replaces this inline shape with a floating object built from it
    private ShapeNode2 buildImage(double d, double d1)
    {
        DocumentEditor documenteditor = findRoot();
        Cursor dnfilerecordcursor;
        (dnfilerecordcursor = newCursor(0, false)).moveToBlockStart();
        ShapeNode3 shapeformat;
        // The shape is retained across removeFromDocument so its image, type and formatting can
        // still be read; it is released at the end.
        if((shapeformat = controller.target) != null)
            shapeformat.retain();
        ShapeNode2 selftext = null;
        removeFromDocument();
        int copyMask = 0;
        // Pictures become a floating image made from their image data; other shapes, except
        // ShapeBase2 and CompositeNode targets, become a floating shape of the same type. For
        // those two kinds, or an empty record, the record is still removed and null is returned.
        // copyMask is passed to applyChanges and stays 0 when nothing is built.
        if(shapeformat instanceof PictureShape)
        {
            selftext = documenteditor.insertTimed(dnfilerecordcursor, d, d1, ((PictureShape)shapeformat).image);
            copyMask = -644;
        } else
        if(!(shapeformat instanceof ShapeBase2) && !(shapeformat instanceof CompositeNode))
        {
            // The record keeps the size of its inline shape (offsetX by offsetY inches).
            selftext = documenteditor.insertShape(ShapeNode3.getShapeType(shapeformat), dnfilerecordcursor, d, d1, offsetX, offsetY);
            copyMask = -516;
        }
        // The new object's content takes the old connector's settings through applyChanges, under
        // the mask of the branch taken.
        if(shapeformat instanceof ConnectorShape)
            if(selftext != null)
            {
                ShapeNode2 selftext1 = selftext;
                FloatingObject selfshapeaddinfo;
                ConnectorShape connector;
                (connector = (ConnectorShape)(selfshapeaddinfo = selftext.textInfo).getContent()).applyChanges((ConnectorShape)shapeformat, copyMask);
            }
        if(dnfilerecordcursor != null)
            dnfilerecordcursor.release();
        if(shapeformat != null)
            shapeformat.release();
        return selftext;
    }

    @Override
    public final DocNode newInstance()
    {
        // Gives an empty record with a fresh binder, no target and zero offsets.
        return new ChartRecord();
    }

    // The width of the held shape in inches, 0 without a shape
    public final double getWidth()
    {
        return controller.target != null ? controller.target.getWidth() : 0.0D;
    }

    // The height of the held shape in inches, 0 without a shape
    public final double getHeight()
    {
        return controller.target != null ? controller.target.getHeight() : 0.0D;
    }

    @Override
    public final void copyInto(DocNode worksheetrecord, ViewOptions options)
    {
        // The base class copies its part first; the casts below require the target to be a
        // ChartRecord.
        super.copyInto(worksheetrecord, options);
        // A copy taken out of the tree keeps the record's Word drawing, for buildLayout.
        DocumentEditor documenteditor = findRoot();
        ((ChartRecord)worksheetrecord).drawing = documenteditor != null ? documenteditor.document.takeWordDrawing(startPosition())
                : (XmlNode)(drawing == null ? null : drawing.retain());
        // The copy keeps the size that its line gives it.
        ((ChartRecord)worksheetrecord).offsetX = offsetX;
        ((ChartRecord)worksheetrecord).offsetY = offsetY;
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) != null)
        {
            // The shape is copied with the new record as its owner. The local reference from
            // wrapInNewNode is released once setTarget has passed the copy to the new record, and
            // a null copy leaves the new record empty.
            ShapeNode3 shapeformat1 = shapeformat.wrapInNewNode(worksheetrecord);
            ((ChartRecord)worksheetrecord).setTarget(shapeformat1);
            if(shapeformat1 != null)
                shapeformat1.release();
        }
    }

    @Override
    public final void buildLayout(Cursor dnfilerecordcursor, RefCountedObject refcountedobject)
    {
        // The record is in the tree already: only its Word paragraph takes its drawing back, and
        // the package its picture, which left with the drawing.
        if(drawing != null)
        {
            DocumentEditor documenteditor = findRoot();
            documenteditor.document.putWordDrawing(dnfilerecordcursor.getAbsoluteOffset(), drawing);
            if(controller.target instanceof PictureShape)
                ((ListOverrideHolder)documenteditor.effect).paragraphList.embedImage(drawing, ((PictureShape)controller.target).image);
        }
        // The caller's reference to refcountedobject is released here whether or not a drawing was
        // put back.
        if(refcountedobject != null)
            refcountedobject.release();
    }

    // Size = parent + shape type field (2 bytes) + object length field (4 bytes) + shape data
    @Override
    public final int getSize(LinkedSource linkedsource)
    {
        // Must match what writeTo emits: for a shape whose getRecordSize is 40, the record adds 2
        // + 4 + 40 = 46 bytes to the base size; without a shape it adds 6.
        int i = super.getSize(linkedsource);
        i += 2;
        i += 4;
        ShapeNode3 shapeformat;
        if((shapeformat = controller.target) != null)
            i += shapeformat.getRecordSize();
        return i;
    }

    // Parse shape record: read shape type, create the shape, then load its data
    @Override
    public final void readFrom(byte abyte0[], IntHolder widthptr, LinkedSource linkedsource)
    {
        super.readFrom(abyte0, widthptr, linkedsource);
        IntHolder widthptr1 = widthptr;
        // The shape type is a little-endian 16-bit value: the bytes 0x14 0x00 give 20.
        int c = abyte0[widthptr.value] & 0xff;
        IntHolder widthptr2 = widthptr;
        ShapeType2 emsoshapetype = ShapeType2.fromValue((char)(c + ((abyte0[widthptr.value + 1] & 0xff) << 8)));
        if(widthptr != null)
        {
            IntHolder widthptr3 = widthptr;
            int i = widthptr.value + 2;
            IntHolder widthptr4 = widthptr;
            widthptr.value = i;
        }
        // The shape is created from the type and its preset geometry with this record as its
        // owner, then attached through setTarget before its data is read.
        ConnectorShape connector = (ConnectorShape)ShapeNode3.createShape(emsoshapetype, ChartPartConverter.presetGeometry(emsoshapetype), this);
        setTarget(connector);
        IntHolder widthptr5 = widthptr;
        // The data length is a little-endian 32-bit value: the bytes 0x10 0x00 0x00 0x00 give 16.
        int j = abyte0[widthptr.value] & 0xff;
        IntHolder widthptr6 = widthptr;
        int k = j + ((abyte0[widthptr.value + 1] & 0xff) << 8);
        IntHolder widthptr7 = widthptr;
        int l = k + ((abyte0[widthptr.value + 2] & 0xff) << 16);
        IntHolder widthptr8 = widthptr;
        l += (abyte0[widthptr.value + 3] & 0xff) << 24;
        if(widthptr != null)
        {
            IntHolder widthptr9 = widthptr;
            int i1 = widthptr.value + 4;
            IntHolder widthptr10 = widthptr;
            widthptr.value = i1;
        }
        // The length is clamped to the bytes left in the array: a length of 500 with 120 bytes
        // left reads 120, and a value with the top bit set, which is negative as an int, reads 0.
        int remaining = Math.max(0, abyte0.length - widthptr.value);
        if(l < 0)
            l = 0;
        else
        if(l > remaining)
            l = remaining;
        if(connector != null)
        {
            IntHolder widthptr11 = widthptr;
            // The stream is given the clamped slice that starts at the cursor.
            ByteArrayStream stream = new ByteArrayStream(abyte0, widthptr.value, l, false);
            connector.readFrom(stream, null);
            stream.release();
        }
        // The cursor moves by the clamped length, whatever the connector consumed, so the next
        // field starts right after the declared data.
        if(widthptr != null)
        {
            IntHolder widthptr12 = widthptr;
            int j1 = widthptr.value + l;
            IntHolder widthptr13 = widthptr;
            widthptr.value = j1;
        }
        // Drops the reference that createShape returned, after setTarget has attached the shape.
        if(connector != null)
            connector.release();
    }

    @Override
    public final void writeTo(byte abyte0[], IntHolder widthptr, LinkedSource linkedsource)
    {
        super.writeTo(abyte0, widthptr, linkedsource);
        ShapeNode3 shapeformat;
        // The type is written even when there is no target; the length field is then 0 and no
        // shape data follows.
        ShapeType2 emsoshapetype = ShapeNode3.getShapeType(shapeformat = controller.target);
        IntHolder widthptr1 = widthptr;
        // Written low byte first, the order in which readFrom reads it.
        abyte0[widthptr.value] = (byte)emsoshapetype.code;
        IntHolder widthptr2 = widthptr;
        abyte0[widthptr.value + 1] = (byte)((short)emsoshapetype.code >>> 8 & 0xff);
        if(widthptr != null)
        {
            IntHolder widthptr3 = widthptr;
            int i = widthptr.value + 2;
            IntHolder widthptr4 = widthptr;
            widthptr.value = i;
        }
        // The length field holds getRecordSize, the same figure getSize counts, while the cursor
        // below moves by the number of bytes actually produced.
        int j = shapeformat != null ? shapeformat.getRecordSize() : 0;
        IntHolder widthptr5 = widthptr;
        abyte0[widthptr.value] = (byte)j;
        IntHolder widthptr6 = widthptr;
        abyte0[widthptr.value + 1] = (byte)(j >>> 8 & 0xff);
        IntHolder widthptr7 = widthptr;
        abyte0[widthptr.value + 2] = (byte)(j >>> 16 & 0xff);
        IntHolder widthptr8 = widthptr;
        abyte0[widthptr.value + 3] = (byte)((j & 0xff000000) >> 24);
        if(widthptr != null)
        {
            IntHolder widthptr9 = widthptr;
            int k = widthptr.value + 4;
            IntHolder widthptr10 = widthptr;
            widthptr.value = k;
        }
        // The shape's data is produced into a buffer sized j by checkCompatible, then copied out;
        // intholder receives the byte count from toBytes.
        BufferStream buffer = new BufferStream(j);
        if(shapeformat != null)
            shapeformat.checkCompatible(buffer, linkedsource);
        IntHolder intholder = new IntHolder(0);
        byte abyte1[] = buffer.toBytes(intholder);
        IntHolder widthptr11 = widthptr;
        int i1 = widthptr.value;
        ArrayUtil.copyBytesAt(abyte0, i1, abyte1, 0, intholder.value);
        if(widthptr != null)
        {
            IntHolder widthptr12 = widthptr;
            int j1 = widthptr.value + intholder.value;
            IntHolder widthptr13 = widthptr;
            widthptr.value = j1;
        }
        buffer.release();
    }

    /**
     * The binder that holds the record's shape; every property change and every target lookup goes
     * through it.
     */
    public ShapeBinder controller;
    /**
     * The inline size in inches (offsetX wide, offsetY high), which buildImage gives a new
     * floating shape and copyInto copies.
     */
    public double offsetX;
    public double offsetY;
    /**
     * A shape put in line from floating: where it floated (inches from its anchor's column and
     * paragraph) and its z-order, for floating it again there; 0 when it never floated.
     */
    public double floatingLeft;
    public double floatingTop;
    public int zOrder;
    /** In a document read from Word XML, the drawing there of a copy taken out of the tree. */
    private XmlNode drawing;
}
