/*
 * Shows one document shape as an Android FrameLayout that can hold nested frames, places them from
 * the shapes' logical rects scaled by dpi, and lets the user select, move, resize by handles and
 * rotate them. Frames form a tree through parentView and childViews: the parent lays out its
 * children and keeps the selection list, and a listener (a FrameCallbacks, which this class also
 * implements) hears about taps, moves and resizes. A touch first passes through
 * dispatchTouchEvent, which may send it to the selected child, and then reaches onTouchEvent. Its
 * down, move and up steps share lastTouchPoint, hitItem, moving and rotating until endTouch clears
 * them. buildPath turns the shape's sub-paths into an Android Path, and the overflow measured from
 * that path adds to the outset that pads each frame for arrow heads and line widths.
 */
package com.valroro.notes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_POINT;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_RECT;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.List;

import app.sheet.ShapeBoundsBase;
import app.sheet.ArrowHead;
import app.sheet.Offset;
import app.sheet.Rotation3D;
import app.sheet.StrokeFillNode;
import app.sheet.CompositeNode;
import app.sheet.StrokeStyle;
import app.sheet.ConnectorShape;
import app.sheet.ShapeStyle;
import app.sheet.ShapeNode3;
import app.sheet.GroupShape;
import app.sheet.Path2;
import app.sheet.PathPoint;
import app.sheet.ShadowStyle;
import app.sheet.LineStyles;
import app.sheet.PathCommandType;
import app.sheet.NodeArray;
import app.sheet.IdentifiedText;
import app.sheet.PointAwareView;
import app.sheet.ScrollHost;
import app.sheet.QuickAction;
import app.sheet.Bits;
import app.sheet.GraphicsUtils;
import app.sheet.FixedRateTimer;
import app.sheet.FrameCloseTask;
import app.sheet.FrameOpenTask;
import app.sheet.PointScrollTask;
import app.sheet.RenderMode;
import app.sheet.FrameCallbacks;
import app.sheet.ContentFilter;
import app.sheet.ShapeRenderer3;
import app.sheet.ByteBuffer2;
import app.sheet.ArrowType;
import app.sheet.RefCountedObject;
import app.sheet.CurrencySymbols;
import app.sheet.DoubleHolder;

/**
 * Because the class is itself a FrameCallbacks, one frame can act as the listener of others.
 * Several callbacks forward to this frame's own listener, and others are empty hooks for
 * subclasses.
 */
public class BaseOfficeDocumentFrameView
  extends FrameLayout
  implements ScrollHost, FrameCallbacks
{
  /**
   * Path overflow in pixels from computeOverflow. It is -1 until the first measurement and then 0
   * or the positive overflow; computeOutset adds it to the padding.
   */
  private int pendingInset = -1;
  /**
   * resetFrame and the start of a rotation call this directly, so it must be set before either
   * runs.
   */
  public FrameCallbacks listener;
  public ContentFilter controller;
  /**
   * Pixels per logical unit: toPixels multiplies by it and storeLogicalRect divides by it.
   * setScale2 keeps scale equal to dpi / 72, so the defaults 72 and 1 agree.
   */
  public float dpi = 72.0F;
  public float scale = 1.0F;
  /**
   * Holds the frames added through addChildView, in insertion order. Unlike the Android child
   * list, it never holds the overlay.
   */
  public ArrayList<BaseOfficeDocumentFrameView> childViews = new ArrayList<BaseOfficeDocumentFrameView>();
  protected BaseOfficeDocumentFrameView parentView;
  protected ShapeNode3 shape;
  /**
   * Raw screen point of the touch-down. Move and up deltas are measured from it, and null means no
   * gesture is running.
   */
  protected CGPoint lastTouchPoint;
  private CGPoint rotateStartPoint;
  /**
   * This object is final and updated in place on every handled touch event, so anyone holding the
   * reference sees the latest value.
   */
  public final PIXEL_POINT touchOffset = PIXEL_POINT.create(0.0F, 0.0F);
  protected boolean rotating;
  protected boolean moving;
  private boolean selectionPending;
  private float initialRotation;
  /**
   * Drawn above the child frames. onAttachedToWindow creates it only for a frame that is selected
   * at that moment.
   */
  public EditingOverlayView overlay;
  private CGPoint rotationCenter;
  /**
   * The handle that hitTestHandle found under the touch-down. A non-null value means a handle drag
   * is in progress.
   */
  private ShapeBoundsBase hitItem;
  // Whether the handle hit at the touch-down has been dragged past the touch slop.
  private boolean handleMoved;
  /**
   * Set by showMagnifierAt and showTooltipAt and cleared by hideMagnifier. It is only set after
   * ensureMagnifier, so the magnifier exists whenever this is true.
   */
  private boolean menuVisible;
  public boolean selected;
  private FixedRateTimer pressTimer;
  private FixedRateTimer holdTimer;
  /**
   * Static, so every frame shares this one flag. startPressTimer and endTouch clear it, and a move
   * event that finds it raised turns the gesture into a frame move.
   */
  public static boolean suppressClick;
  private boolean wasHandled;
  public PIXEL_RECT pixelBounds;
  LOGICAL_RECT logicalBounds;
  /**
   * Selected child frames. getSelectedView reads the first entry, and onFrameTapped tests whether
   * a frame is in the list.
   */
  public ArrayList selectedViews = new ArrayList();
  public boolean selectionChanged;
  public boolean inDrag;
  /**
   * Translucent bitmap copy of the frame, placed in the editing root's parent during a drag. It is
   * non-null exactly while it is shown.
   */
  private ImageView snapshotView;
  private PointAwareView magnifier;
  /**
   * Pointer id recorded at a single-pointer ACTION_DOWN. Events that cannot be matched to this
   * pointer end the gesture.
   */
  private int activePointerId = 0;
  /**
   * True only while showSnapshot draws the frame into its bitmap.
   */
  boolean capturing;
  /**
   * Hit radius in pixels. Hit tests against the logical shape divide it by dpi.
   */
  private float handleHitRadius;
  protected int editMode = RenderMode.NONE;
  public boolean interactive = false;
  /**
   * Platform touch slop in pixels. A gesture counts as a drag once its distance from the
   * touch-down exceeds this.
   */
  protected final float touchSlop;
  private boolean needsCurveBounds;
  
  public BaseOfficeDocumentFrameView(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public BaseOfficeDocumentFrameView(Context paramContext, AttributeSet paramAttributeSet)
  {
    // resetState runs here so a new frame starts from the same cleared state resetState gives any
    // frame. Clipping is turned off so children and the overlay may draw outside the frame's
    // bounds.
    super(paramContext, paramAttributeSet);
    Resources localResources = getResources();
    this.touchSlop = ViewConfiguration.get(paramContext).getScaledTouchSlop();
    this.handleHitRadius = localResources.getDimensionPixelSize(R.dimen.o2__handle_hit_radius);
    
    localResources.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_size);
    localResources.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_padding);
    resetState();
    setClipChildren(false);
    setClipToPadding(false);
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // The overlay is added through super.addView, so it is appended last and sits above the
    // frames. It is created disabled.
    if ((getSelected()) && (this.overlay == null))
    {
      this.overlay = new EditingOverlayView(getContext(), this);
      this.overlay.setEnabled(false);
      super.addView(this.overlay);
    }
  }
  
  protected boolean getSelected()
  {
    return this.selected;
  }
  
  @Override
  public void addView(View paramView)
  {
    // Keeps the overlay on top: a new child is inserted at the overlay's index, which pushes the
    // overlay up one place. Example: children [a, overlay] plus b become [a, b, overlay].
    if (this.overlay != null)
    {
      super.addView(paramView, indexOfChild(this.overlay));
      return;
    }
    super.addView(paramView);
  }
  
  @Override
  public void invalidate()
  {
    // Redrawing any frame also refreshes the overlay of its editing root, so the handles follow
    // the content.
    super.invalidate();
    invalidateOverlay();
  }
  
  private void invalidateOverlay()
  {
    BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
    // postInvalidate queues the overlay redraw. Nothing happens when no ancestor is selected or
    // when the root has no overlay.
    if (((localBaseOfficeDocumentFrameView = getEditingRoot()) != null) && (localBaseOfficeDocumentFrameView.overlay != null)) {
      localBaseOfficeDocumentFrameView.overlay.postInvalidate();
    }
  }
  
  /**
   * Returns the frame to its unattached state by clearing links, shape, children, gesture state,
   * timers, snapshot and selection. The magnifier is dismissed only when its menu was visible.
   */
  public void resetState()
  {
    this.listener = null;
    this.parentView = null;
    this.shape = null;
    detachChildren();
    this.rotateStartPoint = null;
    this.rotationCenter = null;
    this.initialRotation = 0.0F;
    this.touchOffset.set(0.0F, 0.0F);
    this.rotating = false;
    this.moving = false;
    this.initialRotation = 0.0F;
    this.hitItem = null;
    this.selectionPending = false;
    if (this.menuVisible) {
      hideMagnifier();
    }
    this.menuVisible = false;
    this.selected = false;
    cancelPressTimer();
    cancelHoldTimer();
    // This clears the static flag for every frame, not only this one.
    suppressClick = false;
    this.wasHandled = false;
    // An empty rect rather than null, so getPixelBounds and getInsetBounds return a value before
    // the first layout.
    this.pixelBounds = PIXEL_RECT.createEmpty();
    this.selectedViews.clear();
    this.selectionChanged = false;
    this.inDrag = false;
    removeSnapshot();
    this.editMode = RenderMode.NONE;
    this.transform = null;
    this.nonEditable = false;
  }
  
  /**
   * Reads the logical bounds from the shape once and caches them until clearLogicalBounds; each
   * side is then multiplied by dpi. Example: logical (1.5, 0.5) sized 2 by 1 at dpi 72 gives a
   * pixel rect at (108, 36) sized 144 by 72.
   */
  public PIXEL_RECT computePixelBounds()
  {
    if (this.logicalBounds == null) {
      this.logicalBounds = RefCountedObject.getLogicalRect(this.shape);
    }
    return PIXEL_RECT.create(toPixels(this.logicalBounds.left), toPixels(this.logicalBounds.top), toPixels(this.logicalBounds.width()), toPixels(this.logicalBounds.height()));
  }
  
  /**
   * Stores the rect in logical units and writes it back to the shape, so the frame and its shape
   * agree.
   */
  protected final void applyRect(CGRect paramCGRect)
  {
    storeLogicalRect(paramCGRect);
    RefCountedObject.setLogicalRect(this.shape, this.logicalBounds);
  }
  
  protected final void storeLogicalRect(CGRect paramCGRect)
  {
    // Divides every side by dpi. Example: a rect 144 by 72 pixels at dpi 144 becomes 1 by 0.5.
    this.logicalBounds = LOGICAL_RECT.logical(paramCGRect.left / this.dpi, paramCGRect.top / this.dpi, paramCGRect.width() / this.dpi, paramCGRect.height() / this.dpi);
  }
  
  protected void clearLogicalBounds()
  {
    // Makes the next computePixelBounds read the rect from the shape again.
    this.logicalBounds = null;
  }
  
  /**
   * A child's default frame rect is its logical bounds in pixels, without the outset padding that
   * setPixelRect adds.
   */
  @Override
  public PIXEL_RECT getFrameRect(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    return paramBaseOfficeDocumentFrameView.computePixelBounds();
  }
  
  public void applyRectToChild(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView, CGRect paramCGRect)
  {
    paramBaseOfficeDocumentFrameView.applyRect(paramCGRect);
  }
  
  /**
   * Adds the frame to the view tree below any overlay, records it in childViews and sets its
   * parentView. That link must exist before setShape runs, because setShape asks the parent for
   * the frame rect.
   */
  public void addChildView(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    addView(paramBaseOfficeDocumentFrameView);
    paramBaseOfficeDocumentFrameView.setBackgroundColor(Color.TRANSPARENT);
    this.childViews.add(paramBaseOfficeDocumentFrameView);
    paramBaseOfficeDocumentFrameView.parentView = this;
    
    paramBaseOfficeDocumentFrameView.invalidate();
  }
  
  public void onChildAttached(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView) {}
  
  public final void detachChildren()
  {
    // Iterates over a copy because removeChildView deletes entries from childViews. Each child
    // runs onDetached over its whole subtree before it leaves the view tree.
    ArrayList<BaseOfficeDocumentFrameView> localArrayList = new ArrayList<BaseOfficeDocumentFrameView>(); int i = 0;
    for (int j = this.childViews.size(); i < j; i++) {
      localArrayList.add(this.childViews.get(i));
    }
    for (BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView : localArrayList)
    {
      localBaseOfficeDocumentFrameView.detachRecursive();
      removeChildView(localBaseOfficeDocumentFrameView);
    }
    localArrayList.clear();
    this.childViews.clear();
    this.selectedViews.clear();
  }
  
  private void detachRecursive()
  {
    // Post-order walk: descendants get onDetached before this frame does.
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++) {
      this.childViews.get(i).detachRecursive();
    }
    onDetached();
  }
  
  public void onDetached() {}
  
  public final int getSiblingCount()
  {
    // Counts the parent's frames, this one included. A frame with no parent gets 0.
    if (this.parentView == null) {
      return 0;
    }
    return this.parentView.childViews.size();
  }
  
  public final BaseOfficeDocumentFrameView getSelectedView()
  {
    // Returns the first selected frame, or null when none is selected.
    BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView = null;
    if (this.selectedViews.size() > 0) {
      localBaseOfficeDocumentFrameView = (BaseOfficeDocumentFrameView)this.selectedViews.get(0);
    }
    return localBaseOfficeDocumentFrameView;
  }
  
  public final ShapeNode3 getShape()
  {
    return this.shape;
  }
  
  /**
   * parentView must already be set. After storing the shape, this lays the frame out at the
   * parent's frame rect, padded by the outset, and marks it nonEditable when isTextBox returns
   * true.
   */
  public void setShape(ShapeNode3 paramShapeNode)
  {
    this.shape = paramShapeNode;
    setPixelRect(this.parentView.getFrameRect(this));
    
    this.nonEditable = isTextBox();
  }
  
  protected final BaseOfficeDocumentFrameView findChildByShape(ShapeNode3 paramShapeNode)
  {
    // Matches by identity, so an equal but separate shape object is not found.
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView = this.childViews.get(i);
      if (localBaseOfficeDocumentFrameView.shape == paramShapeNode) {
        return localBaseOfficeDocumentFrameView;
      }
    }
    return null;
  }
  
  /**
   * A frame cannot be used when it is nonEditable, or when its editing root is another frame that
   * cannot be used. A frame with no selected ancestor depends only on its own flag.
   */
  public boolean isInteractable()
  {
    if (this.nonEditable) {
      return false;
    }
    BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
    if (((localBaseOfficeDocumentFrameView = getEditingRoot()) != null) && (localBaseOfficeDocumentFrameView != this) && (!localBaseOfficeDocumentFrameView.isInteractable())) {
      return false;
    }
    return true;
  }
  
  public boolean isEditMode()
  {
    // Any editMode other than RenderMode.NONE counts as edit mode.
    if (this.editMode != RenderMode.NONE) {
      return true;
    }
    return false;
  }
  
  public boolean hasHandles()
  {
    // Handle hit testing is off in this class: isHitByEvent returns false until a subclass returns
    // true here.
    return false;
  }
  
  public final boolean isSelectionHandled()
  {
    // Asks the listener whether it treats this frame as selected; with no listener the answer is
    // false. When the listener is a frame of this class, the answer is whether this frame is in
    // its selectedViews.
    if ((this.listener != null) && (this.listener.onFrameTapped(this))) {
      return true;
    }
    return false;
  }
  
  /**
   * Whether this frame is selected, as its listener reports it; frames that are always or never
   * selected override this.
   */
  public boolean isFrameSelected()
  {
    return isSelectionHandled();
  }
  
  public boolean allowsMove()
  {
    return true;
  }
  
  private boolean isTextBox()
  {
    // True when the shape sits in a GroupShape that is not auto-sized, or in any CompositeNode.
    // Any other parent, or none, gives false. The shape must be non-null.
    boolean bool = false;
    ShapeNode3 localShapeNode;
    if ((localShapeNode = this.shape).parent instanceof GroupShape)
    {
      GroupShape localGroupShape;
      if (!(localGroupShape = (GroupShape)localShapeNode.parent).isAutoSize()) {
        bool = true;
      }
    }
    else if ((localShapeNode.parent instanceof CompositeNode))
    {
      bool = true;
    }
    return bool;
  }
  
  public final BaseOfficeDocumentFrameView findViewForShape(ShapeNode3 paramShapeNode)
  {
    // Finds a child by value rather than identity: same offset, width, height and shape type. The
    // first match in childViews order wins.
    Offset localOffset1 = paramShapeNode.ensureOffset();
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView = this.childViews.get(i);
      ShapeNode3 localShapeNode = localBaseOfficeDocumentFrameView.shape;
      Offset localOffset2 = localShapeNode.ensureOffset();
      if ((localOffset2.offsetX == localOffset1.offsetX) && (localOffset2.offsetY == localOffset1.offsetY) && (localShapeNode.getHeight() == paramShapeNode.getHeight()) && (localShapeNode.getWidth() == paramShapeNode.getWidth()) && (ShapeNode3.getShapeType(localShapeNode) == ShapeNode3.getShapeType(paramShapeNode))) {
        return localBaseOfficeDocumentFrameView;
      }
    }
    return null;
  }
  
  public ArrayList collectViewsForGroup(GroupShape paramGroupShape)
  {
    // First collects the direct children whose shape belongs to the group, either as a GroupShape
    // child or through a CompositeNode whose transform is the group. It then recurses into nested
    // GroupShape children and appends any of their frames not yet in the list.
    ArrayList localArrayList = new ArrayList();
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView = this.childViews.get(i);
      ShapeNode3 localShapeNode;
      if ((localShapeNode = localBaseOfficeDocumentFrameView.shape).parent instanceof GroupShape)
      {
        if (localShapeNode.parent == paramGroupShape) {
          localArrayList.add(localBaseOfficeDocumentFrameView);
        }
      }
      else if (((localShapeNode.parent instanceof CompositeNode)) && (((CompositeNode)localShapeNode.parent).transform == paramGroupShape)) {
        localArrayList.add(localBaseOfficeDocumentFrameView);
      }
    }
    // A group with no children list yields only the direct matches.
    if (paramGroupShape.children != null)
    {
      int k = paramGroupShape.children.size();
      for (int m = 0; m < k; m++)
      {
        RefCountedObject localRefCountedObject;
        if (((localRefCountedObject = paramGroupShape.children.get(m)) != null) && ((localRefCountedObject instanceof GroupShape)))
        {
          ArrayList<BaseOfficeDocumentFrameView> localArrayList1 = collectViewsForGroup((GroupShape)localRefCountedObject);
          for (BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView2 : localArrayList1) {
            if (!localArrayList.contains(localBaseOfficeDocumentFrameView2)) {
              localArrayList.add(localBaseOfficeDocumentFrameView2);
            }
          }
        }
      }
    }
    return localArrayList;
  }
  
  final CGRect getInsetBounds()
  {
    // The rotate handle stands on the overlay, above the frame: the frame's content takes all of it.
    return CGRect.of(0.0F, 0.0F, this.pixelBounds.width(), this.pixelBounds.height());
  }
  
  public final CGRect getScreenBounds()
  {
    // Maps the four view corners through mapToParent and takes the axis-aligned box around them,
    // so the box holds every corner whatever transform the frame has. The box is then shifted by
    // the frame's pixel origin.
    CGPoint localCGPoint1 = RefCountedObject.mapToParent(this, 0.0F, 0.0F);
    CGPoint localCGPoint2 = RefCountedObject.mapToParent(this, getWidth(), 0.0F);
    CGPoint localCGPoint3 = RefCountedObject.mapToParent(this, getWidth(), getHeight());
    CGPoint localCGPoint4 = RefCountedObject.mapToParent(this, 0.0F, getHeight());
    
    float f1 = Math.min(localCGPoint1.x, Math.min(localCGPoint2.x, Math.min(localCGPoint3.x, localCGPoint4.x)));
    float f2 = Math.max(localCGPoint1.x, Math.max(localCGPoint2.x, Math.max(localCGPoint3.x, localCGPoint4.x)));
    float f3 = Math.min(localCGPoint1.y, Math.min(localCGPoint2.y, Math.min(localCGPoint3.y, localCGPoint4.y)));
    float f4 = Math.max(localCGPoint1.y, Math.max(localCGPoint2.y, Math.max(localCGPoint3.y, localCGPoint4.y)));
    
    CGPoint localCGPoint5 = getOriginPoint();
    return CGRect.of(f1 + localCGPoint5.x, f3 + localCGPoint5.y, f2 - f1, f4 - f3);
  }
  
  private PIXEL_POINT getOriginPoint()
  {
    // Top-left corner of pixelBounds, which includes the outset padding.
    return new PIXEL_POINT(this.pixelBounds.left, this.pixelBounds.top);
  }
  
  void onBeforeMove() {}
  
  void setPixelBounds(PIXEL_RECT paramPIXEL_RECT)
  {
    setPixelRect(paramPIXEL_RECT);
  }
  
  protected void applyRectWithRotation(CGRect paramCGRect)
  {
    // Converts the rect to pixels and lays it out with padding. It then reapplies the shape's
    // rotation, because layout does not change rotation.
    setPixelBounds(GraphicsUtils.toPixelRect(paramCGRect));
    syncRotation();
    invalidate();
  }
  
  public final void relayoutChildren()
  {
    // Places each child that has a shape at its current frame rect and reapplies its rotation.
    // Children without a shape are skipped.
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView = this.childViews.get(i);
      if (localBaseOfficeDocumentFrameView.shape != null) {
        localBaseOfficeDocumentFrameView.applyRectWithRotation((CGRect)getFrameRect(localBaseOfficeDocumentFrameView));
      }
    }
  }
  
  public void invalidateChildren()
  {
    // Redraws only the child frames; each child's invalidate also refreshes the overlay.
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      View localView;
      (localView = (View)this.childViews.get(i)).invalidate();
    }
  }
  
  // The nearest ancestor (or this view) that acts as the editing container.
  protected BaseOfficeDocumentFrameView getEditingRoot()
  {
    // Walks up the parentView chain to the first selected frame. It returns this frame when it is
    // selected, and null when no frame up to the root is selected. Example: in root, group, shape
    // with only the group selected, the shape gets the group.
    BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView = null;
    if (!this.selected)
    {
      BaseOfficeDocumentFrameView localObject1;
      if ((localObject1 = this.parentView) != null) {
        localBaseOfficeDocumentFrameView = localObject1.getEditingRoot();
      }
    }
    else
    {
      localBaseOfficeDocumentFrameView = this;
    }
    return localBaseOfficeDocumentFrameView;
  }
  
  protected final float getRootScale()
  {
    // The editing root's horizontal view scale, or 1 when there is no editing root.
    if (getEditingRoot() != null) {
      return getEditingRoot().getScaleX();
    }
    return 1.0F;
  }
  
  private ViewParent getRootParent()
  {
    // Requires an editing root; without one the call throws a NullPointerException.
    return getEditingRoot().getParent();
  }
  
  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Stretches the overlay over the whole frame and places each child frame at the rect the
    // parent computes for it.
    if (this.overlay != null) {
      this.overlay.layout(0, 0, paramInt3 - paramInt1, paramInt4 - paramInt2);
    }
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView = this.childViews.get(i);
      PIXEL_RECT localPIXEL_RECT = getFrameRect(localBaseOfficeDocumentFrameView);
      localBaseOfficeDocumentFrameView.setPixelRect(localPIXEL_RECT);
    }
  }
  
  protected final PIXEL_RECT insetRectForShape(PIXEL_RECT paramPIXEL_RECT, ShapeNode3 paramShapeNode)
  {
    // Left and top move out by the outset, and width and height grow by twice the outset. Example:
    // outset 6 turns left 100, top 50, width 80, height 40 into 94, 44, 92 and 52. A null shape
    // leaves the rect unchanged.
    if (paramShapeNode == null) {
      return paramPIXEL_RECT;
    }
    int i = computeOutset(paramShapeNode);
    
    return new PIXEL_RECT(paramPIXEL_RECT.left - i, paramPIXEL_RECT.top - i, paramPIXEL_RECT.width() + (i << 1), paramPIXEL_RECT.height() + (i << 1));
  }
  
  public final void setParentView(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    this.parentView = paramBaseOfficeDocumentFrameView;
  }
  
  public void setPixelRect(PIXEL_RECT paramPIXEL_RECT)
  {
    // Callers pass the unpadded rect. The stored pixelBounds include the padding, and layout
    // receives the sides cut to int.
    paramPIXEL_RECT = insetRectForShape(paramPIXEL_RECT, this.shape);
    this.pixelBounds = paramPIXEL_RECT;
    layout((int)paramPIXEL_RECT.left, (int)paramPIXEL_RECT.top, (int)paramPIXEL_RECT.right, (int)paramPIXEL_RECT.bottom);
  }
  
  public final PIXEL_RECT getPixelBounds()
  {
    return this.pixelBounds;
  }
  
  // Extra space around the frame needed for arrow heads, line width, outline, outer shadow and path overflow.
  public final int computeOutset(ShapeNode3 paramShapeNode)
  {
    // Only ConnectorShape instances get padding; every other shape returns 0.
    float f1 = 0.0F;
    if ((paramShapeNode instanceof ConnectorShape))
    {
      ConnectorShape localConnectorShape = (ConnectorShape)paramShapeNode;
      if ((paramShapeNode instanceof StrokeFillNode))
      {
        StrokeFillNode localStrokeFillNode1 = (StrokeFillNode)paramShapeNode;
        boolean bool1 = hasVisibleLine(localStrokeFillNode1.getSegmentCount());
        boolean bool2 = hasVisibleLine(localStrokeFillNode1.getFillState());
        // Arrow padding uses the larger width w and the larger height h of the visible arrow
        // heads: sqrt(w² + h²/4), turned into pixels by scale. Example: width class 0.5 and height
        // class 1.0 map to 6 and 9; a line of width 4 doubles them to 12 and 18; sqrt(144 + 81) =
        // 15, or 30 pixels at scale 2.
        if ((bool1) || (bool2))
        {
          float f4 = bool1 ? getArrowWidth(localStrokeFillNode1, true) : 0.0F;
          float f5 = bool2 ? getArrowWidth(localStrokeFillNode1, false) : 0.0F;
          f4 = GraphicsUtils.maxFloat(f4, f5);
          f5 = bool1 ? getArrowHeight(localStrokeFillNode1, true) : 0.0F;
          float f6 = bool2 ? getArrowHeight(localStrokeFillNode1, false) : 0.0F;
          f5 = GraphicsUtils.maxFloat(f5, f6);
          float f2 = toDensityPixels((float)Math.sqrt(f4 * f4 + f5 * f5 / 4.0F));
          if (0.0F < f2) {
            f1 = f2;
          }
        }
        ShapeStyle lineProps;
        // The StrokeFillNode line width is added whether or not any arrow head is visible.
        f1 += toPixels(GraphicsUtils.pointsToInches((lineProps = localStrokeFillNode1.getLineStyle()).width));
      }
      StrokeStyle fillStyle;
      if ((fillStyle = localConnectorShape.getStrokeStyle()) != null) {
        f1 += toPixels(GraphicsUtils.pointsToInches(fillStyle.width));
      }
      StrokeStyle shadowStyle;
      // When the stroke style's capStyle equals ShadowStyle._ss_outer, its skewY is also added.
      if ((shadowStyle = localConnectorShape.getStrokeStyle()) != null)
      {
        if (shadowStyle.capStyle == ShadowStyle._ss_outer) {
          f1 += toPixels(GraphicsUtils.pointsToInches(shadowStyle.skewY));
        }
      }
      ShapeStyle lineStyle;
      if ((lineStyle = localConnectorShape.getLineStyle()) != null)
      {
        if (lineStyle.visible) {
          f1 += toPixels(GraphicsUtils.pointsToInches(lineStyle.width));
        }
      }
      // Measures the path overflow if that has not happened yet. With no parentView the value
      // stays -1 and adds nothing.
      if (this.pendingInset == -1) {
        computeOverflow(null, null);
      }
      if (this.pendingInset != -1) {
        f1 += this.pendingInset;
      }
      // Rounds to the nearest pixel: 30.3 becomes 30.8 and casts to 30, while 30.6 becomes 31.1
      // and casts to 31. A zero outset stays 0.
      f1 = f1 > 0.0F ? f1 + 0.5F : f1;
    }
    return (int)f1;
  }
  
  protected static boolean hasVisibleLine(ArrowHead paramArrowHead)
  {
    // True only for an arrow head whose type is set and is neither ArrowType._as_none nor
    // ArrowType._as_line.
    ArrowType localArrowType;
    if (paramArrowHead != null) {
      localArrowType = paramArrowHead.arrowType;
    } else {
      localArrowType = null;
    }
    ArrowType localArrowType1 = localArrowType;
    return (localArrowType != null) && (localArrowType1 != ArrowType._as_none) && (localArrowType1 != ArrowType._as_line);
  }
  
  protected static float getArrowWidth(StrokeFillNode paramStrokeFillNode, boolean paramBoolean)
  {
    // Maps the arrow width class through getBorderWidthFor and scales it with the line width. true
    // reads the getSegmentCount head and false the getFillState head.
    float f1 = (float)(paramBoolean ? paramStrokeFillNode.getSegmentCount().arrowWidth : paramStrokeFillNode.getFillState().arrowWidth);
    return getBorderWidthFor(f1) * getLineWidthScale(paramStrokeFillNode);
  }
  
  protected static float getArrowHeight(StrokeFillNode paramStrokeFillNode, boolean paramBoolean)
  {
    float f1 = (float)(paramBoolean ? paramStrokeFillNode.getSegmentCount().arrowHeight : paramStrokeFillNode.getFillState().arrowHeight);
    return getBorderWidthFor(f1) * getLineWidthScale(paramStrokeFillNode);
  }
  
  private static float getLineWidthScale(StrokeFillNode paramStrokeFillNode)
  {
    // Lines up to width 2 keep a factor of 1; wider lines scale by half their width, so width 5
    // gives 2.5.
    float f;
    ShapeStyle lineProps;
    if ((f = (float)(lineProps = paramStrokeFillNode.getLineStyle()).width) > 2.0F) {
      return f / 2.0F;
    }
    return 1.0F;
  }
  
  private static float getBorderWidthFor(double paramDouble)
  {
    float f1;
    // Three size steps: up to 0.25 gives 4, up to 0.5 gives 6, and anything larger gives 9.
    if (paramDouble <= 0.25D) {
      f1 = 4.0F;
    } else if (paramDouble <= 0.5D) {
      f1 = 6.0F;
    } else {
      f1 = 9.0F;
    }
    return f1;
  }
  
  public void alignChildToView(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    // Turns a child's dragged position into a logical point: origin plus translation plus outset,
    // which removes the padding, all divided by dpi. Example: origin (94, 44), translation (30,
    // -10), outset 6 and dpi 72 give (130/72, 40/72), about (1.81, 0.56).
    paramBaseOfficeDocumentFrameView.getWidth();
    CGPoint localCGPoint = paramBaseOfficeDocumentFrameView.getOriginPoint();
    int i = paramBaseOfficeDocumentFrameView.computeOutset(paramBaseOfficeDocumentFrameView.shape);
    moveShapeAndView((localCGPoint.x + paramBaseOfficeDocumentFrameView.getTranslationX() + i) / this.dpi, (localCGPoint.y + paramBaseOfficeDocumentFrameView.getTranslationY() + i) / this.dpi, paramBaseOfficeDocumentFrameView);
  }
  
  @Override
  public void onFrameFocused(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    if (this.listener != null) {
      this.listener.onFrameFocused(paramBaseOfficeDocumentFrameView);
    }
  }
  
  @Override
  public void onFrameSelected(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    if (this.listener != null) {
      this.listener.onFrameSelected(paramBaseOfficeDocumentFrameView);
    }
  }
  
  @Override
  public void onFrameResized(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    if (this.listener != null) {
      this.listener.onFrameResized(paramBaseOfficeDocumentFrameView);
    }
  }
  
  /**
   * In this class, answering whether a frame was tapped means checking whether it is selected.
   * isSelectionHandled and setSelectedView both rely on this.
   */
  @Override
  public boolean onFrameTapped(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    return this.selectedViews.contains(paramBaseOfficeDocumentFrameView);
  }
  
  public void setScale2(float paramFloat)
  {
    // Sets dpi, and scale = dpi / 72, on this frame and recursively on every child frame; 144
    // gives scale 2. It neither lays out nor redraws.
    this.dpi = paramFloat;
    this.scale = (paramFloat / 72.0F);
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
      (localBaseOfficeDocumentFrameView = this.childViews.get(i)).setScale2(paramFloat);
    }
  }
  
  public final float toPixels(double paramDouble)
  {
    // dpi converts logical units to pixels. toDensityPixels instead multiplies by scale, so 10 at
    // scale 2 gives 20 pixels.
    return (float)(paramDouble * this.dpi);
  }
  
  protected final float toDensityPixels(double paramDouble)
  {
    return (float)(paramDouble * this.scale);
  }
  
  public final PIXEL_RECT toPixelRect(TEXT_RECT paramTEXT_RECT)
  {
    // Example: at scale 2, a text rect at (10, 5) sized 40 by 20 becomes (20, 10) sized 80 by 40.
    float f = this.scale;
    return PIXEL_RECT.create(paramTEXT_RECT.left * f, paramTEXT_RECT.top * f, paramTEXT_RECT.width() * f, paramTEXT_RECT.height() * f);
  }
  
  public final TEXT_RECT toTextRect(PIXEL_RECT paramPIXEL_RECT)
  {
    // Inverse of toPixelRect. With scale 0, float division makes every side infinite or NaN.
    float f = this.scale;
    return TEXT_RECT.create(paramPIXEL_RECT.left / f, paramPIXEL_RECT.top / f, paramPIXEL_RECT.width() / f, paramPIXEL_RECT.height() / f);
  }
  
  private void moveShapeAndView(float paramFloat1, float paramFloat2, BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    // Moves this frame's own shape, if it has one, to the logical point. The child then gets a
    // rect at that point sized from its shape's cached size; toPixels here and the division by dpi
    // in storeLogicalRect cancel out.
    ShapeNode3 localShapeNode;
    if ((localShapeNode = this.shape) != null) {
      localShapeNode.moveTo(paramFloat1, paramFloat2);
    }
    if ((localShapeNode = paramBaseOfficeDocumentFrameView.shape) != null)
    {
      float f1 = (float)localShapeNode.getCachedWidth();
      float f2 = (float)localShapeNode.getCachedHeight();
      applyRectToChild(paramBaseOfficeDocumentFrameView, CGRect.of(toPixels(paramFloat1), toPixels(paramFloat2), toPixels(f1), toPixels(f2)));
    }
  }
  
  public final ArrayList getSelectedViews()
  {
    return this.selectedViews;
  }
  
  public void setSelectedView(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    // Children are redrawn first so the old and new selection both repaint. Example: with [A]
    // selected, B commits A's edit and leaves [B]; A again changes nothing; null commits A and
    // leaves the list empty. A frame already in the list is never added twice.
    invalidateChildren();
    BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
    if (((localBaseOfficeDocumentFrameView = getSelectedView()) != null) && (paramBaseOfficeDocumentFrameView != localBaseOfficeDocumentFrameView))
    {
      if (!hasPendingChildren())
      {
        localBaseOfficeDocumentFrameView.commitEdit();
        this.selectedViews.clear();
      }
    }
    if ((paramBaseOfficeDocumentFrameView != null) && (!onFrameTapped(paramBaseOfficeDocumentFrameView))) {
      this.selectedViews.add(paramBaseOfficeDocumentFrameView);
    }
  }
  
  public final void clearSelection()
  {
    if (getSelectedView() != null) {
      setSelectedView(null);
    }
  }
  
  @Override
  public void onFrameClicked(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    setSelectedView(paramBaseOfficeDocumentFrameView);
  }
  
  @Override
  public final void onFrameOpened(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    setSelectedView(paramBaseOfficeDocumentFrameView);
  }
  
  public final void resetSelection()
  {
    // The explicit clear empties the list even in the case where setSelectedView keeps the old
    // entry.
    setSelectedView(null);
    this.selectedViews.clear();
  }
  
  public final void setTransform(Matrix paramMatrix)
  {
    this.transform = paramMatrix;
  }
  
  protected static boolean isNonZeroAngle(double paramDouble)
  {
    // Only exactly 0 and 360 count as unrotated; -360 and 720 both count as rotated.
    if ((paramDouble != 0.0D) && (paramDouble != 360.0D)) {
      return true;
    }
    return false;
  }
  
  private boolean hasCustomTransform(ShapeNode3 paramShapeNode)
  {
    // True when the shape, cast to ConnectorShape, has a 3D rotation about X or Y. A null shape or
    // a missing Rotation3D gives false.
    boolean bool = false;
    Rotation3D localRotation3D1;
    ConnectorShape localConnectorShape;
    if (((localConnectorShape = (ConnectorShape)paramShapeNode) != null) && ((localRotation3D1 = localConnectorShape.getRotation3D()) != null))
    {
      if ((!isNonZeroAngle(localRotation3D1.rotX)) && (!isNonZeroAngle(localRotation3D1.rotY))) {
        return bool;
      }
      bool = true;
    }
    return bool;
  }
  
  protected void syncRotation()
  {
    // Copies the shape's effective rotation, converted to degrees, onto the view. Group frames and
    // shapes tilted in 3D about X or Y keep their current view rotation.
    if (!(this instanceof GroupFrameView))
    {
      ShapeNode3 localShapeNode = this.shape;
      if (!hasCustomTransform(localShapeNode)) {
        setRotation((float)Bits.toDegrees((float)localShapeNode.getEffectiveRotation()));
      }
    }
  }
  
  public void removeChildView(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    // Removes the frame from the selection, from the frame list and from its Android parent, then
    // drops its snapshot. It does not call onDetached; detachChildren does that.
    this.selectedViews.remove(paramBaseOfficeDocumentFrameView);
    this.childViews.remove(paramBaseOfficeDocumentFrameView);
    if (paramBaseOfficeDocumentFrameView.getParent() != null) {
      ((ViewGroup)paramBaseOfficeDocumentFrameView.getParent()).removeView(paramBaseOfficeDocumentFrameView);
    }
    if (paramBaseOfficeDocumentFrameView.snapshotView != null) {
      paramBaseOfficeDocumentFrameView.removeSnapshot();
    }
  }
  
  public final void resetFrame()
  {
    // Reads the frame's rect from the shape again through the listener's getFrameRect and clears
    // any drag translation. After a move has been written to the shape, the position then comes
    // from layout alone.
    clearLogicalBounds();
    setPixelBounds(this.listener.getFrameRect(this));
    setTranslationY(0.0F);
    setTranslationX(0.0F);
    invalidate();
  }
  
  private boolean hasPendingChildren()
  {
    boolean bool = false;
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
      localBaseOfficeDocumentFrameView = this.childViews.get(i);
    }
    return bool;
  }
  
  public final void cancelPressTimer()
  {
    // Does nothing when no timer is running. Nulling the field lets the next start begin fresh.
    if (this.pressTimer != null)
    {
      this.pressTimer.cancel();
      this.pressTimer = null;
    }
  }
  
  private void showSnapshot()
  {
    ViewGroup localViewGroup;
    // Allows one snapshot at a time, and only when the editing root has a parent view. The bitmap
    // has the frame's size and is drawn with capturing set; the ImageView goes into the root's
    // parent at 40% opacity and is positioned by layoutSnapshot.
    if (((localViewGroup = (ViewGroup)getRootParent()) != null) && (this.snapshotView == null))
    {
      this.snapshotView = new ImageView(getContext());
      this.snapshotView.setAdjustViewBounds(false);
      this.snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
      
      this.capturing = true;
      // A frame with zero width or height makes Bitmap.createBitmap throw an
      // IllegalArgumentException.
      Bitmap localBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      draw(new Canvas(localBitmap));
      this.capturing = false;
      
      this.snapshotView.setImageBitmap(localBitmap);
      this.snapshotView.setAlpha(0.4F);
      this.snapshotView.setEnabled(false);
      
      localViewGroup.addView(this.snapshotView);
      
      layoutSnapshot();
    }
  }
  
  private void startPressTimer()
  {
    // Clears the static suppressClick and replaces any running press timer, so each frame has at
    // most one.
    suppressClick = false;
    cancelPressTimer();
    this.pressTimer = new FrameCloseTask(this, 200L, 50L, this);
    this.pressTimer.start();
  }
  
  private void maybeShowSnapshot(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    // Shows a snapshot only for a frame that the parent has selected and that allows moving, while
    // the parent has selectionChanged or inDrag set. The frame then becomes invisible but keeps
    // its layout place until removeSnapshot shows it again.
    if ((this.parentView != null) && (this.parentView.onFrameTapped(paramBaseOfficeDocumentFrameView)) && (allowsMove()) && ((this.parentView.selectionChanged) || (this.parentView.inDrag)))
    {
      showSnapshot();
      
      setVisibility(View.INVISIBLE);
    }
  }
  
  public final void cancelHoldTimer()
  {
    if (this.holdTimer != null)
    {
      this.holdTimer.cancel();
      this.holdTimer = null;
    }
  }
  
  private void startHoldTimer()
  {
    // Replaces any running hold timer. onTouchEvent starts one only on a touch-down on a frame
    // that is not selected.
    cancelHoldTimer();
    this.holdTimer = new FrameOpenTask(this, 200L, 200L, this);
    this.holdTimer.start();
  }
  
  public final void cancelChildTimers()
  {
    // Cancels the hold timers of direct children only; deeper frames and press timers are left
    // running.
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
      (localBaseOfficeDocumentFrameView = this.childViews.get(i)).cancelHoldTimer();
    }
  }
  
  public boolean commitEdit()
  {
    // Tells the listener, if there is one, to finish editing, and always returns true.
    if (this.listener != null) {
      this.listener.finishEditing();
    }
    return true;
  }
  
  public boolean handleClick(View paramView)
  {
    // Selects this frame in its parent, or clears this frame's own selection when it has no
    // parent. The context is cast to Activity, so it must be one. The keyboard is hidden only when
    // shouldHideKeyboard is true, the keyboard is showing and a view supplies the window token.
    if (this.parentView != null) {
      this.parentView.setSelectedView(this);
    } else {
      setSelectedView(null);
    }
    Activity localActivity = (Activity)getContext();
    if ((shouldHideKeyboard()) && (RefCountedObject.isKeyboardShown(localActivity)) && (paramView != null)) {
      RefCountedObject.hideKeyboard(localActivity, paramView.getWindowToken());
    }
    return true;
  }
  
  public boolean shouldHideKeyboard()
  {
    return false;
  }
  
  public final boolean isHitByEvent(MotionEvent paramMotionEvent)
  {
    // A touch hits the frame only if the frame has handles and the touch lands on the rotate
    // handle or near a shape handle.
    if ((hasHandles()) && ((isWithinRotateHandle(paramMotionEvent)) || (hitTestShape(paramMotionEvent)))) {
      return true;
    }
    return false;
  }
  
  private boolean hitTestShape(MotionEvent paramMotionEvent)
  {
    ShapeBoundsBase localObject = null;
    ConnectorShape localConnectorShape;
    if ((localConnectorShape = (ConnectorShape)this.shape) != null)
    {
      // Converts the hit radius from pixels to logical units (24 pixels at dpi 144 is about 0.167)
      // and asks the shape for bounds near the touch. Any result counts as a hit.
      float f = this.handleHitRadius / this.dpi;
      LOGICAL_POINT localLOGICAL_POINT = toLogicalPoint(paramMotionEvent);
      localObject = localConnectorShape.findNearestBounds(localLOGICAL_POINT.x, localLOGICAL_POINT.y, f);
    }
    if (localObject != null) {
      return true;
    }
    return false;
  }
  
  private LOGICAL_POINT toLogicalPoint(MotionEvent paramMotionEvent)
  {
    // Starts from raw screen coordinates and subtracts the frame's screen position. mapFromParent
    // then undoes the frame's transform, the point is converted into the editing root's space, the
    // root's offset for this frame is subtracted, and the result is divided by dpi. The editing
    // root must be a FloatingItemContainerView or the cast throws.
    CGPoint localCGPoint1 = RefCountedObject.getScreenLocation(this);
    CGPoint localCGPoint2 = RefCountedObject.mapFromParent(this, CGPoint.of(paramMotionEvent.getRawX() - localCGPoint1.x, paramMotionEvent.getRawY() - localCGPoint1.y));
    
    FloatingItemContainerView localFloatingItemContainerView = (FloatingItemContainerView)getEditingRoot();
    CGPoint localCGPoint3 = RefCountedObject.convertPoint(this, localFloatingItemContainerView, localCGPoint2);
    CGPoint localCGPoint4 = localFloatingItemContainerView.getOffset(this);
    CGPoint localCGPoint5 = CGPoint.of(localCGPoint3.x - localCGPoint4.x, localCGPoint3.y - localCGPoint4.y);
    
    return LOGICAL_POINT.logical(localCGPoint5.x / this.dpi, localCGPoint5.y / this.dpi);
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    // Tries targets in order: first the selected child, but only when this frame is not itself
    // selected and that child would consume the touch. Next, if this frame is locked, each child
    // that would consume it. Last, the normal FrameLayout dispatch.
    boolean bool = false;
    if (!isSelectionHandled()) {
      if (dispatchToSelected(paramMotionEvent))
      {
        BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView1 = getSelectedView();
        // obtain makes a copy, so offsetting it into the child's space leaves the original event
        // unchanged for the later steps. recycle returns the copy after dispatch.
        MotionEvent localMotionEvent = MotionEvent.obtain(paramMotionEvent);
        CGPoint localCGPoint1 = RefCountedObject.offsetBetween(this, localBaseOfficeDocumentFrameView1);
        localMotionEvent.offsetLocation(localCGPoint1.x, localCGPoint1.y);
        bool = localBaseOfficeDocumentFrameView1.dispatchTouchEvent(localMotionEvent);
        localMotionEvent.recycle();
      }
    }
    if ((!bool) && (isLocked()))
    {
      int i = 0;
      for (int j = this.childViews.size(); i < j; i++)
      {
        BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView2;
        if ((localBaseOfficeDocumentFrameView2 = this.childViews.get(i)).shouldConsumeTouch(paramMotionEvent))
        {
          MotionEvent localMotionEvent = MotionEvent.obtain(paramMotionEvent);
          CGPoint localCGPoint2 = RefCountedObject.offsetBetween(this, localBaseOfficeDocumentFrameView2);
          localMotionEvent.offsetLocation(localCGPoint2.x, localCGPoint2.y);
          bool = localBaseOfficeDocumentFrameView2.dispatchTouchEvent(localMotionEvent);
          localMotionEvent.recycle();
          // The first child that handles the event ends the search; later children never see it.
          if (bool) {
            break;
          }
        }
      }
    }
    if ((bool) || (super.dispatchTouchEvent(paramMotionEvent))) {
      return true;
    }
    return false;
  }
  
  private boolean dispatchToSelected(MotionEvent paramMotionEvent)
  {
    // Makes no dispatch itself. On an offset copy, it checks whether the selected frame wants the
    // touch; that frame must be enabled, interactable and not this frame.
    boolean bool = false;
    BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
    if (((localBaseOfficeDocumentFrameView = getSelectedView()) != null) && (localBaseOfficeDocumentFrameView != this) && (localBaseOfficeDocumentFrameView.isEnabled()) && (localBaseOfficeDocumentFrameView.isInteractable()))
    {
      MotionEvent localMotionEvent1 = MotionEvent.obtain(paramMotionEvent);
      CGPoint localCGPoint = RefCountedObject.offsetBetween(this, localBaseOfficeDocumentFrameView);
      localMotionEvent1.offsetLocation(localCGPoint.x, localCGPoint.y);
      bool = localBaseOfficeDocumentFrameView.shouldConsumeTouch(localMotionEvent1);
      
      localMotionEvent1.recycle();
    }
    return bool;
  }
  
  protected boolean shouldConsumeTouch(MotionEvent paramMotionEvent)
  {
    // Once a move, rotation or handle drag has started, every later event is claimed even away
    // from the handles, so the gesture can go on.
    if ((!isInteracting()) && (!isHitByEvent(paramMotionEvent))) {
      return false;
    }
    return true;
  }
  
  private static float angleBetween(CGPoint paramCGPoint1, CGPoint paramCGPoint2)
  {
    // Signed angle in radians from the first vector to the second, in (-2π, 2π). Example: from (1,
    // 0) to (0, 1) gives π/2.
    return (float)(Math.atan2(paramCGPoint2.y, paramCGPoint2.x) - Math.atan2(paramCGPoint1.y, paramCGPoint1.x));
  }
  
  // Snaps angles lying within about 0.05 rad of a multiple of 90 degrees onto that multiple.
  private static float snapAngle(float paramFloat)
  {
    // The remainder keeps the input's sign, so negative angles are checked against the negative
    // targets. Examples: 1.55 becomes π/2, -3.12 becomes -π, and 7.0 reduces to about 0.717 and
    // stays there.
    double d1;
    if ((d1 = paramFloat % 6.283185307179586D) < 3.191592654334851D) {
      if (d1 > 3.091592652844735D) {
        d1 = Math.PI;
      }
    }
    if (d1 < 1.6207963275399546D) {
      if (d1 > 1.5207963260498385D) {
        d1 = 1.5707963267948966D;
      }
    }
    if (d1 < 4.762388981129748D) {
      if (d1 > 4.662388979639632D) {
        d1 = 4.71238898038469D;
      }
    }
    if (d1 < 0.05000000074505806D) {
      if (d1 > -0.05000000074505806D) {
        d1 = 0.0D;
      }
    }
    if (d1 < -3.091592652844735D) {
      if (d1 > -3.191592654334851D) {
        d1 = -Math.PI;
      }
    }
    if (d1 < -1.5207963260498385D) {
      if (d1 > -1.6207963275399546D) {
        d1 = -1.5707963267948966D;
      }
    }
    if (d1 < -4.662388979639632D) {
      if (d1 > -4.762388981129748D) {
        d1 = -4.71238898038469D;
      }
    }
    return (float)d1;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Returns true on a touch-down, so the rest of the gesture arrives here, and on moves while a
    // rotation, handle drag or frame move is active. On an up it returns whether the frame is
    // selected. A frame that is not interactable or not enabled returns false and changes no
    // state.
    boolean bool = false;
    if ((isInteractable()) && (isEnabled()))
    {
      // A single-finger down records the tracked pointer; the index lookup below finds that
      // pointer for the rest of the gesture.
      if ((paramMotionEvent.getPointerCount() == 1) && (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)) {
        this.activePointerId = paramMotionEvent.getPointerId(0);
      }
      int i = paramMotionEvent.findPointerIndex(this.activePointerId);
      // Only single-pointer events from the tracked pointer are handled. A second finger, or a
      // lost pointer (index -1), goes to the else branch, which reports any change and ends the
      // gesture.
      if ((paramMotionEvent.getActionIndex() == i) && (paramMotionEvent.getPointerCount() == 1))
      {
        CGPoint localCGPoint1 = CGPoint.of(paramMotionEvent.getX(i), paramMotionEvent.getY(i));
        CGPoint localCGPoint2 = CGPoint.of(paramMotionEvent.getRawX(), paramMotionEvent.getRawY());
        // The touch within the frame as it is shown, moved by its translation: once a move is
        // made part of the frame's position, the touch keeps its place in the frame.
        this.touchOffset.set(localCGPoint2.x - RefCountedObject.getScreenX(this) - getTranslationX(), localCGPoint2.y - RefCountedObject.getScreenY(this) - getTranslationY());
        switch (paramMotionEvent.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN: 
          bool = true;
          
          // Stored in raw screen coordinates, so later deltas do not depend on the frame's own
          // translation.
          this.lastTouchPoint = localCGPoint2;
          startPressTimer();
          // A selected frame keeps the whole gesture: a scrolling parent of its editing root does
          // not take its move, handle drag or rotation for a scroll.
          if ((isSelectionHandled()) && (getEditingRoot() != null) && (getRootParent() != null)) {
            getRootParent().requestDisallowInterceptTouchEvent(true);
          }
          // An unselected frame only starts the hold timer. A selected frame chooses once, at the
          // down, between rotation (rotate handle hit), handle drag (shape handle hit) and frame
          // move (no handle hit). A handle that is not primary also shows the drag snapshot.
          if (!isSelectionHandled())
          {
            startHoldTimer();
          }
          else if (isWithinRotateHandle(paramMotionEvent))
          {
            this.rotating = true;
            
            // Saves the shape's rotation at the start, the start point and the frame's center in
            // view coordinates; every move uses them.
            this.initialRotation = (float)this.shape.rotation;
            this.rotateStartPoint = localCGPoint1;
            this.rotationCenter = CGPoint.of(getWidth() / 2, getHeight() / 2);
            
            this.listener.onFrameRotated(this);
          }
          else
          {
            this.hitItem = hitTestHandle(paramMotionEvent);
            if (this.hitItem == null)
            {
              this.moving = true;
              if (this.listener != null) {
                this.listener.onFrameHidden(this);
              }
            }
            else if (!isPrimaryHandle(this.hitItem))
            {
              maybeShowSnapshot(this);
            }
          }
          break;
        case MotionEvent.ACTION_MOVE: 
          if (this.lastTouchPoint != null)
          {
            // Deltas run from the touch-down, not from the previous move, and are cut to int.
            // Example: a down at (300, 400) and a touch now at (330, 390) give 30 and -10, whose
            // squares sum to 1000; with a slop of 8 (64) this is a drag.
            int j = (int)(localCGPoint2.x - this.lastTouchPoint.x);
            int k = (int)(localCGPoint2.y - this.lastTouchPoint.y);
            
            boolean bool2 = j * j + k * k > this.touchSlop * this.touchSlop;
            // Past the slop the gesture is neither a press nor a hold, so both timers stop.
            if (bool2)
            {
              cancelHoldTimer();
              cancelPressTimer();
            }
            if (this.rotating)
            {
              bool = true;
              
              // Builds vectors from the center to the start point and to the current touch, adds
              // their angle to the start rotation and snaps it. Example: start (150, 50), center
              // (100, 50) and touch (100, 100) give (50, 0) and (0, 50), so π/2 is added.
              CGPoint localCGPoint4 = CGPoint.of(this.rotateStartPoint.x - this.rotationCenter.x, this.rotateStartPoint.y - this.rotationCenter.y);
              CGPoint localCGPoint5 = CGPoint.of(localCGPoint1.x - this.rotationCenter.x, localCGPoint1.y - this.rotationCenter.y);
              
              float f1 = snapAngle(this.initialRotation + angleBetween(localCGPoint4, localCGPoint5));
              this.shape.setRotation(f1);
              
              // The view turns first. resetFrame then reads the rect from the shape, and
              // refreshAfterMove redraws and sends onFrameFocused.
              syncRotation();
              
              resetFrame();
              refreshAfterMove();
              break;
            }
            else if (isHandleDragging())
            {
              bool = true;
              // A handle drag waits for the slop, so merely touching a handle does not move it.
              // After that the handle follows the touch in logical units.
              if (bool2)
              {
                LOGICAL_POINT localLOGICAL_POINT1 = toLogicalPoint(paramMotionEvent);
                this.hitItem.moveTo(localLOGICAL_POINT1.x, localLOGICAL_POINT1.y);
                this.handleMoved = true;
                
                resetFrame();
                onBeforeMove();
                refreshAfterResize();
                // The shape has changed under the cached logical rect, so the cache is dropped
                // before the next read.
                clearLogicalBounds();
              }
            }
            else
            {
              // A raised suppressClick turns the gesture into a frame move at the first move event
              // and lowers the flag again.
              if (suppressClick)
              {
                suppressClick = false;
                this.moving = true;
                maybeShowSnapshot(this);
              }
              if (this.moving)
              {
                bool = true;
                if (bool2)
                {
                  if (this.snapshotView == null) {
                    maybeShowSnapshot(this);
                  }
                  // Translation is set, not added, so it always equals the total delta since the
                  // down and the frame follows the finger without drift.
                  if (translateSelectedViews(j, k))
                  {
                    refreshAfterMoveInner();
                    clearLogicalBounds();
                  }
                }
              }
            }
            // The snapshot copies the frame's translation and rotation on every move so it stays
            // on the frame.
            if (this.snapshotView != null) {
              layoutSnapshot();
            }
          }
          break;
        case MotionEvent.ACTION_UP: 
        case MotionEvent.ACTION_POINTER_UP: 
          if (this.lastTouchPoint != null)
          {
            bool = isSelectionHandled();
            
            cancelPressTimer();
            cancelHoldTimer();
            
            int n = (int)(localCGPoint2.x - this.lastTouchPoint.x);
            int i1 = (int)(localCGPoint2.y - this.lastTouchPoint.y);
            
            // Within the slop the up is a tap: an unselected frame is reported as clicked and
            // selected, and a selected frame tapped away from its handles schedules a delayed tap
            // at the touch point.
            boolean bool3 = n * n + i1 * i1 > this.touchSlop * this.touchSlop;
            if (!bool3)
            {
              if (!bool)
              {
                if (this.listener != null) {
                  this.listener.onFrameClicked(this);
                }
                handleClick(this);
              }
              else if (!isHitByEvent(paramMotionEvent))
              {
                scheduleTap(localCGPoint1);
              }
            }
            // With a listener, every finished gesture reports a change, a plain tap included.
            if (this.listener != null) {
              notifyChanged();
            }
          }
          endTouch();
          break;
        // Cancel and any other action report a change if a gesture was running, then end it.
        default: 
          if ((this.listener != null) && (this.lastTouchPoint != null)) {
            notifyChanged();
          }
          endTouch();
        }
      }
      else
      {
        if ((this.listener != null) && (this.lastTouchPoint != null)) {
          notifyChanged();
        }
        endTouch();
      }
    }
    return bool;
  }
  
  void refreshAfterMove()
  {
    // Redraws and sends onFrameFocused, which forwards to the listener.
    invalidate();
    onFrameFocused(this);
  }
  
  private void refreshAfterResize()
  {
    // Redraws and sends onFrameResized, which forwards to the listener.
    invalidate();
    onFrameResized(this);
  }
  
  private void refreshAfterMoveInner()
  {
    // Redraws only the overlay, then sends onFrameSelected.
    invalidateOverlay();
    onFrameSelected(this);
  }
  
  private void notifyChanged()
  {
    // Sends onFrameDeleted after a rotation and onFrameMoved otherwise, then
    // onInteractionFinished. It must run before endTouch, which clears rotating, hitItem and
    // handleMoved.
    if (this.rotating) {
      this.listener.onFrameDeleted(this);
    } else {
      this.listener.onFrameMoved(this);
    }
    invalidate();
    this.listener.onInteractionFinished();
  }
  
  public final boolean isInteracting()
  {
    // True during a frame move, a rotation or a handle drag; shouldConsumeTouch uses it to keep a
    // running gesture.
    if ((!this.moving) && (!this.rotating) && (!isHandleDragging())) {
      return false;
    }
    return true;
  }
  
  static boolean isPrimaryHandle(ShapeBoundsBase paramShapeBoundsBase)
  {
    // True for a handle of kind LineStyles.PRIMARY; null is never primary.
    if ((paramShapeBoundsBase != null) && (paramShapeBoundsBase.getKind() == LineStyles.PRIMARY)) {
      return true;
    }
    return false;
  }
  
  static boolean isSecondaryHandle(ShapeBoundsBase paramShapeBoundsBase)
  {
    // True for a handle of one of the four corner kinds; null gives false.
    boolean bool = false;
    if (paramShapeBoundsBase != null)
    {
      int i;
      bool = ((i = paramShapeBoundsBase.getKind()) == LineStyles.BOTTOM_LEFT) || (i == LineStyles.BOTTOM_RIGHT) || (i == LineStyles.TOP_LEFT) || (i == LineStyles.TOP_RIGHT);
    }
    return bool;
  }
  
  private void layoutSnapshot()
  {
    // Places the snapshot over the frame's position within the snapshot's parent and copies the
    // frame's translation and rotation, so both layers show the same place.
    int i = RefCountedObject.getLeftIn(this, (View)this.snapshotView.getParent());
    int j = RefCountedObject.getTopIn(this, (View)this.snapshotView.getParent());
    this.snapshotView.layout(i, j, i + getWidth(), j + getHeight());
    
    this.snapshotView.setTranslationX(getTranslationX());
    this.snapshotView.setTranslationY(getTranslationY());
    this.snapshotView.setRotation(getRotation());
  }
  
  /**
   * After the menu check, the tap point is posted with a 100 ms delay unless the listener reports
   * it is busy. With no listener nothing is posted.
   */
  private void scheduleTap(CGPoint paramCGPoint)
  {
    // A menu that a touch outside it closed is not shown: the tap shows it again.
    if ((this.menuVisible) && (this.magnifier.popupWindow.isShowing()))
    {
      hideMagnifier();
      return;
    }
    if ((this.listener != null) && (!this.listener.isBusy())) {
      postDelayed(new PointScrollTask(this, paramCGPoint), 100L);
    }
  }
  
  private boolean isWithinRotateHandle(MotionEvent paramMotionEvent)
  {
    boolean bool = false;
    // Requires drag to be enabled and an editing root to exist. The handle position is converted
    // from the root into this frame and mapped with mapToParent before it is compared with the
    // event's x and y; a hit must fall strictly inside handleHitRadius. Example: radius 24 with
    // offsets 10 and 20 gives 500 < 576, a hit.
    if ((isDragEnabled()) && (getEditingRoot() != null))
    {
      CGPoint handlePoint = getRotateHandlePoint();
      CGPoint localCGPoint = RefCountedObject.mapToParent(this, handlePoint.x, handlePoint.y);
      
      float f1 = paramMotionEvent.getX() - localCGPoint.x;
      float f2 = paramMotionEvent.getY() - localCGPoint.y;
      
      bool = f1 * f1 + f2 * f2 < this.handleHitRadius * this.handleHitRadius;
    }
    return bool;
  }
  
  private CGPoint getRotateHandlePoint()
  {
    // Null when drag is disabled or there is no editing root. The root must be a
    // FloatingItemContainerView whose overlay is set.
    CGPoint localCGPoint = null;
    FloatingItemContainerView localFloatingItemContainerView = (FloatingItemContainerView)getEditingRoot();
    if ((isDragEnabled()) && (localFloatingItemContainerView != null)) {
      localCGPoint = RefCountedObject.convertPoint(localFloatingItemContainerView, this, localFloatingItemContainerView.overlay.rotationHandlePosition(this));
    }
    return localCGPoint;
  }
  
  protected boolean isDragEnabled()
  {
    // Drag and rotation handles work only while the listener reports isInteractive.
    if ((this.listener != null) && (this.listener.isInteractive())) {
      return true;
    }
    return false;
  }
  
  private void endTouch()
  {
    // Clears all per-gesture state and the static suppressClick, removes the snapshot (which shows
    // the frame again) and stops both timers. Rotation state is reset only if a rotation ran.
    if (this.rotating) {
      resetRotation();
    }
    this.moving = false;
    
    this.hitItem = null;
    this.handleMoved = false;
    
    suppressClick = false;
    this.lastTouchPoint = null;
    
    removeSnapshot();
    
    cancelPressTimer();
    cancelHoldTimer();
  }
  
  private void resetRotation()
  {
    this.rotating = false;
    this.initialRotation = 0.0F;
    this.rotateStartPoint = null;
    this.rotationCenter = null;
  }
  
  private void removeSnapshot()
  {
    // Does nothing when no snapshot is shown. Otherwise it also makes the frame visible again and
    // redraws it.
    if (this.snapshotView != null)
    {
      ViewGroup localViewGroup;
      if ((localViewGroup = (ViewGroup)this.snapshotView.getParent()) != null) {
        localViewGroup.removeView(this.snapshotView);
      }
      this.snapshotView = null;
      setVisibility(View.VISIBLE);
      invalidate();
    }
  }
  
  private ShapeBoundsBase hitTestHandle(MotionEvent paramMotionEvent)
  {
    // Uses the same radius conversion as hitTestShape but returns the handle it finds, so a drag
    // can move it. The logical point is computed before the null check, so an editing root is
    // needed either way.
    ConnectorShape localConnectorShape = (ConnectorShape)this.shape;
    LOGICAL_POINT localLOGICAL_POINT = toLogicalPoint(paramMotionEvent);
    if (localConnectorShape != null) {
      return localConnectorShape.findNearestBounds(localLOGICAL_POINT.x, localLOGICAL_POINT.y, this.handleHitRadius / this.dpi);
    }
    return null;
  }
  
  @Override
  public boolean isBusy()
  {
    return false;
  }
  
  public ArrayList getSelectedViewList()
  {
    return this.selectedViews;
  }
  
  private boolean translateSelectedViews(float paramFloat1, float paramFloat2)
  {
    // Gives every frame the parent has selected the same translation, so a multi-selection moves
    // as one. It returns false when there is no parent or nothing is selected, and the caller then
    // skips the refresh.
    boolean bool = false;
    if (this.parentView != null)
    {
      ArrayList localArrayList = this.parentView.getSelectedViewList();
      int i = 0;
      for (int j = localArrayList.size(); i < j; i++)
      {
        BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
        (localBaseOfficeDocumentFrameView = (BaseOfficeDocumentFrameView)localArrayList.get(i)).setTranslationX(paramFloat1);
        localBaseOfficeDocumentFrameView.setTranslationY(paramFloat2);
        
        bool = true;
      }
    }
    return bool;
  }
  
  public final boolean isHandleDragging()
  {
    if (this.hitItem != null) {
      return true;
    }
    return false;
  }
  
  /** Whether a handle of the frame has been dragged in this touch, not only touched. */
  public final boolean isHandleMoved()
  {
    return (this.hitItem != null) && (this.handleMoved);
  }
  
  public final boolean hasDirtyChild()
  {
    // True when any direct child is in a frame move.
    boolean bool = false;
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView = this.childViews.get(i);
      if (localBaseOfficeDocumentFrameView.moving)
      {
        bool = true;
        break;
      }
    }
    return bool;
  }
  
  public final boolean hasDraggingChild()
  {
    // True when any direct child is holding a handle.
    boolean bool = false;
    int i = 0;
    for (int j = this.childViews.size(); i < j; i++)
    {
      BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
      if ((localBaseOfficeDocumentFrameView = this.childViews.get(i)).isHandleDragging())
      {
        bool = true;
        break;
      }
    }
    return bool;
  }
  
  @Override
  public final boolean isInteractive()
  {
    return this.interactive;
  }
  
  @Override
  public void onFrameChanged(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    // Removes the child and empties the whole selection, not only that child's entry.
    removeChildView(paramBaseOfficeDocumentFrameView);
    this.selectedViews.clear();
    invalidate();
  }
  
  @Override
  public void finishEditing() {}
  
  @Override
  public void onFrameHidden(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView) {}
  
  @Override
  public void onFrameClosed(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView) {}
  
  @Override
  public void onFrameMoved(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    // Commits a drag only if the frame was translated or a handle was actually dragged. The new
    // position goes to the shape, then resetFrame lays the frame out there and zeroes the
    // translation. This runs from notifyChanged before endTouch, while hitItem and handleMoved are
    // still set; a tap without movement changes nothing.
    int i = (paramBaseOfficeDocumentFrameView.getTranslationX() == 0.0F) && (paramBaseOfficeDocumentFrameView.getTranslationY() == 0.0F) ? 0 : 1;
    if ((paramBaseOfficeDocumentFrameView.isHandleMoved()) || (i != 0))
    {
      alignChildToView(paramBaseOfficeDocumentFrameView);
      paramBaseOfficeDocumentFrameView.resetFrame();
    }
  }
  
  @Override
  public void onFrameRotated(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView) {}
  
  @Override
  public void onFrameDeleted(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView) {}
  
  @Override
  public void onInteractionFinished() {}
  
  public final void resetMagnifier()
  {
    if (this.magnifier != null) {
      this.magnifier.reset();
    }
  }
  
  public final void showTooltip(int paramInt, String paramString)
  {
    // Creates the magnifier on first use and adds an item with the given id and text.
    IdentifiedText localIdentifiedText = new IdentifiedText(paramInt, paramString);
    
    ensureMagnifier();
    this.magnifier.addItem(localIdentifiedText);
  }
  
  public boolean canHandleAction(int paramInt)
  {
    return false;
  }
  
  @Override
  public void setPosition(int paramInt) {}
  
  @Override
  public boolean canScroll()
  {
    return false;
  }
  
  private void showMagnifierAt(Point paramPoint)
  {
    // Passes the point to the magnifier's getScreenSize and records the menu as visible.
    ensureMagnifier();
    
    this.magnifier.getScreenSize(paramPoint);
    
    this.menuVisible = true;
  }
  
  private void ensureMagnifier()
  {
    // Created once per frame with vertical set; later calls reuse it.
    if (this.magnifier == null)
    {
      this.magnifier = new PointAwareView(getContext(), this);
      QuickAction localQuickAction = this.magnifier;
      localQuickAction.vertical = true;
    }
  }
  
  public final void showTooltipAt(CGPoint paramCGPoint)
  {
    showMagnifierAt(toScreenPoint(paramCGPoint));
    this.menuVisible = true;
  }
  
  public Point toScreenPoint(CGPoint paramCGPoint)
  {
    // Anchors at the view's horizontal middle, at a depth equal to the outset (the top of the
    // shape inside the padding), mapped with mapToParent and rounded to a Point.
    float f = getWidth() / 2;
    return RefCountedObject.mapToParent(this, f, computeOutset(this.shape)).toPoint();
  }
  
  public final void hideMagnifier()
  {
    // menuVisible is cleared even when no magnifier exists.
    if (this.magnifier != null)
    {
      PointAwareView localPointAwareView;
      (localPointAwareView = this.magnifier).dismiss();
    }
    this.menuVisible = false;
  }
  
  public final void bringForward(boolean paramBoolean)
  {
    // The parent must be a FloatingItemContainerView. The frame is removed and re-added just above
    // the neighbor; removal shifts indexes, so the neighbor's index is read afterwards. Example:
    // [A, B, C] with A and neighbor B gives [B, A, C]. The shape is then updated with
    // moveUpInGroup when the flag is true, otherwise registerWithGroup.
    FloatingItemContainerView localFloatingItemContainerView;
    BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView1;
    if ((localBaseOfficeDocumentFrameView1 = (localFloatingItemContainerView = (FloatingItemContainerView)getParent()).findNeighbor(this, true, paramBoolean)) != null)
    {
      localFloatingItemContainerView.removeView(this);
      localFloatingItemContainerView.addView(this, localFloatingItemContainerView.indexOfChild(localBaseOfficeDocumentFrameView1) + 1);
      if (paramBoolean)
      {
        this.shape.moveUpInGroup();
        return;
      }
      this.shape.registerWithGroup();
    }
  }
  
  public final void sendBackward(boolean paramBoolean)
  {
    // Same steps, but the frame is inserted at the neighbor's index, just below it. Example: [A,
    // B, C] with C and neighbor B gives [A, C, B]. The shape call is moveDownInGroup or
    // unregisterFromGroup.
    FloatingItemContainerView localFloatingItemContainerView;
    BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView1;
    if ((localBaseOfficeDocumentFrameView1 = (localFloatingItemContainerView = (FloatingItemContainerView)getParent()).findNeighbor(this, false, paramBoolean)) != null)
    {
      localFloatingItemContainerView.removeView(this);
      localFloatingItemContainerView.addView(this, localFloatingItemContainerView.indexOfChild(localBaseOfficeDocumentFrameView1));
      if (paramBoolean)
      {
        this.shape.moveDownInGroup();
        return;
      }
      this.shape.unregisterFromGroup();
    }
  }
  
  public void onPropertyChanged(ByteBuffer2 paramPropertyChange) {}
  
  /**
   * Set by setTransform and cleared by resetState.
   */
  public Matrix transform;
  /**
   * Set from isTextBox in setShape; a nonEditable frame is never interactable.
   */
  boolean nonEditable;
  /**
   * Flipped points of the first sub-path, rebuilt on every buildPath call. Each command adds its
   * end point, and a cubic also adds its first control point.
   */
  protected final List<CGPoint> pathPoints = new ArrayList<CGPoint>();
  
  // Only the points of the first sub-path are recorded.
  private void addPathPoint(int paramInt, CGPoint paramCGPoint)
  {
    if (paramInt == 0) {
      this.pathPoints.add(paramCGPoint);
    }
  }
  
  protected final Path buildPath(NodeArray paramNodeArray, CGRect paramCGRect, ShapeRenderer3 paramShapeRenderer, Canvas paramCanvas)
  {
    // Point coordinates are fractions of the rect: x = left + width × pointX. Example: a rect at
    // (10, 20) sized 200 by 100 with point (0.5, 0.25) gives (110, 45). Flips are applied by a -1
    // scale around the rect's center, and the method returns null when there are no sub-paths.
    this.pathPoints.clear();
    
    float[] arrayOfFloat = new float[2];
    int i = paramNodeArray != null ? paramNodeArray.size() : 0;
    
    Path localPath1 = new Path();
    this.needsCurveBounds = false;
    
    ConnectorShape localConnectorShape = (ConnectorShape)this.shape;
    
    Matrix localMatrix1 = new Matrix();
    localMatrix1.setScale(localConnectorShape.isFlippedHorizontal() ? -1.0F : 1.0F, localConnectorShape.isFlippedVertical() ? -1.0F : 1.0F, paramCGRect.left + paramCGRect.width() / 2.0F, paramCGRect.top + paramCGRect.height() / 2.0F);
    for (int j = 0; j < i; j++)
    {
      // With a renderer, each sub-path starts from an empty path so it is drawn alone, and the
      // returned path then holds only the last sub-path.
      if (paramShapeRenderer != null)
      {
        localPath1.rewind();
        this.needsCurveBounds = false;
      }
      Path2 localShapePath;
      if ((localShapePath = (Path2)paramNodeArray.get(j)) != null)
      {
        CGPoint localCGPoint = new CGPoint(0.0F, 0.0F);
        
        Path localPath2 = null;
        Matrix localMatrix2 = null;
        Path localPath3 = localPath1;
        
        float f1 = paramCGRect.left;
        float f2 = paramCGRect.top;
        float f3 = paramCGRect.width();
        float f4 = paramCGRect.height();
        // Paths with their own coordinate space are built unscaled and mapped into the rect afterwards.
        if (localShapePath.dirty)
        {
          // Scale from the sub-path's own size to the rect. Example: own size 1000 by 500 mapped
          // into 200 by 100 gives 0.2 and 0.2.
          float f5 = (float)(f3 / localShapePath.offsetX);
          float f6 = (float)(f4 / localShapePath.offsetY);
          
          localPath3 = localPath2 = new Path();
          
          localMatrix2 = new Matrix();
          localMatrix2.setScale(f5, f6, 0.0F, 0.0F);
          localMatrix2.postTranslate(f1, f2);
          // The sub-path is built in its own units from (0, 0), and the matrix maps it into the
          // rect when it is added to the main path.
          f2 = 0.0F;
          f1 = 0.0F;
          f3 = (float)localShapePath.offsetX;
          f4 = (float)localShapePath.offsetY;
        }
        int k = CurrencySymbols.sizeOrZero((NodeArray)localShapePath.points);
        for (int m = 0; m < k; m++)
        {
          PathPoint localPathPoint;
          if ((localPathPoint = localShapePath.getPoint(m)) != null)
          {
            if (localPathPoint.type == PathCommandType._ppt_close)
            {
              localPath3.close();
            }
            else if (localPathPoint.type == PathCommandType._ppt_arc_to)
            {
              // An arc with a zero or negative radius is skipped and leaves the current point
              // unchanged.
              if ((localPathPoint.arcH > 0.0D) && (localPathPoint.arcW > 0.0D))
              {
                CGPoint localCGPoint2 = localCGPoint;
                // arcH times width gives the horizontal radius and arcW times height the vertical
                // one. The start and end angles are adjusted through skewAngle using the ratio of
                // the two radii.
                float f7 = (float)(localPathPoint.arcH * f3);
                float f8 = (float)(localPathPoint.arcW * f4);
                float f9 = f8 / f7;
                double d1 = GraphicsUtils.skewAngle(localPathPoint.arcStart, f9);
                double d2 = GraphicsUtils.skewAngle(localPathPoint.arcStart + localPathPoint.arcSweep, f9);
                float f10 = (float)Bits.toDegrees(GraphicsUtils.normalizeAngle(d2 - d1));
                // A negative arcSweep becomes the matching negative sweep. Example: a normalized
                // 270 becomes -90.
                if (localPathPoint.arcSweep < 0.0D) {
                  f10 = -(360.0F - f10);
                }
                // The ellipse center lies one radius back from the current point along the start
                // angle, so the arc begins where the path currently is. The arc's end becomes the
                // new current point.
                float f11 = (float)(localCGPoint2.x - Math.cos(d1) * f7);
                float f12 = (float)(localCGPoint2.y - Math.sin(d1) * f8);
                
                localCGPoint.x = (float)(f11 + f7 * Math.cos(d2));
                localCGPoint.y = (float)(f12 + f8 * Math.sin(d2));
                
                // A sweep of exactly 360 is passed as 359.99.
                localPath3.arcTo(new RectF(f11 - f7, f12 - f8, f11 + f7, f12 + f8), (float)Bits.toDegrees(d1), f10 == 360.0F ? 359.99F : f10);
              }
            }
            else
            {
              float f7 = (float)(f1 + f3 * localPathPoint.pointX);
              float f8 = (float)(f2 + f4 * localPathPoint.pointY);
              if (localPathPoint.type == PathCommandType._ppt_move_to)
              {
                localPath3.moveTo(f7, f8);
                localCGPoint.x = f7;
                localCGPoint.y = f8;
              }
              else if (localPathPoint.type == PathCommandType._ppt_line_to)
              {
                localPath3.lineTo(f7, f8);
                localCGPoint.x = f7;
                localCGPoint.y = f8;
              }
              else
              {
                float f9 = (float)(f1 + f3 * localPathPoint.control1X);
                float f10 = (float)(f2 + f4 * localPathPoint.control1Y);
                
                // Any curve sets needsCurveBounds, so computeOverflow samples the path instead of
                // calling computeBounds, whose result includes control points.
                this.needsCurveBounds = true;
                if (localPathPoint.type == PathCommandType._ppt_quad_bez_to)
                {
                  // For a quadratic, the main point acts as the control and control1 as the end.
                  localPath3.quadTo(f7, f8, f9, f10);
                  localCGPoint.x = f9;
                  localCGPoint.y = f10;
                }
                else
                {
                  // For a cubic, control1 is also recorded as a path point, flipped like the
                  // others.
                  localMatrix1.mapPoints(arrayOfFloat, new float[] { f9, f10 });
                  
                  addPathPoint(j, CGPoint.of(arrayOfFloat[0], arrayOfFloat[1]));
                  
                  float f11 = (float)(f1 + f3 * localPathPoint.control2X);
                  float f12 = (float)(f2 + f4 * localPathPoint.control2Y);
                  
                  // The cubic ends at control2, built from control2X and control2Y.
                  localPath3.cubicTo(f7, f8, f9, f10, f11, f12);
                  localCGPoint.x = f11;
                  localCGPoint.y = f12;
                }
              }
            }
            // After every command, close included, the current point is flipped and recorded.
            localMatrix1.mapPoints(arrayOfFloat, new float[] { localCGPoint.x, localCGPoint.y });
            addPathPoint(j, CGPoint.of(arrayOfFloat[0], arrayOfFloat[1]));
          }
        }
        if (localPath2 != null) {
          localPath1.addPath(localPath2, localMatrix2);
        }
        if ((paramShapeRenderer != null) && (paramShapeRenderer.enabled))
        {
          // An enabled renderer draws each sub-path on its own with its Path2, after the flip.
          localPath1.transform(localMatrix1);
          
          paramShapeRenderer.draw(localShapePath, localPath1, paramCanvas);
        }
      }
    }
    localPath1.transform(localMatrix1);
    // A disabled renderer instead draws the combined path once, with no sub-path.
    if ((paramShapeRenderer != null) && (!paramShapeRenderer.enabled)) {
      paramShapeRenderer.draw(null, localPath1, paramCanvas);
    }
    if (i > 0) {
      return localPath1;
    }
    return null;
  }
  
  Path buildShapePath(Canvas paramCanvas, CGRect paramCGRect, ShapeRenderer3 paramShapeRenderer)
  {
    ConnectorShape localConnectorShape;
    // The shape is cast to ConnectorShape; without a shape there is no path.
    if ((localConnectorShape = (ConnectorShape)this.shape) == null) {
      return null;
    }
    return buildPath(localConnectorShape.getChildList(), paramCGRect, paramShapeRenderer, paramCanvas);
  }
  
  final PIXEL_RECT getParentRelativeRect()
  {
    // The parent's frame rect for this frame, moved into this frame's coordinates. pixelBounds are
    // padded by the outset, so the result starts at the outset. Example: frame rect left 200 with
    // outset 10 gives pixelBounds.left 190 and a rect starting at 10.
    PIXEL_RECT localPIXEL_RECT = this.parentView.getFrameRect(this);
    CGPoint localCGPoint = getOriginPoint();
    localPIXEL_RECT.offset(-localCGPoint.x, -localCGPoint.y);
    return localPIXEL_RECT;
  }
  
  // Measures how far the shape's path extends beyond the frame and requests a relayout when that changes.
  public final void computeOverflow(Canvas paramCanvas, ShapeRenderer3 paramShapeRenderer)
  {
    if (this.parentView == null) {
      return;
    }
    // The old value is kept only to decide whether to request a relayout. Resetting the field to 0
    // means a path that fits, or no path at all, leaves no overflow.
    int i = this.pendingInset;
    this.pendingInset = 0;
    
    CGRect localCGRect = getParentRelativeRect();
    Path localPath;
    if (((localPath = buildShapePath(paramCanvas, localCGRect, paramShapeRenderer)) != null) && (!localPath.isEmpty()))
    {
      RectF localRectF = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
      if (!this.needsCurveBounds) {
        localPath.computeBounds(localRectF, false);
      } else {
        computePathBounds(localPath, localRectF);
      }
      int j;
      // Overflow is the larger excess of the rounded-up path size over the rect, rounded up.
      // Example: a 104.2 by 50 path in a 100 by 50 rect gives 105 - 100 = 5.
      if ((!localRectF.isEmpty()) && ((j = (int)Math.ceil(Math.max(Math.ceil(localRectF.width()) - localCGRect.width(), Math.ceil(localRectF.height()) - localCGRect.height()))) > 0))
      {
        this.pendingInset = j;
        // A changed overflow requests a layout so the padding follows it, except on the first
        // measurement, when the old value is -1.
        if ((i != j) && (i != -1)) {
          requestLayout();
        }
      }
    }
  }
  
  // Approximates the bounds of a curved path by sampling ten points along its length.
  private static void computePathBounds(Path paramPath, RectF paramRectF)
  {
    // Minimums start at Float.MAX_VALUE and maximums at 0.
    float f1 = Float.MAX_VALUE;float f2 = 0.0F;
    float f3 = Float.MAX_VALUE;float f4 = 0.0F;
    
    PathMeasure localPathMeasure;
    (localPathMeasure = new PathMeasure()).setPath(paramPath, false);
    float[] arrayOfFloat = new float[2];
    
    float f5 = localPathMeasure.getLength();
    // Samples at 0, L/10 and so on while below L, about ten points that leave out the end.
    // PathMeasure sits on the first contour, and nextContour is never called. An empty path has
    // length 0, so the loop does not run and the rect is left unchanged.
    float f7 = f5 / 10.0F;
    for (float f6 = 0.0F; f6 < f5; f6 += f7)
    {
      localPathMeasure.getPosTan(f6, arrayOfFloat, null);
      if (f1 > arrayOfFloat[0]) {
        f1 = arrayOfFloat[0];
      }
      if (f2 < arrayOfFloat[0]) {
        f2 = arrayOfFloat[0];
      }
      if (f3 > arrayOfFloat[1]) {
        f3 = arrayOfFloat[1];
      }
      if (f4 < arrayOfFloat[1]) {
        f4 = arrayOfFloat[1];
      }
    }
    if ((f1 != Float.MAX_VALUE) && (f3 != Float.MAX_VALUE)) {
      paramRectF.set(f1, f3, f2, f4);
    }
  }
  
  static LOGICAL_POINT getHandlePosition(ShapeBoundsBase paramShapeBoundsBase)
  {
    // Refreshes the handle's points; onBind then fills the two holders, which give the logical x
    // and y.
    paramShapeBoundsBase.refreshPoints();
    
    DoubleHolder localDoubleHolder1 = new DoubleHolder();
    DoubleHolder localDoubleHolder2 = new DoubleHolder();
    paramShapeBoundsBase.onBind(localDoubleHolder1, localDoubleHolder2);
    
    return LOGICAL_POINT.logical((float)localDoubleHolder1.value, (float)localDoubleHolder2.value);
  }
  
  public boolean isLocked()
  {
    BaseOfficeDocumentFrameView localBaseOfficeDocumentFrameView;
    // True only when an editing root exists and reports itself locked.
    if (((localBaseOfficeDocumentFrameView = getEditingRoot()) != null) && (localBaseOfficeDocumentFrameView.isLocked())) {
      return true;
    }
    return false;
  }
  
  public static void invalidateOwnerOf(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView)
  {
    // Static entry point that lets other code redraw the overlay of a frame's editing root through
    // the private invalidateOverlay.
    paramBaseOfficeDocumentFrameView.invalidateOverlay();
  }
}
