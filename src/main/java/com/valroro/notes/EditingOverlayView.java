/*
 * Draws selection feedback over the document for each selected, non-capturing view in the frame's
 * selectedViews: a dashed frame, the shape's handles, a rotation knob on a pin above the top edge
 * when dragging is allowed, and a degree label while rotating. Sizes come from dimension resources
 * read once in the constructor and are divided by the root scale when drawn. Frame and handles are
 * drawn in a canvas rotated about the view's center; the label is drawn after restore, upright.
 */
package com.valroro.notes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_POINT;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import app.sheet.RefCountedObject;
import app.sheet.ConnectorShape;
import app.sheet.GraphicsUtils;
import app.sheet.NodeArray;
import app.sheet.ShapeBoundsBase;

/**
 * Visual indicator that's applied when the user makes a selection.
 * 
 */
public class EditingOverlayView extends View {

  /**
   * Raw resource dimensions; division by the root scale happens at draw time.
   */
  private float handleRadius, pinLength, strokeThickness;
  private float groupBorderThickness;
  private float frameBorderThickness;
  private float angleTextSize, angleTextPadding;
  /**
   * Supplies selectedViews and the root scale used for every handle knob.
   */
  private BaseOfficeDocumentFrameView frame;

  EditingOverlayView(final Context context, final BaseOfficeDocumentFrameView frame) {
    super(context);
    setWillNotDraw(false);
    this.frame = frame;
    final Resources r = getResources();
    handleRadius = r.getDimension(R.dimen.o2__selection_handle_radius);
    pinLength = r.getDimension(R.dimen.o2__rotation_handle_pin_length);
    strokeThickness = r.getDimension(R.dimen.o2__selection_handle_stroke_thickness);
    groupBorderThickness = r.getDimension(R.dimen.o2__default_frame_group_border_thickness);
    frameBorderThickness = r.getDimension(R.dimen.o2__default_frame_border_thickness);
    // Read with getDimensionPixelSize, so these two are whole pixels, unlike the other dimensions.
    angleTextSize = r.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_size);
    angleTextPadding = r.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_padding);
  }

  /**
   * Returns null when the view can't be dragged; otherwise the knob center sits above the middle
   * of the frame rect. Rect left 40, width 60, top 100, radius 10, stroke 2, pin 20 and scale 2
   * give x = 70 and y = 100 - 5.5 - 10 = 84.5.
   */
  protected final CGPoint rotationHandlePosition(final BaseOfficeDocumentFrameView baseDocumentFrameView) {
    CGPoint result = null;
    if (baseDocumentFrameView.isDragEnabled()) {
      final PIXEL_RECT r = baseDocumentFrameView.parentView.getFrameRect(baseDocumentFrameView);
      final float x = r.width() / 2 + r.left;
      final float y = -(handleRadius + strokeThickness / 2) / baseDocumentFrameView.getRootScale() - pinLength(baseDocumentFrameView) + r.top;
      result = CGPoint.of(x, y);
    }
    return result;
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    // Draw selected views' active features.
    for (final BaseOfficeDocumentFrameView v : (ArrayList<BaseOfficeDocumentFrameView>) frame.selectedViews) {
      // Skip views that aren't selected or are capturing.
      if (!v.isFrameSelected() || v.capturing) {
        continue;
      }
      // Position in this overlay's coordinates; adding half the view's size gives the rotation
      // center.
      final CGPoint p = RefCountedObject.positionIn(v, this);
      final float dx = v.getWidth() / 2;
      final float dy = v.getHeight() / 2;
      final CGPoint center = CGPoint.of(p.x + dx, p.y + dy);
      canvas.save();
      // Rotating about the view's center makes the selection frame and handles follow the view's
      // rotation.
      canvas.rotate(v.getRotation(), center.x, center.y);
      // The dashed frame is hidden while the view is moving.
      if (v.isEditMode() && !v.moving) {
        drawSelectionFrame(canvas, v, p);
      }
      if (v.hasHandles()) {
        drawHandles(canvas, v);
      }
      // Restored before the label so the angle text is drawn upright.
      canvas.restore();
      if (v.rotating) {
        drawRotationAngle(canvas, v, center);
      }
    }
  }

  private void drawRotationAngle(final Canvas canvas, final BaseOfficeDocumentFrameView v, final CGPoint center) {
    final float rotation = v.getRotation();
    // Adds 360 to a negative rotation, e.g. -30 is shown as 330°.
    final float angle = rotation < 0 ? 360 + rotation : rotation;
    final String angleStr = Integer.toString(Math.round(angle)) + "\u00B0";
    final Paint p = GraphicsUtils.sharedPaint();
    p.setTextSize(angleTextSize);
    p.setColor(Color.BLACK);
    // Half-transparent black backs the label; the later setColor(WHITE) also sets alpha back to
    // full for the text.
    p.setAlpha(128);
    p.setStyle(Paint.Style.FILL);
    final float tw = p.measureText(angleStr);
    final float th = p.descent() - p.ascent();
    // The measured text box grown by the padding on each side, centered on center.
    final CGRect r = CGRect.of(center.x - tw / 2 - angleTextPadding, center.y - th / 2
        - angleTextPadding, tw + 2 * angleTextPadding, th + 2 * angleTextPadding);
    canvas.drawRoundRect(r, angleTextPadding, angleTextPadding, p);
    p.setColor(Color.WHITE);
    final float x = center.x - tw / 2;
    // center.y + th / 2 is the bottom of the ascent-to-descent box; subtracting descent gives the
    // baseline that centers the text vertically.
    final float y = center.y + th / 2 - p.descent();
    canvas.drawText(angleStr, x, y, p);
  }

  private void drawHandles(final Canvas canvas, final BaseOfficeDocumentFrameView v) {
    // The shape must be a ConnectorShape; each outline entry is a ShapeBoundsBase that yields one
    // handle.
    final NodeArray drawables = ((ConnectorShape) v.shape).getOutline();
    if (v.isDragEnabled()) {
      // Drawn before the other handles, so they paint over the pin where they overlap.
      drawRotationHandle(canvas, v, rotationHandlePosition(v));
    }
    for (int i = 0, k = drawables.size(); i < k; i++) {
      final ShapeBoundsBase boundsBase = (ShapeBoundsBase) drawables.get(i);
      final PIXEL_POINT p = handlePixelPosition(v, boundsBase);
      drawHandle(getContext(), canvas, p, boundsBase);
    }
  }

  private void drawSelectionFrame(final Canvas canvas, final BaseOfficeDocumentFrameView v,
      final CGPoint p) {
    // Non-editable views use the group border thickness; dash and gap both equal the scaled line
    // width.
    final float thickness = v.nonEditable ? groupBorderThickness : frameBorderThickness;
    final float lineWidth = thickness / v.getRootScale();
    final float[] dashes = new float[] { lineWidth, lineWidth };
    final Paint paint = GraphicsUtils.sharedPaint();
    paint.setColor(Color.BLUE);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(lineWidth);
    paint.setPathEffect(new DashPathEffect(dashes, 0));
    paint.setAntiAlias(false);
    PIXEL_RECT parentRect = v.getParentRelativeRect();
    // The parent-relative rect is moved by the view's position in the overlay.
    parentRect.offset(p.x, p.y);
    // Outset by half the line width so the stroke lies just outside the rect rather than over its
    // edge.
    canvas.drawRect(CGRect.inset(parentRect, -lineWidth / 2, -lineWidth / 2), paint);
  }

  /**
   * Draws the specified rotation handle.
   */
  private void drawRotationHandle(final Canvas canvas, final BaseOfficeDocumentFrameView v,
      final CGPoint handlePosition) {
    final Paint paint = GraphicsUtils.sharedPaint();
    paint.setAntiAlias(true);
    final Resources r = getResources();
    final float scale = v.getRootScale();
    final float radius = handleRadius / scale;
    final float thickness = strokeThickness / scale;
    final int strokeColor = r.getColor(R.color.o2__shape_selector_stroke_color);
    // draw the rotation handle pin.
    final CGPoint pinStartPosition = CGPoint.of(handlePosition.x, handlePosition.y
                                                + pinLength(v) + radius + thickness / 2);
    final int shadeStartColor = r.getColor(R.color.o2__shape_selector_frame_shade_start_color);
    final int shadeEndColor = r.getColor(R.color.o2__shape_selector_frame_shade_end_color);
    // The pin runs from handle y + pin + radius + half stroke down to the knob's bottom: knob at
    // 84.5 with pin 10, radius 5, stroke 1 gives 100, the rect's top, to 89.5.
    paint.setStyle(Paint.Style.STROKE);
    // A line three times as wide in the outer color goes first, then the thin stroke-colored line
    // over it, giving the pin an outline.
    paint.setStrokeWidth(3 * thickness);
    paint.setColor(r.getColor(R.color.o2__shape_selector_stroke_outer));
    canvas.drawLine(pinStartPosition.x, pinStartPosition.y, handlePosition.x, handlePosition.y
                                                                              + radius, paint);
    paint.setStrokeWidth(thickness);
    paint.setColor(strokeColor);
    canvas.drawLine(pinStartPosition.x, pinStartPosition.y, handlePosition.x, handlePosition.y
                                                                              + radius, paint);
    // Draw the rotation knob.
    drawHandleShape(canvas, paint, strokeColor, handlePosition, shadeStartColor,
        shadeEndColor, false);
  }

  private void drawHandle(final Context context, final Canvas canvas,
      final CGPoint handleRect, final ShapeBoundsBase boundsBase) {
    final Resources r = context.getResources();
    final int strokeColor = r.getColor(R.color.o2__shape_selector_stroke_color);
    // Primary handles use the adjuster shading, others the frame shading; only handles that are
    // neither primary nor secondary are drawn as squares.
    final boolean isPrimaryHandle = BaseOfficeDocumentFrameView.isPrimaryHandle(boundsBase);
    final int shadingColorStart = isPrimaryHandle ?
        r.getColor(R.color.o2__shape_selector_adjuster_shade_start_color) :
        r.getColor(R.color.o2__shape_selector_frame_shade_start_color);
    final int shadingColorEnd = isPrimaryHandle ?
        r.getColor(R.color.o2__shape_selector_adjuster_shade_end_color) :
        r.getColor(R.color.o2__shape_selector_frame_shade_end_color);
    final boolean drawSquare = !isPrimaryHandle
                               && !BaseOfficeDocumentFrameView.isSecondaryHandle(boundsBase);
    drawHandleShape(canvas, GraphicsUtils.sharedPaint(), strokeColor, handleRect,
        shadingColorStart, shadingColorEnd, drawSquare);
  }

  /**
   * Draws the actual selector shape.
   *
   * @param canvas
   *          the canvas being rendered to.
   * @param paint
   *          the paint used for shape.
   * @param strokeColor
   *          the color used by the stroke.
   * @param handlePosition
   *          the position of the handle.
   * @param shadeStartColor
   *          the gradient's center color.
   * @param shadeEndColor
   *          the gradient's edge color.
   * @param drawFilledRectangle
   *          flag used to switch between squares and circles.
   */
  private void drawHandleShape(final Canvas canvas, final Paint paint, final int strokeColor,
      final CGPoint handlePosition, final int shadeStartColor, final int shadeEndColor,
      final boolean drawFilledRectangle) {
    // Scaled by the overlay frame's root scale, not the selected view's; radius 10 at scale 2
    // gives a 10x10 bounds square centered on handlePosition.
    final float scale = frame.getRootScale();
    final float radius = handleRadius / scale;
    final float thickness = strokeThickness / scale;
    final CGRect handleBounds = CGRect.of(handlePosition.x - radius, handlePosition.y
                                          - radius, 2 * radius, 2 * radius);
    paint.setAntiAlias(true);
    paint.setColor(strokeColor);
    paint.setStrokeWidth(thickness);
    // The gradient spans the radius from the center; CLAMP holds the edge color beyond it.
    final Shader shader = new RadialGradient(handlePosition.x, handlePosition.y, radius,
                                             shadeStartColor, shadeEndColor, Shader.TileMode.CLAMP);
    if (drawFilledRectangle) {
      paint.setStyle(Paint.Style.FILL);
      paint.setShader(shader);
      canvas.drawRect(handleBounds, paint);
      // The shader is cleared before the outline so the stroke uses the plain stroke color.
      paint.setStyle(Paint.Style.STROKE);
      paint.setShader(null);
      canvas.drawRect(handleBounds, paint);
    } else {
      paint.setStyle(Paint.Style.FILL);
      paint.setShader(shader);
      canvas.drawOval(handleBounds, paint);
      paint.setStyle(Paint.Style.STROKE);
      paint.setShader(null);
      canvas.drawOval(handleBounds, paint);
    }
  }

  /**
   * Returns the pin length.
   *
   * @return the rotation handle's stem length.
   */
  private float pinLength(final BaseOfficeDocumentFrameView v) {
    // Pin length 20 at root scale 2 gives 10.
    return pinLength / v.getRootScale();
  }

  /**
   * Converts the position from getHandlePosition with the view's toPixels, then shifts it by the
   * offset the editing root reports for the view.
   */
  private static PIXEL_POINT handlePixelPosition(final BaseOfficeDocumentFrameView v, final ShapeBoundsBase boundsBase) {
    final LOGICAL_POINT handleInches = BaseOfficeDocumentFrameView.getHandlePosition(boundsBase);
    final PIXEL_POINT handlePoint = PIXEL_POINT.create(
        v.toPixels(handleInches.x),
        v.toPixels(handleInches.y));
    final CGPoint p = ((FloatingItemContainerView) v.getEditingRoot()).getOffset(v);
    handlePoint.offset(p.x, p.y);
    return handlePoint;
  }

}
