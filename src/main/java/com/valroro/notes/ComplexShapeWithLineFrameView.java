/*
 * Draws arrow heads at the two ends of a line-shaped complex shape and supplies the path for the
 * line itself. drawContent takes the first and last points of the shape's Path2, maps them from
 * fractions of the parent-relative bounds to pixels, and mirrors them when the shape is flipped.
 * It then passes each end to drawArrowHead, which builds a head stencil and turns each stencil
 * point through rotatePoint. Both heads share one paint and one path from GraphicsUtils.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;

import app.sheet.ArrowType;
import app.sheet.ConnectorShape;
import app.sheet.GraphicsUtils;
import app.sheet.ObjectList;
import app.sheet.Path2;
import app.sheet.PathPoint;
import app.sheet.ShapeRenderer3;
import app.sheet.ShapeStyle;
import app.sheet.StrokeFillNode;

/**
 * A frame view that renders complex shapes that in themselves are lines as well.
 */
public class ComplexShapeWithLineFrameView extends ComplexShapeFrameView {

  /**
   * Falls back to _as_none when no shape is attached; otherwise the shape must be a StrokeFillNode
   * or the cast throws.
   */
  public final ArrowType getStartArrowType() {
    return (shape != null) ? ((StrokeFillNode) shape).getStartArrow() : ArrowType._as_none;
  }

  public final ArrowType getEndArrowType() {
    return (shape != null) ? ((StrokeFillNode) shape).getEndArrow() : ArrowType._as_none;
  }
  
  /**
   * Does nothing when no shape is attached, so the arrow type is dropped.
   */
  public final void setStartArrowType(ArrowType arrowType) {
    if (shape != null)
      ((StrokeFillNode) shape).setStartArrow(arrowType);
  }
  
  public final void setEndArrowType(ArrowType arrowType) {
    if (shape != null)
      ((StrokeFillNode) shape).setEndArrow(arrowType);
  }

  public ComplexShapeWithLineFrameView(final Context context) {
    super(context);
  }

  private static void drawArrowHead(final Path path, final Paint paint, final ArrowType arrowType,
      final CGPoint headTop, final float height, final float width, final float rotationAngle, final boolean mirrorX, final boolean mirrorY) {
    // This is how we draw the various type of arrow head shapes.
    // In each case, the head "top" coordinate is aligned with the starting position
    // and depending on height, the rest of the stencil is drawn downwards, left and right
    // accordingly. In each case, we first build a stencil and then rotate all points of that
    // stencil accordingly.
    float tipX = headTop.x + width / 2;
    // Stencil for headTop (10,20), width 6, height 8: tip (13,28), left (7,28), right (10,24), so
    // tip and left lie one head height past headTop, half a width to each side.
    float tipY = headTop.y + height;
    float leftX = tipX - width;
    float leftY = tipY;
    float rightX = headTop.x;
    float rightY = headTop.y + height / 2;
    CGPoint tip, left, right, tail, _A, _B, _C, _D;
    CGRect oval;
    // Each case sets the paint style it needs; any other type, _as_none included, leaves the path
    // empty, so the following drawPath paints nothing.
    switch (arrowType) {
      // Open V of tip, headTop and left, stroked rather than filled so it takes the line's stroke
      // width.
      case _as_arrow:
        tip = CGPoint.of(tipX, tipY);
        left = CGPoint.of(leftX, leftY);
        tail = headTop;
        _A = rotatePoint(rotationAngle, headTop, tip, mirrorX, mirrorY);
        _B = rotatePoint(rotationAngle, headTop, tail, mirrorX, mirrorY);
        _C = rotatePoint(rotationAngle, headTop, left, mirrorX, mirrorY);
        path.moveTo(_A.x, _A.y);
        path.lineTo(_B.x, _B.y);
        path.lineTo(_C.x, _C.y);
        paint.setStyle(Paint.Style.STROKE);
        break;
      // Same three points as _as_arrow, closed and filled into a solid triangle.
      case _as_triangle:
        tip = CGPoint.of(tipX, tipY);
        left = CGPoint.of(leftX, leftY);
        tail = headTop;
        _A = rotatePoint(rotationAngle, headTop, tail, mirrorX, mirrorY);
        _B = rotatePoint(rotationAngle, headTop, tip, mirrorX, mirrorY);
        _C = rotatePoint(rotationAngle, headTop, left, mirrorX, mirrorY);
        path.moveTo(_A.x, _A.y);
        path.lineTo(_B.x, _B.y);
        path.lineTo(_C.x, _C.y);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        break;
      // Path headTop, tip, right, left: right sits on the axis halfway down, so the back edge is
      // notched, e.g. (10,24) between (13,28) and (7,28).
      case _as_stealth:
        tip = CGPoint.of(tipX, tipY);
        left = CGPoint.of(leftX, leftY);
        tail = headTop;
        right = CGPoint.of(rightX, rightY);
        _A = rotatePoint(rotationAngle, headTop, tail, mirrorX, mirrorY);
        _B = rotatePoint(rotationAngle, headTop, tip, mirrorX, mirrorY);
        _C = rotatePoint(rotationAngle, headTop, right, mirrorX, mirrorY);
        _D = rotatePoint(rotationAngle, headTop, left, mirrorX, mirrorY);
        path.moveTo(_A.x, _A.y);
        path.lineTo(_B.x, _B.y);
        path.lineTo(_C.x, _C.y);
        path.lineTo(_D.x, _D.y);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        break;
      // Unlike the other heads, the diamond is centered on headTop: width 6 and height 8 give
      // corners (7,20), (10,16), (13,20), (10,24).
      case _as_diamond:
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        left = CGPoint.of(headTop.x - halfWidth, headTop.y);
        tail = CGPoint.of(headTop.x, headTop.y - halfHeight);
        right = CGPoint.of(headTop.x + halfWidth, headTop.y);
        tip = CGPoint.of(headTop.x, headTop.y + halfHeight);
        _A = rotatePoint(rotationAngle, headTop, left, mirrorX, mirrorY);
        _B = rotatePoint(rotationAngle, headTop, tail, mirrorX, mirrorY);
        _C = rotatePoint(rotationAngle, headTop, right, mirrorX, mirrorY);
        _D = rotatePoint(rotationAngle, headTop, tip, mirrorX, mirrorY);
        path.moveTo(_A.x, _A.y);
        path.lineTo(_B.x, _B.y);
        path.lineTo(_C.x, _C.y);
        path.lineTo(_D.x, _D.y);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        break;
      // A zero-size rect at headTop grown by half the width and height, so the oval is centered on
      // headTop; only the moveTo point passes through rotatePoint.
      case _as_oval:
        oval = CGRect.inset(CGRect.of(headTop.x, headTop.y, 0, 0), -width / 2, -height / 2);
        tip = headTop;
        _A = rotatePoint(rotationAngle, headTop, tip, mirrorX, mirrorY);
        path.moveTo(_A.x, _A.y);
        path.addOval(oval, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        break;
      default:
        break;
    }
  }

  /**
   * Turns currentPoint about headTop by rotationAngle radians with y growing downward, then
   * reflects it through headTop on each flipped axis. At pi/2 a point 8 below headTop (dx 0, dy 8)
   * lands at x = hx + 8, y = hy.
   */
  private static CGPoint rotatePoint(float rotationAngle, CGPoint headTop, CGPoint currentPoint, boolean mirrorX, boolean mirrorY) {
    CGPoint rotated = CGPoint.of(
        headTop.x + (currentPoint.x - headTop.x) * (float) Math.cos(rotationAngle) +
        (currentPoint.y - headTop.y) * (float) Math.sin(rotationAngle),
        headTop.y + -(currentPoint.x - headTop.x) * (float) Math.sin(rotationAngle) +
        (currentPoint.y - headTop.y) * (float) Math.cos(rotationAngle));
    if (mirrorX) {
      float offset = rotated.x - headTop.x;
      rotated.x = headTop.x - offset;
    }
    if (mirrorY) {
      float offset = rotated.y - headTop.y;
      rotated.y = headTop.y - offset;
    }
    return rotated;
  }

  /**
   * Draws only the arrow heads; returns early when neither end has a visible line or when the
   * first or last point has a type pathPointToPoint does not map.
   */
  @Override
  final void drawContent(CGRect rect, Canvas canvas) {
    StrokeFillNode line = (StrokeFillNode) shape;
    boolean hasStart = hasVisibleLine(line.getSegmentCount());
    boolean hasEnd = hasVisibleLine(line.getFillState());
    if (!hasStart && !hasEnd)
      return;
    Path2 polyPath = line.getVertexCount();
    ObjectList points = polyPath.points;
    // Requires at least one point; with exactly one, start and end are the same point.
    CGPoint startPoint = pathPointToPoint((PathPoint) points.get(0));
    CGPoint endPoint = pathPointToPoint((PathPoint) points.get(points.size() - 1));
    if (startPoint == null || endPoint == null)
      return;
    Paint paint = GraphicsUtils.sharedPaint();
    ShapeStyle style = line.lineStyleOrCreate();
    // The open _as_arrow head uses the line style's width; the miter limit of 30 keeps its sharp
    // joint from being beveled.
    paint.setStrokeWidth(toDensityPixels(style.width));
    paint.setAntiAlias(true);
    paint.setStrokeJoin(Paint.Join.MITER);
    paint.setStrokeMiter(30.0f);
    paint.setColor(GraphicsUtils.toArgbColor(style));
    CGRect boundsRelativeToParent = getParentRelativeRect();
    // With bounds left 100, width 200 and startPoint.x 0.25, start.x is 100 + 0.25 * 200 = 150.
    PIXEL_POINT start = PIXEL_POINT.create(boundsRelativeToParent.left + startPoint.x * boundsRelativeToParent.width(),
        boundsRelativeToParent.top + startPoint.y * boundsRelativeToParent.height());
    PIXEL_POINT end = PIXEL_POINT.create(boundsRelativeToParent.left + endPoint.x * boundsRelativeToParent.width(),
        boundsRelativeToParent.top + endPoint.y * boundsRelativeToParent.height());
    boolean mirrorX = line.isFlippedHorizontal();
    boolean mirrorY = line.isFlippedVertical();
    // Flipping reflects both ends through the bounds' center, e.g. centerX 200 turns 150 into 250;
    // the same flags are passed on so each head also mirrors about its own end.
    if (mirrorX) {
      float mirror = boundsRelativeToParent.centerX();
      float delta = start.x - mirror;
      start.x = mirror + -delta;
      delta = end.x - mirror;
      end.x = mirror + -delta;
    }
    if (mirrorY) {
      float mirror = boundsRelativeToParent.centerY();
      float delta = start.y - mirror;
      start.y = mirror + -delta;
      delta = end.y - mirror;
      end.y = mirror + -delta;
    }
    // The path is rewound after each head, so the end head's figure does not also contain the
    // start head's.
    Path path = GraphicsUtils.sharedPath();
    if (hasStart) {
      float width = toDensityPixels(getArrowWidth(line, true));
      float height = toDensityPixels(getArrowHeight(line, true));
      // The start object's angle in degrees becomes negated radians, e.g. 90 gives -pi/2.
      float rotationAngle = -(float) Math.toRadians(line.getSegmentCount().getAngle());
      drawArrowHead(path, paint, getStartArrowType(), start, height, width, rotationAngle, mirrorX, mirrorY);
      canvas.save();
      canvas.drawPath(path, paint);
      canvas.restore();
      path.rewind();
    }
    if (hasEnd) {
      float width = toDensityPixels(getArrowWidth(line, false));
      float height = toDensityPixels(getArrowHeight(line, false));
      float rotationAngle = -(float) Math.toRadians(line.getFillState().getAngle());
      drawArrowHead(path, paint, getEndArrowType(), end, height, width, rotationAngle, mirrorX, mirrorY);
      canvas.save();
      canvas.drawPath(path, paint);
      canvas.restore();
      path.rewind();
    }
  }

  /**
   * Picks the coordinate used as the point's position: the second control pair for a cubic, the
   * first for a quadratic, the point itself for line and move; any other type gives null, which
   * makes drawContent skip drawing.
   */
  private static CGPoint pathPointToPoint(PathPoint polyPoint) {
    switch (polyPoint.type) {
      case _ppt_cubic_bez_to:
        return CGPoint.of((float) polyPoint.control2X, (float) polyPoint.control2Y);
      case _ppt_line_to:
      case _ppt_move_to:
        return CGPoint.of((float) polyPoint.pointX, (float) polyPoint.pointY);
      case _ppt_quad_bez_to:
        return CGPoint.of((float) polyPoint.control1X, (float) polyPoint.control1Y);
    }
    return null;
  }

  /**
   * The shape must be both a ConnectorShape and a StrokeFillNode; its Path2 is appended to the
   * list from getChildList so buildPath builds one path from the children and the line together.
   */
  @Override
  Path buildShapePath(final Canvas canvas, final CGRect bounds, final ShapeRenderer3 renderer) {
    ConnectorShape connectorShape = (ConnectorShape) shape;
    ObjectList drawables = (ObjectList) connectorShape.getChildList();
    StrokeFillNode strokeFillNode = (StrokeFillNode) shape;
    Path2 vertexCount = strokeFillNode.getVertexCount();
    drawables.add(vertexCount);
    return buildPath(drawables, bounds, renderer, canvas);
  }

}
