/*
 * Frame view for connector lines that turns off text, editing, moving and dragging, takes its
 * opacity from the line style, and accepts touches only near the line, on a direct hit, or during
 * an interaction. Screen points are snapped to the nearest point on the segment from the first to
 * the last path point.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;

import app.sheet.ConnectorShape;
import app.sheet.ConnectorShape2;
import app.sheet.GraphicsUtils;
import app.sheet.ObjectList;
import app.sheet.RenderMode;
import app.sheet.ShapeRenderer3;
import app.sheet.ShapeStyle;

public class LineFrameView extends ComplexShapeWithLineFrameView
{
    public LineFrameView(Context paramContext)
    {
        super(paramContext);
        editMode = RenderMode.SHAPE;
        setWillNotDraw(false);
    }

    @Override
    public final boolean isTextFrame()
    {
        return false;
    }

    @Override
    public final boolean isEditMode()
    {
        return false;
    }

    @Override
    public final boolean allowsMove()
    {
        return false;
    }

    @Override
    protected final boolean isDragEnabled()
    {
        return false;
    }

    @Override
    public final float getOriginPoint()
    {
        ShapeStyle style = ((ConnectorShape)getShape()).lineStyleOrCreate();
        return (float)style.opacity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // The super handler runs only when one of the three checks passes; otherwise the event is
        // not consumed.
        return (isNearPath(0, e) || isHitByEvent(e) || isInteracting()) && super.onTouchEvent(e);
    }

    @Override
    final boolean getRootParent()
    {
        return false;
    }

    @Override
    public final Point toScreenPoint(CGPoint p)
    {
        // Needs at least one path point; with a single point both ends of the segment are the
        // same.
        Point closest = GraphicsUtils.closestPointOnSegment(pathPoints.get(0).toPoint(),
                pathPoints.get(pathPoints.size() - 1).toPoint(), p.toPoint());
        return CGPoint.of(closest.x, closest.y).toPoint();
    }

    @Override
    final Path buildShapePath(Canvas canvas, CGRect rect, ShapeRenderer3 renderer) {
        // The path is built from a one-item list holding the connector's vertex count.
        ObjectList points = new ObjectList();
        points.add(((ConnectorShape2)shape).getVertexCount());
        return buildPath(points, rect, renderer, canvas);
    }
}
