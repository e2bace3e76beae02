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
        // Every call installs a new record and replaces whatever anchor the container held.
        container.clientAnchor = new FixedVersionRecord();
    }

    //--------------------------------------------------------------------------

    @Override
    public void onChild(ShapeContainer container) {
        // As with the anchor, every call installs a new record in place of the previous text box.
        container.clientTextbox = new CountRecord();
    }

    //--------------------------------------------------------------------------

    @Override
    public void onEnd(ShapeContainer container) {
        // The header is set after the record is attached. Both refer to the same object, so the
        // container sees the final header.
        FixedSizeRecord clientData = new FixedSizeRecord();

        container.clientData = clientData;

        // set the record header fields
        clientData.setHeaderFields((byte)15, '\0', (char)0xF011);
    }

    //--------------------------------------------------------------------------

    @Override
    public ShapeItem createChild()
    {
        // Every call returns a new holder; callers never share one.
        return new ShapeHolder2();
    }

    //---------------------------------------------------------------------------

    @Override
    public void setFillType(ConnectorShape shape, FillType2 value)
    {
        // Parent types are tested in a fixed order: FloatingObject, then ChartRecord, then the
        // group. A shape whose parent matches either type never updates its parentGroup, and a
        // shape with none of the three is left unchanged. The dispatchers below follow the same
        // order.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setFillType(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setBorderStyle(value);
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
        // The one int becomes the floating object's fill transparency or the chart record's border
        // index, so it must suit both.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setFillColor(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setBorderIndex(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setFillColor(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setDoubleProperty(ConnectorShape shape, double value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setFillOpacity(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setBorderWidth(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setFillOpacity(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setBooleanProperty(ConnectorShape shape, boolean value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setBorderEnabled(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setFlagL(value);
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
        // On a chart record this int sets alpha, while on the group path it is converted first.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setBorderColor(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setAlpha(value);
        }
        else
        if (shape.parentGroup != null)
        {
            // Only the group path converts the value. Floating objects and chart records receive
            // it unconverted, so the conversion must stay inside this branch.
            value = EscherUtil.convertColor(value);

            EscherUtil.setLineColor(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setDoublePropertyAlt(ConnectorShape shape, double value)
    {
        // The floating object's border width is set here, while setDoubleProperty sets the chart
        // record's border width. The two setters do not map to the same targets.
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
    public void setRotation(ConnectorShape shape, double value)
    {
        // Only the group takes this value as rotation. Floating objects take it as border opacity
        // and chart records as opacity.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setBorderOpacity(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setOpacity(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setLineOpacity(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setAutoShapeType(ConnectorShape shape, ArrowType value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setShadowStyle(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setTextAlign(value);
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
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setShadowOffsetX(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setInsetLeft(value);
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
        // Only the group takes this value as opacity. Floating objects take it as shadow Y offset
        // and chart records as top inset.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setShadowOffsetY(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setInsetTop(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setHeadWidth(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setBackgroundShapeType(ConnectorShape shape, ArrowType value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setShadowColor(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setTextVAlign(value);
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
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setShadowBlur(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setInsetRight(value);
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
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setShadowOpacity(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setInsetBottom(value);
        }
        else
        if (shape.parentGroup != null)
        {
            EscherUtil.setTailWidth(shape.parentGroup, value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setPictureData(ConnectorShape shape, BulletParagraph value, RefCountedObject value2)
    {
        // There is no group branch, so a shape with only a parentGroup is left unchanged.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setTextWrap(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setFillPaint(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setMarginRight(ConnectorShape shape, double value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setContentWidth(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setValue(value);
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
        // The empty branches are needed. They stop a shape whose parent is a floating object or
        // chart record from moving its parentGroup.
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
            ChartPartConverter.setAnchorPosition(shape.parentGroup, value, value2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setSize(ConnectorShape shape, double value, double value2)
    {
        // As in setPosition, the empty branches keep a floating object or chart parent from
        // resizing the group.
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
            ChartPartConverter.offsetAnchorPosition(shape.parentGroup, value, value2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setScale(ConnectorShape shape, double value, double value2)
    {
        // Only the group is consulted here and the parent type is not checked. The group is
        // updated even when the parent is a floating object or chart record.
        if (shape.parentGroup != null)
        {
            ChartPartConverter.setAnchorPosition(shape.parentGroup, value, value2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setCropOffset(ConnectorShape shape, double value, double value2)
    {
        // As in setScale, the group is updated whatever the parent's type.
        if (shape.parentGroup != null)
        {
            ChartPartConverter.offsetAnchorPosition(shape.parentGroup, value, value2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setFlagB(ConnectorShape shape, boolean value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setLocked(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).propagateVisible(value);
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
    public void setFlagC(ConnectorShape shape, boolean value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setHidden(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).applyVisibleToSelf(value);
        }
        else
        if (shape.parentGroup != null)
        {
            // As in setFlagB, the applier goes along to the group setter.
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
        // This and the following setters have no group branch. Shapes that only have a parentGroup
        // ignore these properties.
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setGlowStyle(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setLineType(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setMarginBottom(ConnectorShape shape, double value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setGlowRadius(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setLineSize(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setLineWidth(ConnectorShape shape, double value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setReflectionBlur(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setAngle(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setFlagD(ConnectorShape shape, boolean value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setSoftEdgeEnabled(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setShowLine(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setShadowOffset(ConnectorShape shape, double value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setSoftEdgeRadius(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setSpacing(value);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void setFlagE(ConnectorShape shape, boolean value)
    {
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setReflectionEnabled(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setShowMarkers(value);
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
        if ((shape.parent instanceof FloatingObject))
        {
            ((FloatingObject)shape.parent).setTextFlow(value);
        }
        else
        if ((shape.parent instanceof ChartRecord))
        {
            ((ChartRecord)shape.parent).setEffect(value);
        }
    }

    //--------------------------------------------------------------------------
}
