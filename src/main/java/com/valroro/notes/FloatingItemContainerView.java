/*
 * Builds and manages the child frame views for a document's shapes, choosing a view class from the
 * runtime type of each shape node. createView tests node types in a fixed order and hands off to
 * one factory method, and every factory goes through initView, which wires the listener,
 * controller and scale into the child before attaching it and giving it its shape. The active flag
 * is shared state: clearing it stops text tracking in child shape frames, and tables created later
 * copy its current value. Hit testing, neighbor search and bound clearing all walk childViews in
 * list order.
 */
package com.valroro.notes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.CGPoint;

import app.sheet.CalloutShape;
import app.sheet.CompositeNode;
import app.sheet.ConnectorShape;
import app.sheet.ConnectorShape2;
import app.sheet.EllipseShape;
import app.sheet.FloatingObject;
import app.sheet.FrameCallbacks;
import app.sheet.GraphicsUtils;
import app.sheet.GroupShape;
import app.sheet.IntFlags;
import app.sheet.PathShape;
import app.sheet.PictureShape;
import app.sheet.PolygonShape;
import app.sheet.RoundRectShape;
import app.sheet.ShapeBase2;
import app.sheet.ShapeNode3;
import app.sheet.StrokeFillNode;
import app.sheet.Table3;
import app.sheet.TextAutoFit;
import app.sheet.TextBodyProperties;
import app.sheet.TriangleShape;
import app.sheet.WatermarkType;

public class FloatingItemContainerView extends BaseOfficeDocumentFrameView
{
    /**
     * Editing state read by createTableView for new tables; only the change from true to false
     * triggers work in setActive.
     */
    private boolean active;

    public FloatingItemContainerView(Context context)
    {
        super(context);
    }

    public FloatingItemContainerView(Context context, AttributeSet attribs)
    {
        super(context, attribs);
    }

    /**
     * Base value for this container; ShapePickerContainer overrides it to forward the call to the
     * container it wraps.
     */
    public int detachRecursive()
    {
        return IntFlags.secondFlag;
    }

    public final void setActive(boolean act)
    {
        // Setting false twice in a row, or setting true, only stores the flag and touches no
        // children.
        boolean updated = act != active;
        active = act;
        if (!act && updated)
        {
            for (int i = 0, n = childViews.size(); i < n; i++)
            {
                BaseOfficeDocumentFrameView bodfv = childViews.get(i);
                if (bodfv instanceof ShapeFrameView)
                {
                    ShapeFrameView sfv = (ShapeFrameView)bodfv;
                    if (sfv.textView != null)
                    {
                        ShapeTextView stv = sfv.textView;
                        // Tracking is switched off first, so the relayout that follows already
                        // runs with tracking disabled.
                        stv.trackingEnabled = false;
                        sfv.relayoutText();
                    }
                }
            }
        }
    }

    /**
     * Gives initView the callbacks each child gets as its listener; here that is the container
     * itself, while GroupFrameView returns its parent's callbacks instead.
     */
    protected FrameCallbacks invalidateOverlay() {
        return this;
    }

    /**
     * The base version ignores the shape and returns null; ShapePickerContainer calls it on its
     * wrapped container to hand over the shape it derives from the picked sample.
     */
    public BaseOfficeDocumentFrameView hasCustomTransform(ShapeNode3 shape)
    {
        return null;
    }

    public final ImageFrameView createImageView(PictureShape pic)
    {
        ImageFrameView known = new ImageFrameView(getContext());
        initView(known, pic);
        // The bitmap is loaded only after initView, so loadBitmap can already read the shape and
        // its insets through getShape.
        known.loadBitmap(pic.image.payload, pic.image.type);
        return known;
    }

    private LineFrameView createLineView(ConnectorShape2 line)
    {
        LineFrameView known = new LineFrameView(getContext());
        initView(known, line);
        return known;
    }

    private RectangleFrameView createRectangleView(RoundRectShape rect)
    {
        RectangleFrameView known = new RectangleFrameView(getContext());
        initView(known, rect);
        return known;
    }

    private WatermarkTextFrameView createWatermarkView(RoundRectShape rect)
    {
        WatermarkTextFrameView known = new WatermarkTextFrameView(getContext());
        initView(known, rect);
        return known;
    }

    private TriangleFrameView createTriangleView(TriangleShape rect)
    {
        TriangleFrameView known = new TriangleFrameView(getContext());
        initView(known, rect);
        return known;
    }

    private PolygonFrameView createPolygonView(PolygonShape poly)
    {
        PolygonFrameView known = new PolygonFrameView(getContext());
        initView(known, poly);
        return known;
    }

    private EllipseFrameView createEllipseView(EllipseShape circle)
    {
        EllipseFrameView known = new EllipseFrameView(getContext());
        initView(known, circle);
        return known;
    }

    private ShapeFrameView createShapeView(ShapeNode3 circle)
    {
        ShapeFrameView known = new ShapeFrameView(getContext());
        initView(known, circle);
        return known;
    }

    private ComplexShapeFrameView createComplexShapeView(PathShape circle)
    {
        ComplexShapeFrameView known = new ComplexShapeFrameView(getContext());
        initView(known, circle);
        return known;
    }

    private ComplexShapeWithLineFrameView createComplexShapeWithLineView(StrokeFillNode circle)
    {
        ComplexShapeWithLineFrameView known = new ComplexShapeWithLineFrameView(getContext());
        initView(known, circle);
        return known;
    }

    private ComplexShapeFrameView createCalloutView(CalloutShape circle)
    {
        CalloutFrameView known = new CalloutFrameView(getContext());
        initView(known, circle);
        return known;
    }

    private DiagramFrameView createDiagramView(CompositeNode diagram)
    {
        DiagramFrameView known = new DiagramFrameView(getContext());
        initView(known, diagram);
        return known;
    }

    private GroupFrameView createGroupView(GroupShape group)
    {
        // A group directly inside a floating object keeps its children's own bounds; other groups
        // place children relative to the group.
        boolean floating = false;
        if (group.parent instanceof FloatingObject)
            floating = true;
        GroupFrameView known = new GroupFrameView(getContext(), floating);
        initView(known, group);
        return known;
    }

    private TableFrameView createTableView(Table3 table)
    {
        TableFrameView known = new TableFrameView(getContext());
        // Set before initView, so the table already has the container's state when it receives its
        // shape.
        known.setActive(active);
        initView(known, table);
        return known;
    }

    private ChartFrameView createChartView(ShapeBase2 chart)
    {
        ChartFrameView known = new ChartFrameView(getContext());
        initView(known, chart);
        return known;
    }

    /**
     * Listener, controller and scale are set before the view is added and given its shape, so
     * setShape runs on a fully wired child; relayout and the attach notification come last.
     */
    protected final BaseOfficeDocumentFrameView initView(BaseOfficeDocumentFrameView view, ShapeNode3 shape)
    {
        view.listener = invalidateOverlay();
        view.controller = controller;
        view.setScale2(dpi);
        addChildView(view);
        view.setShape(shape);
        relayoutChildren();
        onChildAttached(view);
        return view;
    }

    /**
     * The instanceof checks run top to bottom and the first match wins, so the order of the
     * branches matters; a null node returns null and any other unmatched node gets a plain
     * ShapeFrameView.
     */
    public BaseOfficeDocumentFrameView createView(ShapeNode3 node)
    {
        BaseOfficeDocumentFrameView view = null;
        if (node instanceof GroupShape)
            view = createGroupView((GroupShape)node);
        else if (node instanceof ConnectorShape2)
            view = createLineView((ConnectorShape2)node);
        else if (node instanceof PictureShape)
            view = createImageView((PictureShape)node);
        else if (node instanceof RoundRectShape)
        {
            // A rounded rectangle gets a watermark view only when it is a text watermark whose
            // text resizes to fit; every other rounded rectangle gets a rectangle view.
            TextBodyProperties instance = ((ConnectorShape)node).tableStyleOrCreate();
            if (node.getWatermark() == WatermarkType._watermark_text &&
                    instance.getAutoFit() == TextAutoFit._tat_resize_text)
                view = createWatermarkView((RoundRectShape)node);
            else
                view = createRectangleView((RoundRectShape)node);
        }
        else if (node instanceof TriangleShape)
            view = createTriangleView((TriangleShape)node);
        else if (node instanceof PolygonShape)
            view = createPolygonView((PolygonShape)node);
        else if (node instanceof EllipseShape)
            view = createEllipseView((EllipseShape)node);
        else if (node instanceof CalloutShape)
            view = createCalloutView((CalloutShape)node);
        else if (node instanceof CompositeNode)
            view = createDiagramView((CompositeNode)node);
        else if (node instanceof Table3)
            view = createTableView((Table3)node);
        else if (node instanceof ShapeBase2)
            view = createChartView((ShapeBase2)node);
        else if (node instanceof StrokeFillNode)
            view = createComplexShapeWithLineView((StrokeFillNode)node);
        else if (node instanceof PathShape)
            view = createComplexShapeView((PathShape)node);
        else if (node != null)
            view = createShapeView(node);
        return view;
    }

    /**
     * Returns true at the first shape frame that is moving and accepts the tap, with the event
     * point translated from refView into that frame's coordinates; otherwise false.
     */
    public final boolean hitTestShapes(View refView, MotionEvent e)
    {
        boolean bResult = false;
        for (int i = 0, n = childViews.size(); i < n; i++)
        {
            BaseOfficeDocumentFrameView bodfv = childViews.get(i);
            if (bodfv instanceof ShapeFrameView)
            {
                ShapeFrameView shapeFrameView = (ShapeFrameView)bodfv;
                final CGPoint relativePoint = shapeFrameView != null ? GraphicsUtils.translatePointBetweenViews(refView, shapeFrameView, CGPoint.of(e.getX(), e.getY())) : null;
                if (shapeFrameView.moving && shapeFrameView.scheduleTap(relativePoint))
                    return true;
            }
        }
        return bResult;
    }

    /**
     * Among children in the same group view and with the same snapshot flag as base, looks at
     * those after base in child order when inc is true, or before it when false, and returns the
     * nearest, or the farthest when far is set. Base itself has distance 0 and is never picked.
     * Example: base at index 3, candidates at 5 and 8 with inc true give distances 2 and 5, so the
     * result is index 5, or index 8 with far. Null when nothing qualifies.
     */
    protected final BaseOfficeDocumentFrameView findNeighbor(BaseOfficeDocumentFrameView base, boolean inc, boolean far)
    {
        int pos = indexOfChild(base);
        View baseGroup = getGroupView(base);
        boolean baseSnapshot = maybeShowSnapshot(base);

        // dist1 tracks the smallest distance seen and dist2 the largest.
        int dist1 = Integer.MAX_VALUE;
        int dist2 = Integer.MIN_VALUE;

        BaseOfficeDocumentFrameView lesser = null;
        BaseOfficeDocumentFrameView greater = null;

        for (int i = 0, n = childViews.size(); i < n; i++)
        {
            final BaseOfficeDocumentFrameView child = childViews.get(i);
            if (baseGroup != getGroupView(child) ||
                    baseSnapshot != maybeShowSnapshot(child))
                continue;

            int diff = indexOfChild(child) - pos;
            if (diff > 0 && inc || diff < 0 && !inc)
            {
                diff = Math.abs(diff);

                if (diff < dist1)
                {
                    dist1 = diff;
                    lesser = child;
                }

                if (diff > dist2)
                {
                    dist2 = diff;
                    greater = child;
                }
            }
        }
        return far ? greater : lesser;
    }

    /**
     * With these defaults, no snapshot and no group view, findNeighbor compares all children as
     * one set.
     */
    public boolean maybeShowSnapshot(BaseOfficeDocumentFrameView child)
    {
        return false;
    }

    public View getGroupView(BaseOfficeDocumentFrameView child)
    {
        return null;
    }

    public boolean isSelectable(BaseOfficeDocumentFrameView child)
    {
        return true;
    }

    /**
     * A new zero point is returned on each call.
     */
    public CGPoint getOffset(BaseOfficeDocumentFrameView view)
    {
        return new CGPoint(0, 0);
    }

    @Override
    protected void clearLogicalBounds()
    {
        // Clears this view's bounds first, then each child's.
        super.clearLogicalBounds();
        for (int i = 0, n = childViews.size(); i < n; i++)
        {
            BaseOfficeDocumentFrameView child = childViews.get(i);
            child.clearLogicalBounds();
        }
    }
}
