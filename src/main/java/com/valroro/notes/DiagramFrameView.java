/*
 * Shows a group of shapes as one self-drawn frame: setShape disables each child's view, and
 * applyRectWithRotation and getFrameRect place children by their pixel bounds minus this frame's.
 * It always reports itself selected, accepts every click and refuses dragging, so the overlay
 * draws no rotation handle for it.
 */
package com.valroro.notes;

import android.content.Context;
import android.view.View;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;

import app.sheet.CompositeNode;
import app.sheet.CurrencySymbols;
import app.sheet.NodeArray;
import app.sheet.RenderMode;
import app.sheet.ShapeNode3;

/**
 * Frame view for a diagram group; the frame views of its children are disabled.
 */
public class DiagramFrameView extends DiagramContainerView {

  /**
   * SELF_DRAWN with setWillNotDraw(false) lets Android call onDraw for the group.
   */
  public DiagramFrameView(final Context context) {
    super(context);
    editMode = RenderMode.SELF_DRAWN;
    setWillNotDraw(false);
  }

  @Override
  protected final BaseOfficeDocumentFrameView getEditingRoot() {
    return parentView;
  }

  @Override
  public final void setShape(final ShapeNode3 shape) {
    super.setShape(shape);
    // invalidateOverlay returns callbacks, so overlay invalidation goes to parentView.
    callbacks = parentView;
    final CompositeNode group = (CompositeNode) getShape();
    // findViewForShape must return a view for each child, or setEnabled throws.
    for (int i = 0, count = CurrencySymbols.sizeOf((NodeArray) group.transform.children); i < count; i++) {
      final BaseOfficeDocumentFrameView view = findViewForShape(group.transform.getChild(i));
      view.setEnabled(false);
    }
  }

  @Override
  protected final void applyRectWithRotation(final CGRect rframe) {
    super.applyRectWithRotation(rframe);
    for (int i = 0, count = childViews.size(); i < count; i++) {
      final BaseOfficeDocumentFrameView view = childViews.get(i);
      final CGRect childPixelBounds = view.computePixelBounds();
      // A child at left 150 in a frame at left 100 is placed at 50.
      final CGRect relativeBounds = CGRect.of(childPixelBounds.left - pixelBounds.left,
          childPixelBounds.top - pixelBounds.top, childPixelBounds.width(), childPixelBounds.height());
      view.applyRectWithRotation(relativeBounds);
    }
  }

  /**
   * Returns the child's pixel bounds relative to this frame.
   */
  @Override
  public final PIXEL_RECT getFrameRect(final BaseOfficeDocumentFrameView child) {
    final PIXEL_RECT childRect = child.computePixelBounds();
    final PIXEL_RECT myRect = computePixelBounds();
    return PIXEL_RECT.create(childRect.left - myRect.left, childRect.top
        - myRect.top, childRect.width(), childRect.height());
  }

  @Override
  public final boolean isEditMode() {
    // Edit mode is whatever the listener's onFrameTapped returns for this frame.
    return listener.onFrameTapped(this);
  }

  @Override
  public final boolean handleClick(final View v) {
    return true;
  }

  @Override
  public final boolean isFrameSelected() {
    return true;
  }

  @Override
  protected final boolean isDragEnabled() {
    return false;
  }

}
