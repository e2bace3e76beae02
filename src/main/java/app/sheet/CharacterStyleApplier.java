/*
 * Routes each shape property change to whatever owns the shape: a FloatingObject parent, a
 * ChartRecord parent, or else the shape's parent group. Every setter tests those targets in that
 * fixed order and stops at the first match, so a shape whose parent is a floating object or chart
 * record never reaches its group even when parentGroup is set; when nothing matches, the call does
 * nothing. Floating objects and chart records get their own setters, while group updates go
 * through static EscherUtil, ShapeUtil and ChartPartConverter helpers. The onBegin, onChild and
 * onEnd hooks give the container being built a fresh anchor, textbox and client-data record, and
 * createChild supplies its child items.
 */
package app.sheet;

/////////////////////////////////////////////////////////////////////////////////
/**
 * Passes shape property changes on to the shape's floating object, chart
 * record or shape group.
 */
/////////////////////////////////////////////////////////////////////////////////
public final class CharacterStyleApplier extends EscherShapeOptions
{
    /** The pictures that the document's drawings refer to, or null. */
    public MediaEntry dataSource = null;

    //---------------------------------------------------------------------------
    public CharacterStyleApplier()
    {
        // construct Shape child
        this.counter = new ShapeWriterContext();
    }

    //--------------------------------------------------------------------------

    @Override
    public void onRelease()
    {
    }

    //--------------------------------------------------------------------------

    @Override
    public void onBegin(ShapeContainer container) {
        // Each container that begins gets a new anchor record of its own, so no record is shared
        // between containers.
        container.clientAnchor = new FixedVersionRecord();
    }

    //--------------------------------------------------------------------------

    @Override
    public void onChild(ShapeContainer container) {
        // Called for the container to give it a new, empty textbox record.
        container.clientTextbox = new CountRecord();
    }

    //--------------------------------------------------------------------------

    @Override
    public void onEnd(ShapeContainer container) {
        // A fresh client-data record is made for every container that ends.
        FixedSizeRecord clientData = new FixedSizeRecord();

        // The record is attached before its header is filled in; the container holds the same
        // object, so the fixed header values set below still reach it.
        container.clientData = clientData;

        // set the record header fields
        clientData.setHeaderFields((byte)15, '\0', (char)0xF011);
    }

    //--------------------------------------------------------------------------

    @Override
    public ShapeItem createChild()
    {
        // Every requested child comes back as a new ShapeHolder2, whatever the shape.
        return new ShapeHolder2();
    }

    //---------------------------------------------------------------------------

    @Override
    public void setFillType(ConnectorShape shape, FillType2 value)
    {
        // Dispatch order is floating object, then chart record, then group; with neither parent
        // type and a null parentGroup the fill type is left unchanged.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setFillType(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setFillType(value);
        }
        else
        if (shape.parentGroup != null)
        {
            // Fill type is the only group path that goes through ShapeUtil rather than EscherUtil.
            ShapeUtil.applyFillType(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setIntProperty(ConnectorShape shape, int value)
    {
        // The int is used as a fill color on all three targets.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setFillColor(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setFillColor(value);
        }
        else
        if (shape.parentGroup != null)
        {
            // The group gets the color exactly as passed in, unlike the line color path in
            // setIntPropertyAlt, which converts it first.
            EscherUtil.setFillColor(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setDoubleProperty(ConnectorShape shape, double value)
    {
        // The double is forwarded as fill opacity; chart records take it through their general
        // setOpacity.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setFillOpacity(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setOpacity(value);
        }
        else
        if (shape.parentGroup != null)
        {
            // No clamping happens here, so the value reaches EscherUtil unchanged.
            EscherUtil.setFillOpacity(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setBooleanProperty(ConnectorShape shape, boolean value)
    {
        // The flag turns the outline on or off: a floating object treats it as its border, while
        // chart records and groups treat it as line visibility.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setBorderEnabled(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setLineVisible(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setLineVisible(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setIntPropertyAlt(ConnectorShape shape, int value)
    {
        // The int is a line color: border color for floating objects, line color for chart records
        // and groups.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setBorderColor(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setLineColor(value);
        }
        else
        if (shape.parentGroup != null)
        {
            // Only the group path converts the color before storing it, while floating objects and
            // chart records receive the raw value. The converted value replaces the parameter, so
            // the next line passes it on.
            value = EscherUtil.convertColor(value);

            EscherUtil.setLineColor(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setDoublePropertyAlt(ConnectorShape shape, double value)
    {
        // The double is a line width: border width on floating objects, line width on chart
        // records and groups, passed on without scaling.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setBorderWidth(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setLineWidth(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setLineWidth(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setLineStyle(ConnectorShape shape, LineStyle3 value)
    {
        // The line style becomes the border style on floating objects and the line style on the
        // other two targets.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setBorderStyle(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setLineStyle(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setLineStyle(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setLineOpacity(ConnectorShape shape, double value)
    {
        // The group takes this value as line opacity, floating objects as border opacity and chart
        // records as line opacity.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setBorderOpacity(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setLineOpacity(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setLineOpacity(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setStartArrow(ConnectorShape shape, ArrowType value)
    {
        // The start arrow type of floating objects and chart records corresponds to the head arrow
        // of the group.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setStartArrow(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setStartArrow(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setHeadArrow(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setAdjustment(ConnectorShape shape, double value)
    {
        // The value sets start-arrow width on floating objects and chart records, while the group
        // receives it as head length.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setStartArrowWidth(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setStartArrowWidth(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setHeadLength(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setOpacity(ConnectorShape shape, double value)
    {
        // The value sets start-arrow length on floating objects and chart records, while the group
        // receives it as head width.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setStartArrowLength(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setStartArrowLength(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setHeadWidth(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setEndArrow(ConnectorShape shape, ArrowType value)
    {
        // The end arrow type maps to the group's tail arrow.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setEndArrow(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setEndArrow(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setTailArrow(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setMarginLeft(ConnectorShape shape, double value)
    {
        // The value sets end-arrow width on floating objects and chart records, and tail length on
        // the group.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setEndArrowWidth(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setEndArrowWidth(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setTailLength(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setMarginTop(ConnectorShape shape, double value)
    {
        // The value sets end-arrow length on floating objects and chart records, and tail width on
        // the group.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setEndArrowLength(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setEndArrowLength(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setTailWidth(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setText(ConnectorShape shape, BulletParagraph value, RefCountedObject value2)
    {
        // Text has no group branch, so a shape owned only by a group keeps its text unchanged.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setText(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setText(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setRotation(ConnectorShape shape, double value)
    {
        // The angle is forwarded unchanged to whichever target matches first.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setRotation(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setRotation(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setRotation(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setPosition(ConnectorShape shape, double value, double value2)
    {
        // Both branches for floating objects and chart records are empty, yet they still end the
        // chain. Only a shape whose parent is neither type moves its group anchor.
        if ((shape.parent instanceof FloatingObject))
        {

        }
        else
        if ((shape.parent instanceof ChartRecord))
        {

        }
        else
        if (shape.parentGroup != null)
        {
            // Both coordinates go to the group anchor in a single call, in the order received.
            ChartPartConverter.setAnchorPosition(shape.parentGroup, value, value2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setSize(ConnectorShape shape, double value, double value2)
    {
        // As in setPosition, the first two branches are empty, so the size change reaches only a
        // shape owned by a group.
        if ((shape.parent instanceof FloatingObject))
        {

        }
        else
        if ((shape.parent instanceof ChartRecord))
        {

        }
        else
        if (shape.parentGroup != null)
        {
            // The pair goes to offsetAnchorPosition rather than setAnchorPosition, which is the
            // call setPosition makes.
            ChartPartConverter.offsetAnchorPosition(shape.parentGroup, value, value2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setScale(ConnectorShape shape, double value, double value2)
    {
        // Unlike setPosition, no parent type is checked first. Any shape with a parent group
        // updates the group anchor, even when its parent is a floating object or chart record.
        if (shape.parentGroup != null)
        {
            // This is the same anchor call as setPosition, with the two values in the same order.
            ChartPartConverter.setAnchorPosition(shape.parentGroup, value, value2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setCropOffset(ConnectorShape shape, double value, double value2)
    {
        // As in setScale, only parentGroup is checked, and the call matches the one in setSize.
        if (shape.parentGroup != null)
        {
            ChartPartConverter.offsetAnchorPosition(shape.parentGroup, value, value2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setFlipHorizontal(ConnectorShape shape, boolean value)
    {
        // The flag goes unchanged to each target; only the group setter also receives this
        // applier.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setFlipHorizontal(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setFlipHorizontal(value);
        }
        else
        if (shape.parentGroup != null)
        {
            // Unlike the other EscherUtil setters, this one also receives the applier itself.
            EscherUtil.setFlipHorizontal(shape.parentGroup, value, this);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setFlipVertical(ConnectorShape shape, boolean value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setFlipVertical(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setFlipVertical(value);
        }
        else
        if (shape.parentGroup != null)
        {
            // As in setFlipHorizontal, the applier goes along to the group setter.
            EscherUtil.setFlipVertical(shape.parentGroup, value, this);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setTextFlow(ConnectorShape shape, PlaceholderType value)
    {
        PlaceholderType fallback = PlaceholderType._st_other;
    }

    //--------------------------------------------------------------------------

    @Override
    public void setConnectorStyle(ConnectorShape shape, ConnectorType value)
    {
        // Like the other geometry setters that follow, the connector style has no group branch, so
        // a shape owned only by a group ignores it.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setConnectorType(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setConnectorType(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setConnectionPoint(ConnectorShape shape, double value)
    {
        // The connection point reaches only floating objects and chart records.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setConnectionPoint(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setConnectionPoint(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setApex(ConnectorShape shape, double value)
    {
        // The apex value is forwarded unchanged, with no group branch.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setApex(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setApex(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setRounded(ConnectorShape shape, boolean value)
    {
        // Rounded corners apply to floating objects and chart records only.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setRoundedCorners(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setRoundedCorners(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setCornerSize(ConnectorShape shape, double value)
    {
        // The corner size becomes a corner radius on either target; groups are not updated.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setCornerRadius(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setCornerRadius(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setTextBox(ConnectorShape shape, boolean value)
    {
        // The textbox flag reaches only floating objects and chart records.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setTextBox(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setTextBox(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setGeometryName(ConnectorShape shape, TextBuffer3 value)
    {

    }

    //--------------------------------------------------------------------------

    @Override
    public void setNumericProperty(ConnectorShape shape, int value, double value2)
    {

    }

    //--------------------------------------------------------------------------

    @Override
    public void setCharProperty(ConnectorShape shape, int value, char value2)
    {

    }

    //--------------------------------------------------------------------------

    @Override
    public void setShapeLines(ConnectorShape shape, PathShapeType value)
    {
        PathShapeType fallback = PathShapeType.msoshapeLines;
    }

    //--------------------------------------------------------------------------

    @Override
    public void setShapeBmb(ConnectorShape shape, PixelBlock value)
    {

    }

    //--------------------------------------------------------------------------

    @Override
    public void setTextAnchor(ConnectorShape shape, Fill value)
    {
        // The Fill value is forwarded as text alignment, and groups are not updated.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setTextAlignment(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setTextAlignment(value);
        }
    }

    //--------------------------------------------------------------------------
}
