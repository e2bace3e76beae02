/*
 * Shows one shape on a page or slide as a frame view that can hold an editable text view, fits
 * that text inside the shape's insets and paints the shape with optional effects. setShape builds
 * the text view and its content the first time it is needed. onLayout, setAlign and reset all pass
 * through layoutTextView, which takes the turned text rectangle from refreshAfterResize and places
 * the text vertically by align. onDraw paints fill, line and content either straight to the canvas
 * or, when a glow, reflection, shadow or bevel is present, into pageBitmap; the effect passes then
 * read and replace that bitmap in a fixed order before it is drawn once. A second tap on a
 * selected text frame turns on editing through moving2, and later touches go to the text view. On
 * a locked frame with a link, a tap that stays within the touch slop hands the link to the
 * controller.
 */
package com.valroro.notes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Build;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextPageView;

import app.sheet.BitmapCache;
import app.sheet.Bits;
import app.sheet.BoundingBox;
import app.sheet.BrushStyle;
import app.sheet.BulletParagraph;
import app.sheet.ConnectorShape;
import app.sheet.DocumentEditor;
import app.sheet.DoubleFlagRecord;
import app.sheet.DoubleHolder;
import app.sheet.Fill;
import app.sheet.FillFormat;
import app.sheet.FixedRateTimer;
import app.sheet.GradientNode;
import app.sheet.GraphicsUtils;
import app.sheet.Hyperlink2;
import app.sheet.IntFlag;
import app.sheet.IntFlags;
import app.sheet.KeyboardHost;
import app.sheet.LayoutNode3;
import app.sheet.LineStyle3;
import app.sheet.OffsetLayer;
import app.sheet.ParagraphProperties4;
import app.sheet.RefCountedObject;
import app.sheet.RoundRectShape;
import app.sheet.Rotation3D;
import app.sheet.Shape3D2;
import app.sheet.ShadowStyle;
import app.sheet.ShapeFrameUpdateTask;
import app.sheet.ShapeNode3;
import app.sheet.ShapeRenderer3;
import app.sheet.ShapeStateHandler;
import app.sheet.ShapeStyle;
import app.sheet.Sheet;
import app.sheet.StrokeStyle;
import app.sheet.TextAlignment2;
import app.sheet.TextBodyProperties;
import app.sheet.TextColumn;
import app.sheet.WatermarkType;
import app.sheet.XferModes;

public class ShapeFrameView extends AnimatableFrameView
    implements KeyboardHost, ShapeStateHandler {
  /**
   * Alpha byte 0xFF with all colour bits zero, which is opaque black as an ARGB int.
   * getRotateHandlePoint returns it when there is no shape or no line style.
   */
  private static final int DARK_COLOR = 255 << 24;

  /**
   * Editable text shown inside the frame. It stays null until setShape creates it for a text
   * frame, and startPressTimer clears it before building a new one.
   */
  public ShapeTextView textView;
  /**
   * Vertical placement that layoutTextView uses for the text. setShape copies it from the layout's
   * alignment, and setAlign replaces it.
   */
  public Fill align = Fill._etat_middle;
  /**
   * True while the text is being edited after translateSelectedViews; notifyChanged clears it.
   * While it is set, touches go to the text view, delete is refused, isEditMode reports false and
   * no handles are shown.
   */
  public boolean moving2 = false;
  /**
   * Set in setShape only when the layout operation equals IntFlags.firstFlag and the shape's
   * watermark is not the text kind.
   */
  public boolean autoFit = false;
  /**
   * Last opacity applied. It is set from the inherited fill's opacity at the end of every setShape
   * call and from setOpacity.
   */
  private float scale3;
  /**
   * Re-entry guards for the reflection, glow and shadow passes: each pass returns at once while
   * its own flag is set.
   */
  private boolean inReflection = false;
  private boolean inGlow = false;
  private boolean inShadow = false;
  /**
   * Child image view that shows the reflection. placeReflection creates it and onDetached removes
   * it.
   */
  private ImageView reflectionView;
  /**
   * Bitmap the slow drawing path paints into. onDraw points it at snapshotBitmap, drawShadow
   * repoints it at glowBitmap, and onDraw finally draws whatever it refers to onto the real
   * canvas.
   */
  private Bitmap pageBitmap;
  /**
   * This field and the eight that follow are scratch bitmaps kept between draws. Each draw passes
   * them back to BitmapCache.obtain with the size it needs, and onDetached recycles all nine.
   */
  private Bitmap snapshotBitmap;
  private Bitmap reflectionBitmap;
  private Bitmap glowBitmap;
  private Bitmap outerShadowBitmap;
  private Bitmap innerShadowBitmap;
  private Bitmap gradientBitmap;
  private Bitmap maskBitmap;
  private Bitmap invertedBitmap;
  private Bitmap innerMaskBitmap;
  /**
   * Timer started by a tap. If it is still set when the next press comes down, that press counts
   * as a second tap. resetRotation cancels and clears it.
   */
  private FixedRateTimer tapTimer;
  /**
   * True when ACTION_DOWN arrived while tapTimer was still set; it is read on the matching
   * ACTION_UP.
   */
  private boolean secondTap;
  /**
   * Largest distance, in pixels, at which a touch still counts as hitting the path in isNearPath.
   */
  private float hitDistance;
  /**
   * True from ACTION_DOWN on a locked frame that has a link until the finger moves past the slop,
   * the gesture is cancelled or a second pointer comes down. On ACTION_UP it decides whether the
   * link is followed.
   */
  private boolean linkTapPending;

  public ShapeFrameView(Context context) {
    super(context);
    Resources res = getResources();
    // Resources.getDimension returns pixels, the same unit as the touch coordinates isNearPath
    // compares against.
    hitDistance = res.getDimension(R.dimen.o2__line_hit_distance);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The text view is laid out on each pass: it may have come after the frame took its size.
    if (textView != null) {
      relayoutText();
    }
  }

  /**
   * The same alpha goes to the fill, but only when getRootParent is true, which this class's
   * version always returns. It also goes to the line and to the view's own alpha, and it is kept
   * in scale3.
   */
  public final void setOpacity(float alpha) {
    ConnectorShape shape = (ConnectorShape) getShape();
    if (getRootParent()) {
      shape.getOrCreateFill().setOpacity(alpha);
    }
    shape.lineStyleOrCreate().setOpacity(alpha);
    scale3 = alpha;
    applyAlpha(scale3);
  }

  /**
   * Returns the text's turn in degrees. When the body properties report isCentered, the text turns
   * back by the shape's rotation; otherwise it takes the shape's angle, plus 180 when the shape is
   * flipped. Example: a shape angle of 30 degrees, not flipped, with the 90-counterclockwise
   * direction gives 30 - 90 = -60. A centred body on a shape rotated by π/6 gives -30.
   */
  private float isTextBox() {
    ConnectorShape shape = (ConnectorShape) getShape();
    TextBodyProperties props = shape.tableStyleOrCreate();
    float angle;
    if (props.isCentered()) {
      angle = -(float) Bits.radiansToDegrees(shape.rotation);
    } else {
      angle = (float) Bits.radiansToDegrees(shape.getAngle());
      if (shape.isFlipped()) {
        angle += 180f;
      }
    }
    // Vertical and 90-clockwise text add a quarter turn and 90-counterclockwise removes one; any
    // other direction leaves the angle as computed.
    switch (props.getDirection()) {
      case _tdt_east_asian_vertical:
      case _tdt_mongolian_vertical:
      case _tdt_90_clockwise:
        angle += 90;
        break;
      case _tdt_90_counterclockwise:
        angle -= 90;
        break;
    }
    return angle;
  }

  @Override
  public final void syncRotation() {
    super.syncRotation();
    if (textView != null) {
      float angle = isTextBox();
      // A zero angle leaves an unturned text view's rotation and pivot unchanged; a text view
      // still turned is turned back.
      if (angle != 0 || textView.getRotation() != 0) {
        // The pivot is the point layoutTextView stored in leftInset and topInset, which is the
        // text rectangle's centre measured from the text view's origin, so the text turns about
        // that centre.
        textView.setPivotX(textView.leftInset);
        textView.setPivotY(textView.topInset);
        textView.setRotation(angle);
      }
    }
  }

  /**
   * Returns the inherited fill's opacity, or 1 (fully opaque) when the shape inherits no fill.
   */
  public float getOriginPoint() {
    ConnectorShape shape = (ConnectorShape) getShape();
    FillFormat fill = shape.getInheritedFill();
    if (fill != null) {
      return (float) fill.getOpacity();
    }
    return 1.0f;
  }

  /**
   * Returns the inherited fill, or null when the frame has no shape or the shape inherits no fill.
   */
  public final FillFormat hasPendingChildren() {
    FillFormat fill = null;
    ConnectorShape shape = (ConnectorShape) getShape();
    if (shape != null) {
      fill = shape.getInheritedFill();
    }
    return fill;
  }

  /**
   * Returns the inner line style of the shape's line style, or null when there is no shape.
   */
  public final LineStyle3 showSnapshot() {
    LineStyle3 s = null;
    ConnectorShape shape = (ConnectorShape) getShape();
    if (shape != null) {
      s = shape.lineStyleOrCreate().lineStyle;
    }
    return s;
  }

  public final void setStrokeStyle(LineStyle3 stroke) {
    ConnectorShape shape = (ConnectorShape) getShape();
    if (shape != null) {
      shape.setLineStyle(stroke);
    }
  }

  /**
   * Drops the current text view and runs setShape again with the same shape. Because textView is
   * now null, setShape builds a new text view from the shape's layout.
   */
  public final void startPressTimer() {
    removeView(textView);
    textView = null;
    setShape(getShape());
  }

  /**
   * Stores the width in the first field of the range record of block 0 of the content. Callers
   * pass 60 for unwrapped text, or the text rectangle's width divided by dpi.
   */
  protected static void setPageWidth(DocumentEditor pool, double width) {
    Sheet block = pool.findBlockAt(0);
    DoubleFlagRecord range = block.ensureRange();
    range.first = width;
  }

  @Override
  public void setShape(ShapeNode3 shape) {
    super.setShape(shape);
    ConnectorShape textBox = (ConnectorShape) shape;
    // The text view is built only once: a frame that already has one keeps it, and only scale3 is
    // refreshed at the end.
    if (isTextFrame() && textView == null) {
      FloatingItemContainerView parent = (FloatingItemContainerView) getParent();
      // The value returned here is passed to ensureLayout and later compared with
      // IntFlags.firstFlag to decide autoFit.
      int transitionOp = parent.detachRecursive();

      LayoutNode3 layout = textBox.setHidden(false);
      DocumentEditor pool = layout != null ? layout.content : null;
      // When the shape has no layout or no content yet, both are created. A RoundRectShape with
      // its textBox flag set starts with the text at the top; any other shape starts in the middle
      // with a centred paragraph style applied at the start of the content.
      if (pool == null) {
        layout = textBox.ensureLayout(true, transitionOp);
        pool = layout.ensureContent();
        if (textBox instanceof RoundRectShape && ((RoundRectShape) textBox).textBox) {
          layout.alignment = Fill._etat_top;
        } else {
          layout.alignment = Fill._etat_middle;
          ParagraphProperties4 paragraph = pool.getStyle();
          paragraph.setAlignment(TextAlignment2._ta_center);
          pool.applyStyle(pool.createRange(0, 0), paragraph);
        }
      }
      // Unwrapped text gets the fixed width 60. Wrapped text gets the text rectangle's pixel width
      // divided by dpi; for example, a 300-pixel rectangle at a dpi of 2 gives 150.
      if (!startHoldTimer()) {
        setPageWidth(pool, 60);
      } else {
        CGRect originalBounds = refreshAfterResize();
        float measureWidth = originalBounds.width();
        setPageWidth(pool, measureWidth / dpi);
      }
      TextColumn textConstraint = null;
      // Only a word-processor page supplies a column that limits the text; on any other parent the
      // constraint stays null.
      if (parent instanceof CoreTextPageView) {
        textConstraint = ((CoreTextPageView) parent).page;
      }
      ShapeTextView textView = new ShapeTextView(getContext(), (BulletParagraph) pool, textConstraint, controller);
      this.textView = textView;
      textView.frame = this;
      textView.attachFrame(this);
      // The page's host hears of each edit of the text, as of the page's own.
      if (parent instanceof CoreTextPageView)
        textView.frameCallback = ((CoreTextPageView) parent).scrollView.frameCallback;
      textView.updatePopupPosition(false);

      // Children of the text view are not clipped to its bounds or padding.
      textView.setClipToPadding(false);
      textView.setClipChildren(false);
      // The text view's zoom starts at dpi; setScale2 changes it whenever the frame's scale
      // changes.
      textView.setZoom(dpi);

      if (transitionOp == IntFlags.firstFlag && textBox.getWatermark() != WatermarkType._watermark_text) {
        autoFit = true;
      }

      align = layout.alignment;
      // In a right-to-left layout, the text view is switched to right-to-left before the selection
      // is restored.
      if (GraphicsUtils.isRtlLayout(getContext())) {
        textView.setRightToLeft(true, Boolean.TRUE);
        textView.restoreSelection(false);
      }
      textView.getParagraph().disable(true);
      layout.keepContent();
      addView(textView);
    }
    // This runs on every call, including calls made after the text view already exists.
    scale3 = getOriginPoint();
  }

  /**
   * The text is laid out again with the new alignment first. The alignment is then stored in the
   * layout that setHidden(true) returns, so the next setShape reads it back.
   */
  public final void setAlign(Fill alignment) {
    align = alignment;
    relayoutText();
    ConnectorShape shape = (ConnectorShape) getShape();
    LayoutNode3 layout = shape.setHidden(true);
    layout.setAlignment(alignment);
  }

  /**
   * Always true in this class. It decides whether setShape builds a text view, whether taps can
   * start editing, whether commitEdit ends editing and whether the keyboard is hidden.
   */
  public boolean isTextFrame() {
    return true;
  }

  /**
   * True when the body properties ask for word wrap, and always true inside a TableFrameView.
   * False means the text runs unwrapped at the fixed width 60.
   */
  public final boolean startHoldTimer() {
    ConnectorShape shape = (ConnectorShape) getShape();
    TextBodyProperties props = shape.tableStyleOrCreate();
    boolean canWrap = !(parentView instanceof TableFrameView);
    return props != null && props.isWordWrap() || !canWrap;
  }

  /**
   * Returns, in parent-relative pixels, the rectangle that holds the text. It starts from the
   * shape's bounding box given by computeBoundingBox and is shrunk by the four insets. When the
   * text is turned, it is replaced by the upright bounds of that rectangle rotated about its own
   * centre.
   */
  final CGRect refreshAfterResize() {
    ConnectorShape shape = (ConnectorShape) getShape();
    // Without a shape, the frame's own parent-relative rectangle is returned as a copy.
    if (shape == null) {
      PIXEL_RECT childRect = getParentRelativeRect();
      return childRect.copy();
    }
    TextBodyProperties props = shape.tableStyleOrCreate();
    float lInset = toPixels(props.getLeftInset());
    float rInset = toPixels(props.getRightInset());
    float tInset = toPixels(props.getTopInset());
    float bInset = toPixels(props.getBottomInset());

    // The logical bounds are computed once and kept for later calls.
    if (logicalBounds == null) {
      logicalBounds = RefCountedObject.getLogicalRect(shape);
    }

    BoundingBox box = new BoundingBox();
    box.setStart(logicalBounds.left, logicalBounds.top);
    // The end is given as width and height, not as a corner, which is why the union's end values
    // are read as sizes further down.
    box.setEnd(logicalBounds.width(), logicalBounds.height());

    BoundingBox union = shape.computeBoundingBox(box);

    // The union's start is measured from the logical origin and moves the pixel rectangle.
    // Example: a logical left of 10 and a union start of 8 shift the text left by the pixel size
    // of 2 units.
    float rectOffsetX = toPixels(union.getStartX() - logicalBounds.left);
    float rectOffsetY = toPixels(union.getStartY() - logicalBounds.top);

    float rectWidth = toPixels(union.getEndX());
    float rectHeight = toPixels(union.getEndY());

    CGRect bounds = getParentRelativeRect();
    CGRect shapeRect = CGRect.of(bounds.left + rectOffsetX, bounds.top + rectOffsetY, rectWidth, rectHeight);

    // Insets never drive a size below zero. Example: a width of 100 with insets of 10 and 15
    // leaves 75; a width of 20 with the same insets leaves 0.
    float textWidth = Math.max(0, shapeRect.width() - lInset - rInset);
    float textHeight = Math.max(0, shapeRect.height() - tInset - bInset);
    CGRect textBounds = CGRect.of(shapeRect.left + lInset, shapeRect.top + tInset, textWidth, textHeight);

    float degrees = isTextBox();
    // Matrix.mapRect replaces the rectangle with the bounds of its turned corners. Example: a
    // 90-degree turn of a 200×50 rectangle centred at (150, 75) gives a 50×200 rectangle with the
    // same centre.
    if (degrees != 0) {
      Matrix model = new Matrix();

      float midX = textBounds.left + textBounds.width() / 2;
      float midY = textBounds.top + textBounds.height() / 2;
      model.setRotate(degrees, midX, midY);

      model.mapRect(textBounds);
    }
    return textBounds;
  }

  @Override
  public final boolean isActive() {
    return moving2;
  }

  @Override
  public boolean isEditMode() {
    // Edit mode means the selection is handled while text editing has not started.
    return isSelectionHandled() && !moving2;
  }

  @Override
  public final boolean hasHandles() {
    // Handles appear only when the frame is editable, has a listener that accepts the tap, and
    // neither text editing nor a move is under way.
    boolean supportsEditing = !nonEditable && listener != null;
    // Short-circuit evaluation ensures listener is non-null before onFrameTapped is called.
    return supportsEditing && (listener.onFrameTapped(this) && !moving2 && !moving);
  }

  /**
   * The touch is taken when the superclass takes it, when it lands inside the text view, or when a
   * locked frame's text view is hit.
   */
  @Override
  protected final boolean shouldConsumeTouch(MotionEvent event) {
    if (super.shouldConsumeTouch(event)) return true;

    CGPoint touch = CGPoint.of(event.getX(), event.getY());
    if (scheduleTap(touch)) return true;

    if (isLocked() && textView != null) {
      if (RefCountedObject.hitTest(event, textView, 0, 0)) return true;
    }

    return false;
  }

  /**
   * Converts the point into the text view's coordinates before testing it; returns false when
   * there is no text view.
   */
  public final boolean scheduleTap(CGPoint touch) {
    if (textView != null) {
      CGPoint translated = RefCountedObject.convertPoint(this, textView, touch);
      if (textView.containsPoint(PIXEL_POINT.create(translated.x, translated.y))) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void applyRectWithRotation(CGRect bounds) {
    super.applyRectWithRotation(bounds);
    if (textView != null) {
      // After the frame takes its new rectangle, the text view updates its own layout to match.
      textView.updateLayout();
    }
  }

  @Override
  public void setScale2(float scale) {
    super.setScale2(scale);
    if (textView != null) {
      // Keeps the text zoom in step with the frame's scale.
      textView.setZoom(scale);
    }
  }

  /**
   * Places the text view inside the rectangle from refreshAfterResize, using the height of its
   * content and the value of align. It also stores the pivot that syncRotation uses.
   */
  final void layoutTextView(ShapeTextView ed) {
    CGRect shapeRect = refreshAfterResize();

    float totalHeight = shapeRect.height();
    float desiredTextHeight = (float) ed.getContentHeight();
    CGRect textBounds = CGRect.empty();
    // Top pins the text to the rectangle's top, middle centres it, and bottom pins its bottom
    // edge; any other value keeps the empty rectangle. Example: a height of 200 and content of 80
    // in the middle puts the text 60 below the top. Content taller than the rectangle gets a
    // negative offset and overflows equally above and below.
    switch (align) {
      case _etat_top:
      case _etat_top_centered:
        textBounds = CGRect.of(shapeRect.left, shapeRect.top, shapeRect.width(), desiredTextHeight);
        break;
      case _etat_middle:
      case _etat_middle_centered:
        textBounds =
            CGRect.of(shapeRect.left, shapeRect.top + (totalHeight - desiredTextHeight) / 2, shapeRect.width(),
                desiredTextHeight);
        break;
      case _etat_bottom:
      case _etat_bottom_centered:
        textBounds =
            CGRect.of(shapeRect.left, shapeRect.top + shapeRect.height() - desiredTextHeight, shapeRect.width(),
                desiredTextHeight);
        break;
      default:
        break;
    }

    // Unwrapped text gets the fixed width toPixels(60), moved by paragraph alignment: centred text
    // by half the spare width, right-aligned text by all of it. Example: with a 300-pixel
    // rectangle and a fixed width of 120, centred text moves 90 to the right.
    if (!startHoldTimer()) {
      float pixelWidth = toPixels(60);
      textBounds.right = textBounds.left + pixelWidth;
      if (ed.isCenterAligned()) {
        textBounds.offset((shapeRect.width() - pixelWidth) / 2, 0);
      } else if (ed.isRightAligned()) {
        textBounds.offset(shapeRect.width() - pixelWidth, 0);
      }
    }

    // The pivot is the rectangle's centre measured from the text view's top-left corner, so
    // turning the text view keeps it centred on the shape.
    float midX = (shapeRect.left + shapeRect.right) / 2;
    ed.leftInset = midX - textBounds.left;
    float midY = (shapeRect.top + shapeRect.bottom) / 2;
    ed.topInset = midY - textBounds.top;
    ed.setPivotX(ed.leftInset);
    ed.setPivotY(ed.topInset);
    // View bounds are ints, so the fractional pixels of the rectangle are cut off here.
    ed.layout((int) textBounds.left, (int) textBounds.top, (int) textBounds.right, (int) textBounds.bottom);

    // A selection is redrawn after the move so that its highlight follows the text.
    if (ed.hasTextSelection()) {
      ed.updateSelection();
    }
  }

  public void relayoutText() {
    if (textView != null) {
      layoutTextView(textView);
    }
  }

  @Override
  public final void reset() {
    relayoutText();
  }

  /**
   * Paints a blur outside the page image's shape in the glow colour. It returns at once when
   * re-entered, when there is no fill style, or when the glow's opacity field is zero.
   */
  private void drawOuterGlow(Canvas canvas) {
    ConnectorShape shape = (ConnectorShape) getShape();
    GradientNode gradientColor = shape.fillStyleOrCreate();
    if (inGlow || gradientColor == null) {
      return;
    }
    if (!(gradientColor.opacity != 0)) {
      return;
    }

    inGlow = true;

    // The blur radius is the opacity field converted by toDensityPixels and cut to an int.
    int gradientSize = (int) toDensityPixels(gradientColor.opacity);
    IntFlag gradient = gradientColor.getGradient();
    int gradientColorInt = Bits.toArgb(gradient.value);

    Bitmap snapshot = pageBitmap;
    // Drawing the page's alpha-only copy through a BlurMaskFilter of type OUTER paints colour only
    // outside the drawn shape.
    Bitmap alpha = snapshot.extractAlpha();

    Paint paint = GraphicsUtils.sharedPaint();
    paint.setColor(gradientColorInt);

    Canvas canvas1 = new Canvas(snapshot);
    paint.setMaskFilter(new BlurMaskFilter(gradientSize, BlurMaskFilter.Blur.OUTER));
    canvas1.drawBitmap(alpha, 0, 0, paint);
    canvas.drawBitmap(snapshot, 0, 0, null);

    inGlow = false;
  }

  private void drawShadow(Canvas canvas) {
    ConnectorShape shape = (ConnectorShape) getShape();
    StrokeStyle style = shape.textStyleOrCreate();
    OffsetLayer shadowStyle = shape.shadowStyleOrCreate();
    // Returns when re-entered, when there is no style, or when skewY is zero. skewY, converted
    // from points, is how far the shadow is moved; skewX is its blur radius.
    if (inShadow || style == null) {
      return;
    }
    if (!(style.skewY != 0)) {
      return;
    }

    inShadow = true;

    // The shadow's alpha is 1 minus the style's rotation field. Example: 0.25 gives an opacity of
    // 0.75, so (int)(191.25) = 191 goes into the top byte. A result of -1 is drawn fully opaque.
    double opacity = 1.0 - style.rotation;
    int alpha = opacity == -1.0 ? 0xff000000 : (int) (opacity * 255.0) << 24;
    // Keeps the shadow colour's RGB and replaces its alpha with the value computed above.
    int color = Bits.toArgb(style.getPaint().value) & 0x00ffffff | alpha;
    float width = (float) style.width;
    // For an outer shadow, the direction in degrees gains the shape's rotation when the shadow
    // style is ready.
    if (style.capStyle == ShadowStyle._ss_outer) {
      float offset = shadowStyle != null && shadowStyle.ready ? (float) Math.toDegrees(shape.rotation) : 0;
      width += offset;
    }
    float blurSize = toPixels(GraphicsUtils.pointsToInches(style.skewY));
    float spread = toPixels(GraphicsUtils.pointsToInches(style.skewX));

    // The direction is split into sine and cosine. Example: a direction of 0 gives dx 0 and dy 1,
    // so the outer shadow moves blurSize to the right and the inner one moves blurSize to the
    // left.
    float dx = (float) Math.sin(Math.toRadians(width));
    float dy = (float) Math.cos(Math.toRadians(width));

    // The shape's outset insets the outer shadow's rectangle and is added to the inner shadow's
    // blur radius.
    int shadowPadding = computeOutset(shape);

    // glowBitmap has the page's size and receives the combined shadow and page.
    glowBitmap = BitmapCache.obtain(glowBitmap, pageBitmap.getWidth(), pageBitmap.getHeight());

    Canvas pageCanvas = new Canvas(glowBitmap);

    // Outer shadow: the page's alpha shape is filled with the shadow colour (an alpha-only bitmap
    // drawn through a shader takes its colour from the paint), blurred when skewX is positive,
    // drawn shifted, and then the page is drawn over it.
    if (style.capStyle == ShadowStyle._ss_outer) {
      float diffX = blurSize * dy;
      float diffY = -blurSize * dx;

      Bitmap alphaBitmap = pageBitmap.extractAlpha();

      outerShadowBitmap = BitmapCache.obtain(outerShadowBitmap, alphaBitmap.getWidth(), alphaBitmap.getHeight());

      Bitmap canvasBitmap = outerShadowBitmap;
      Canvas canvas1 = new Canvas(canvasBitmap);
      Paint paint = GraphicsUtils.sharedPaint();
      paint.setColor(color);
      paint.setShader(new BitmapShader(alphaBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      if (spread > 0) {
        paint.setMaskFilter(new BlurMaskFilter(spread, BlurMaskFilter.Blur.NORMAL));
      }
      canvas1.drawRect(shadowPadding, shadowPadding, alphaBitmap.getWidth() - shadowPadding,
          alphaBitmap.getHeight() - shadowPadding, paint);

      pageCanvas.drawBitmap(canvasBitmap, diffX, diffY, null);
      pageCanvas.drawBitmap(pageBitmap, 0, 0, null);
      canvas.drawBitmap(glowBitmap, 0, 0, null);
    } else if (style.capStyle == ShadowStyle._ss_inner) {
      Paint paint = GraphicsUtils.sharedPaint();
      paint.setAntiAlias(true);
      paint.setDither(true);

      // The inner shadow is shifted the opposite way to the outer one, so the light side agrees
      // for both kinds.
      float diffX = -blurSize * dy;
      float diffY = blurSize * dx;

      Bitmap alphaBitmap = pageBitmap.extractAlpha();

      innerShadowBitmap = BitmapCache.obtain(innerShadowBitmap, alphaBitmap.getWidth(), alphaBitmap.getHeight());

      Bitmap canvasBitmap = innerShadowBitmap;
      Canvas shadowCanvas = new Canvas(canvasBitmap);

      Paint shadowPaint = GraphicsUtils.sharedPaint();
      shadowPaint.setColor(color);
      shadowPaint.setShader(new BitmapShader(alphaBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      shadowCanvas.drawRect(0, 0, alphaBitmap.getWidth(), alphaBitmap.getHeight(), shadowPaint);

      invertedBitmap = BitmapCache.obtain(invertedBitmap, alphaBitmap.getWidth(), alphaBitmap.getHeight());

      Bitmap invertedInput = invertedBitmap;
      // Paints the page over an all-white bitmap. The blurred, shifted copy of this image is then
      // cut out of the shadow layer with XferModes.dstOut.
      Canvas inputCanvas = new Canvas(invertedInput);
      invertedInput.eraseColor(Color.WHITE);
      inputCanvas.drawBitmap(pageBitmap, 0, 0, null);

      innerMaskBitmap = BitmapCache.obtain(innerMaskBitmap, alphaBitmap.getWidth(), alphaBitmap.getHeight());

      Bitmap blurredBitmap = innerMaskBitmap;
      Canvas blurCanvas = new Canvas(blurredBitmap);

      Paint blurPaint = GraphicsUtils.sharedPaint();
      // When the spread is zero, no mask filter is set here, and the shifted copy keeps hard
      // edges.
      if (spread > 0) {
        blurPaint.setFilterBitmap(true);
        blurPaint.setAntiAlias(true);
        blurPaint.setColor(Color.WHITE);
        blurPaint.setMaskFilter(new BlurMaskFilter(spread + shadowPadding, BlurMaskFilter.Blur.NORMAL));
      }

      blurCanvas.drawBitmap(invertedInput, diffX, diffY, blurPaint);

      shadowPaint.setColor(Color.WHITE);
      shadowPaint.setShader(null);
      shadowPaint.setXfermode(XferModes.dstOut);
      shadowCanvas.drawBitmap(blurredBitmap, 0, 0, shadowPaint);

      // The page is drawn first and the shadow layer over it, so the inner shadow lies on top of
      // the shape.
      pageCanvas.drawBitmap(pageBitmap, 0, 0, null);
      pageCanvas.drawBitmap(canvasBitmap, 0, 0, null);
      canvas.drawBitmap(glowBitmap, 0, 0, null);
    }

    // From here on, the reflection and emboss passes and the final draw in onDraw all work on the
    // combined image.
    pageBitmap = glowBitmap;

    inShadow = false;
  }

  private void drawEmboss(Canvas canvas) {
    ConnectorShape shape = (ConnectorShape) getShape();
    Shape3D2 format = shape.arrowStyleOrCreate();
    if (format == null) {
      return;
    }
    // Nothing is drawn when both bevels are of the none type.
    if (format.bevelTopType == BrushStyle._bs_none && format.bevelBottomType == BrushStyle._bs_none) {
      return;
    }

    // Each bevel's size is the larger of its height and width, or zero when that bevel is none.
    // The blur radius is half the larger size in pixels. Example: a 6×4 pt top bevel with no
    // bottom bevel gives half of toPixels(pointsToInches(6)).
    double bottomSize = format.bevelBottomType != BrushStyle._bs_none
        ? Math.max(format.bevelBottomHeight, format.bevelBottomWidth) : 0.0;
    double topSize = format.bevelTopType != BrushStyle._bs_none
        ? Math.max(format.bevelTopHeight, format.bevelTopWidth) : 0.0;
    float blurRadius = toPixels(GraphicsUtils.pointsToInches(Math.max(bottomSize, topSize))) / 2.0f;

    // The light's direction vector is the cosine and sine of lightAngle shifted by 80 degrees,
    // with a fixed z of 0.5.
    double lightAngle = format.lightAngle + 80.0;
    float lightY = (float) Math.sin(Math.toRadians(lightAngle));
    float lightX = (float) Math.cos(Math.toRadians(lightAngle)) * 1.0f;
    float[] direction = { lightX, lightY * 1.0f, 0.5f };

    Bitmap snapshot = pageBitmap;
    Paint paint = GraphicsUtils.sharedPaint();
    Canvas canvas1 = new Canvas(snapshot);
    paint.setAntiAlias(true);
    paint.setMaskFilter(new EmbossMaskFilter(direction, 0.54f, 3.0f, blurRadius));
    // The page is drawn onto its own canvas through the emboss filter, and the result is then
    // drawn onto the canvas passed in.
    canvas1.drawBitmap(snapshot, 0, 0, paint);
    canvas.drawBitmap(snapshot, 0, 0, null);
  }

  /**
   * Reports whether the reflection is shown; drawReflectionIfNeeded checks it. This and the three
   * checks below together decide onDraw's slow path.
   */
  private boolean hasOutline() {
    ConnectorShape shape = (ConnectorShape) getShape();
    OffsetLayer shadowStyle = shape.shadowStyleOrCreate();
    return shadowStyle != null && shadowStyle.visible;
  }

  /**
   * Uses the same skewY test that drawShadow applies.
   */
  private boolean hasShapeShadow() {
    ConnectorShape shape = (ConnectorShape) getShape();
    StrokeStyle shadowStyle = shape.textStyleOrCreate();
    return shadowStyle != null && shadowStyle.skewY != 0;
  }

  /**
   * Uses the same opacity test that drawOuterGlow applies.
   */
  private boolean hasGlow() {
    ConnectorShape shape = (ConnectorShape) getShape();
    GradientNode colorStyle = shape.fillStyleOrCreate();
    return colorStyle != null && colorStyle.opacity != 0;
  }

  /**
   * Uses the same bevel-type test that drawEmboss applies.
   */
  private boolean hasBevel() {
    ConnectorShape shape = (ConnectorShape) getShape();
    Shape3D2 format = shape.arrowStyleOrCreate();
    return format != null && (format.bevelTopType != BrushStyle._bs_none
        || format.bevelBottomType != BrushStyle._bs_none);
  }

  private void drawReflection(CGRect shapeRect) {
    ConnectorShape shape = (ConnectorShape) getShape();
    CGRect orgShapeRect = computePixelBounds();

    // The amount by which the drawn rectangle is taller than the pixel bounds; it is later taken
    // off the reflection's top offset.
    float refctionSizeDiff = shapeRect.height() - orgShapeRect.height();

    OffsetLayer shadowStyle = shape.shadowStyleOrCreate();
    // A scale of zero is treated as 1. The scale sets how far down the reflection fades.
    double scaleY = shadowStyle.scale == 0.0 ? 1.0 : shadowStyle.scale;

    // The page image is turned by the shape's rotation only when the shadow style is not ready;
    // the reflection view is later turned back by the same angle.
    float rotateDegrees = !shadowStyle.ready ? (float) Math.toDegrees(shape.rotation) : 0;

    // Rotates first and then flips vertically, so the copy is a mirror image of the turned page.
    Matrix original = new Matrix();
    original.postRotate(rotateDegrees);
    original.postScale(1, -1);

    Bitmap inverted =
        Bitmap.createBitmap(pageBitmap, 0, 0, pageBitmap.getWidth(), pageBitmap.getHeight(), original, true);
    int w = inverted.getWidth();
    int h = inverted.getHeight();

    float scaledHeight = (float) (h * scaleY);

    Paint paint = new Paint();
    // The fade runs from opaque white at the top to transparent at scaledHeight, and CLAMP keeps
    // it transparent below that. Example: with h = 200 and a scale of 0.5, the reflection is gone
    // after 100 pixels.
    paint.setShader(new LinearGradient(0, 0, 0, scaledHeight, new int[] { 0xffffffff, 0x00000000 }, null,
        Shader.TileMode.CLAMP));
    gradientBitmap = BitmapCache.obtain(gradientBitmap, w, h);
    Bitmap gradient = gradientBitmap;
    Canvas canvas = new Canvas(gradient);
    canvas.drawRect(0, 0, w, h, paint);

    paint.setShader(null);
    paint.setAntiAlias(true);

    maskBitmap = BitmapCache.obtain(maskBitmap, w, h);
    Bitmap mask = maskBitmap;
    Canvas canvas1 = new Canvas(mask);
    canvas1.drawColor(Color.TRANSPARENT);

    canvas1.drawBitmap(gradient, 0, 0, paint);

    reflectionBitmap = BitmapCache.obtain(reflectionBitmap, w, h);
    Bitmap output = reflectionBitmap;
    Canvas canvas2 = new Canvas(output);
    canvas2.drawBitmap(inverted, 0, 0, paint);
    // DST_IN keeps the reflection only as opaque as the mask, so it fades downwards.
    paint.setXfermode(XferModes.dstIn);
    canvas2.drawBitmap(mask, 0, 0, paint);

    int dimen = (int) toDensityPixels(shadowStyle.opacity);
    // The reflection is centred, moved down by the distance from the opacity field in density
    // pixels, and raised by the height difference; placeReflection then adds its height to put it
    // under the shape.
    int offsetFromBitmapTop = (int) ((shapeRect.height() - h) / 2 + dimen - refctionSizeDiff);
    int offsetFromBitmapLeft = (int) ((shapeRect.width() - w) / 2);
    // The reflection view is placed again only when it is missing or its size differs from the new
    // bitmap; otherwise its position, alpha and image are left as they are.
    if (reflectionView == null || reflectionView.getHeight() != h || reflectionView.getWidth() != w) {
      Bitmap bitmap = output;
      float originX = (float) shadowStyle.startOpacity;
      placeReflection(offsetFromBitmapLeft, offsetFromBitmapTop, w, h, bitmap, originX, rotateDegrees);
    }
  }

  private void drawReflectionIfNeeded(CGRect shapeRect, Canvas canvas) {
    if (!hasOutline() || inReflection) {
      return;
    }

    // The flag stops a nested call from placing the reflection twice during a single draw.
    inReflection = true;
    drawReflection(shapeRect);
    inReflection = false;
  }

  private void placeReflection(int left, int top, int width, int height, Bitmap normal, float originY, float degrees) {
    // Moves the reflection down by its own height so that it starts at the bottom edge of the
    // shape.
    top += height;
    if (reflectionView == null) {
      reflectionView = new ImageView(getContext());
      reflectionView.setEnabled(false);
      addView(reflectionView);
    }
    // The view is laid out at the origin, and its real position is set through setX and setY
    // below.
    reflectionView.layout(0, 0, width, height);
    reflectionView.setAlpha(originY);
    reflectionView.setImageBitmap(normal);
    // The reflection turns about the frame's pivot, by the opposite of the angle applied to the
    // page image.
    reflectionView.setPivotX(getPivotX());
    reflectionView.setPivotY(getPivotY());
    reflectionView.setRotation(-degrees);

    // The target corner is mapped through the inverse rotation. Example: at 90 degrees, the point
    // (10, 20) becomes (20, -10).
    Matrix rotation = new Matrix();
    rotation.setRotate(degrees);
    rotation.invert(rotation);

    float[] mapped = new float[2];
    mapped[0] = left;
    mapped[1] = top;
    rotation.mapPoints(mapped);
    left = (int) mapped[0];
    top = (int) mapped[1];
    reflectionView.setX(left);
    reflectionView.setY(top);
  }

  /**
   * Empty in this class. onDraw calls it with the page canvas after an image frame's fill and
   * before drawBackground.
   */
  void drawContent(CGRect shapeRect, Canvas canvas) {
  }

  @Override
  public final void onDetached() {
    if (reflectionView != null) {
      removeView(reflectionView);
      reflectionView = null;
    }
    // pageBitmap only ever refers to snapshotBitmap or glowBitmap, so it needs no recycle call of
    // its own.
    BitmapCache.recycle(snapshotBitmap);
    BitmapCache.recycle(glowBitmap);
    BitmapCache.recycle(reflectionBitmap);
    BitmapCache.recycle(innerShadowBitmap);
    BitmapCache.recycle(invertedBitmap);
    BitmapCache.recycle(innerMaskBitmap);
    BitmapCache.recycle(outerShadowBitmap);
    BitmapCache.recycle(gradientBitmap);
    BitmapCache.recycle(maskBitmap);
    if (textView != null) {
      textView.recycleBitmaps();
    }
    super.onDetached();
  }

  /**
   * Returns the line style's width, or 0 when there is no line style.
   */
  public final float layoutSnapshot() {
    float border = 0;
    ConnectorShape shape = (ConnectorShape) getShape();
    ShapeStyle strokeStyle = shape.lineStyleOrCreate();
    if (strokeStyle != null) {
      border = (float) strokeStyle.width;
    }
    return border;
  }

  public final void setBorderWidth(float orgBorder) {
    ConnectorShape shape = (ConnectorShape) getShape();
    if (shape != null) {
      // A width of zero or less also hides the line.
      shape.setY(orgBorder);
      shape.setLineVisible(orgBorder > 0);
    }
    // force the view to recalculate its position
    PIXEL_RECT parentRelativeBounds = PIXEL_RECT.fromRect(parentView.getFrameRect(this));
    setPixelBounds(parentRelativeBounds);
  }

  /**
   * The colour's alpha byte is stored separately as a fill alpha from 0 to 1. Example: 0x80FF0000
   * gives 128 / 255, about 0.502.
   */
  public final void setFillColor(int color) {
    ConnectorShape shape = (ConnectorShape) getShape();
    if (shape != null) {
      shape.setStrokeWidth(color);
      shape.setFillAlpha(Color.alpha(color) / 255f);
    }
  }

  /**
   * As with the fill colour, the line colour's alpha byte is stored separately as a value from 0
   * to 1.
   */
  public final void setStrokeColor(int s) {
    ConnectorShape shape = (ConnectorShape) getShape();
    if (shape != null) {
      shape.setLineColor(s);
      shape.setHeight2(Color.alpha(s) / 255f);
    }
  }

  /**
   * Returns the line style's colour as ARGB, or DARK_COLOR when there is no shape or line style.
   */
  public final int getRotateHandlePoint() {
    int color = DARK_COLOR;
    ConnectorShape shape = (ConnectorShape) getShape();
    if (shape != null) {
      ShapeStyle lineStyle = shape.lineStyleOrCreate();
      if (lineStyle != null) {
        color = GraphicsUtils.toArgbColor(lineStyle);
      }
    }
    return color;
  }

  /**
   * Empty in this class. onDraw calls it after drawContent and before the fill and line pass.
   */
  protected void drawBackground(Canvas canvas) {
  }

  @Override
  final void refreshAfterMove() {
    super.refreshAfterMove();
  }

  /**
   * True in this class; it controls whether setOpacity and onDraw use the fill.
   */
  boolean getRootParent() {
    return true;
  }

  /**
   * Before a move, the content width is set again by the same rule setShape uses, and the text
   * view is refreshed.
   */
  @Override
  void onBeforeMove() {
    if (textView != null) {
      if (!startHoldTimer()) {
        setPageWidth(textView.getParagraph(), 60);
      } else {
        CGRect originalBounds = refreshAfterResize();
        float measureWidth = originalBounds.width();
        setPageWidth(textView.getParagraph(), measureWidth / dpi);
      }
      textView.refresh(true);
    }
  }

  /**
   * Checks each pair of neighbouring path points and stops at the first segment whose closest
   * point lies within hitDistance of the touch. A path with fewer than two points never matches.
   * Closest points are whole-pixel Points, so distances are measured to a rounded point.
   */
  final boolean isNearPath(int snap, MotionEvent event) {
    boolean withinGrabRange = false;
    CGPoint position = CGPoint.of(event.getX(), event.getY());

    for (int j = 0; j < pathPoints.size() - 1; j++) {
      CGPoint start = pathPoints.get(j);
      CGPoint end = pathPoints.get(j + 1);

      Point closestPoint = GraphicsUtils.closestPointOnSegment(start.toPoint(), end.toPoint(), position.toPoint());
      float distance = GraphicsUtils.distanceBetween(position, CGPoint.of(closestPoint.x, closestPoint.y));

      if (distance < hitDistance) {
        withinGrabRange = true;
        break;
      }
    }

    return withinGrabRange;
  }

  /**
   * Builds a perspective matrix from the shape's 3D rotation. It returns null when there is no
   * shape, no 3D rotation, or neither the X nor the Y angle is non-zero, so a Z angle alone gives
   * no matrix.
   */
  private Matrix computeTransform() {
    ConnectorShape shape = (ConnectorShape) getShape();
    if (shape == null) {
      return null;
    }
    Rotation3D format3d = shape.getRotation3D();
    if (format3d == null) {
      return null;
    }

    if (!isNonZeroAngle(format3d.rotX) && !isNonZeroAngle(format3d.rotY)) {
      return null;
    }

    // The camera's depth falls as the field of view grows. Example: a field of view of 0 gives 50,
    // 60 gives 29 and 120 gives 8.
    float depth = (float) (42.0 * (1.0 - format3d.fieldOfView / 120.0) + 8);

    float yaw = (float) format3d.rotY;
    float pitch = (float) format3d.rotX;
    float roll = (float) format3d.rotZ;

    DoubleHolder px = new DoubleHolder();
    DoubleHolder py = new DoubleHolder();
    format3d.computeCenters(px, py);

    PIXEL_RECT b = computePixelBounds();
    float lx = toPixels(px.value) - b.left;
    float ly = toPixels(py.value) - b.top;

    Camera camera = new Camera();
    Matrix matrix3 = new Matrix();
    camera.rotate(yaw, pitch, roll);
    camera.setLocation(0, 0, depth);

    camera.getMatrix(matrix3);
    // Translating before and after the camera matrix makes the 3D turn happen about the rotation
    // centre given in view coordinates.
    matrix3.preTranslate(-lx, -ly);
    matrix3.postTranslate(lx, ly);

    return matrix3;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    CGRect shapeRect = CGRect.of(0, 0, getWidth(), getHeight());
    ConnectorShape shape = (ConnectorShape) getShape();
    ShapeRenderer3 renderer = new ShapeRenderer3(getContext(), toPixels(5f / 360f));

    renderer.bounds = getParentRelativeRect();
    // The fill is used only when getRootParent allows it, and the line only when its style is
    // visible.
    renderer.fill = getRootParent() ? shape.getInheritedFill() : null;
    ShapeStyle shapeStyle = shape.lineStyleOrCreate();
    renderer.stroke = shapeStyle.visible ? shape.lineStyleOrCreate() : null;
    renderer.shadow = shape.hatchStyleOrCreate();

    // Any glow, reflection, shadow or bevel sends the drawing through pageBitmap so that the
    // effect passes can read and change the image.
    boolean slowRendering = hasGlow() || hasOutline() || hasShapeShadow() || hasBevel();

    // The stored transform is also passed to the text view. When the shape has a rotation, it is
    // applied about the pivot before the camera matrix.
    transform = computeTransform();
    if (transform != null) {
      float rotation = (float) Bits.radiansToDegrees(shape.rotation);
      Matrix tuple = transform;
      if (rotation != 0) {
        Matrix tuple2 = new Matrix();
        tuple2.setRotate(rotation, getPivotX(), getPivotY());
        tuple.preConcat(tuple2);
      }
      canvas.save();
      canvas.concat(tuple);
    }

    if (textView != null) {
      // On the slow path, the text view renders into a bitmap, which is drawn into the page image
      // further down.
      textView.setRenderToBitmap(slowRendering);
      textView.setTransform(transform);
    }

    // Slower rendering path for shadows, reflections, and other effects.
    Canvas pageCanvas = canvas;
    if (slowRendering) {
      snapshotBitmap = BitmapCache.obtain(snapshotBitmap, getWidth(), getHeight());
      pageBitmap = snapshotBitmap;
      pageCanvas = new Canvas(pageBitmap);
    }

    // A picture lies over its fill, and its line over the picture.
    if (this instanceof ImageFrameView && renderer.fill != null) {
      ShapeStyle line = renderer.stroke;
      renderer.stroke = null;
      renderer.enabled = true;
      computeOverflow(pageCanvas, renderer);
      renderer.fill = null;
      renderer.stroke = line;
    }

    drawContent(shapeRect, pageCanvas);

    drawBackground(pageCanvas);

    if (renderer.fill != null || renderer.stroke != null) {
      renderer.enabled = true;
      computeOverflow(pageCanvas, renderer);
    }

    if (slowRendering) {
      // The text's bitmap is turned about the text view's pivot and then moved to the text view's
      // position, matching how the view itself is shown.
      if (textView != null && textView.getSnapshot() != null) {
        float textRotation = textView.getRotation();
        if (textRotation != 0) {
          float x = textView.getPivotX();
          float y = textView.getPivotY();
          Matrix matrix4 = new Matrix();
          matrix4.setRotate(textRotation, x, y);
          matrix4.postTranslate(textView.getLeft(), textView.getTop());
          pageCanvas.drawBitmap(textView.getSnapshot(), matrix4, null);
        } else {
          pageCanvas.drawBitmap(textView.getSnapshot(), textView.getLeft(), textView.getTop(), null);
        }
      }
      // The order matters: glow, then shadow (which replaces pageBitmap), then reflection, then
      // emboss on the result.
      drawOuterGlow(pageCanvas);
      drawShadow(pageCanvas);
      drawReflectionIfNeeded(shapeRect, pageCanvas);
      drawEmboss(pageCanvas);
      // The finished image reaches the real canvas in a single draw, still under the 3D transform.
      canvas.drawBitmap(pageBitmap, 0, 0, null);
    }

    if (transform != null) {
      canvas.restore();
    }

    // The superclass draws after the transform is restored, so whatever it adds is not tilted.
    super.onDraw(canvas);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void applyAlpha(float lAlpha) {
    // View alpha exists only from API level 11, so on older systems the view's alpha is left
    // unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setAlpha(lAlpha);
    }
  }

  @Override
  public final void notifyChanged() {
    // Redraws the frame and leaves text editing by clearing moving2.
    invalidate();
    moving2 = false;
    // The text as typed is shown where the frame's changes are, such as the slide's thumbnail.
    if (listener != null) {
      listener.onInteractionFinished();
    }
  }

  public final void resetRotation() {
    if (tapTimer != null) {
      tapTimer.cancel();
      tapTimer = null;
    }
  }

  /**
   * Replaces any running tap timer with a new one, so at most one timer is active at a time.
   */
  private void startLongPress() {
    resetRotation();
    tapTimer = new ShapeFrameUpdateTask(this, 400, 400);
    tapTimer.start();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean handled = false;

    // While editing or while the text view is tracking, a shifted copy of the event goes to the
    // text view in its own coordinates. The frame sees the original event only when the text view
    // does not handle it.
    if (moving2 || (textView != null && textView.isTracking())) {
      MotionEvent event = MotionEvent.obtain(ev);
      CGPoint touchOffset = RefCountedObject.offsetBetween(this, textView);
      event.offsetLocation(touchOffset.x, touchOffset.y);
      handled = textView.dispatchTouchEvent(event);
      // The copy comes from MotionEvent.obtain and is recycled at once; the original event stays
      // with the caller.
      event.recycle();
    }

    if (handled || super.dispatchTouchEvent(ev)) {
      return true;
    }

    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A page of the word processor keeps the frame through a move, resize or turn, takes the
    // changes of that gesture as one step to undo and, when the frame is let go, places it on the
    // page where it was dropped.
    CoreTextPageView page = getParent() instanceof CoreTextPageView ? (CoreTextPageView) getParent() : null;
    // Both values are taken before the superclass handles the event, so a change across that call
    // marks the start or end of a gesture.
    boolean interacting = isInteracting();
    boolean moved = isHandleMoved() || getTranslationX() != 0.0F || getTranslationY() != 0.0F;
    boolean handled = super.onTouchEvent(event);
    if (page != null && !interacting && isInteracting()) {
      if (isHandleDragging())
        page.onFrameResizeStarted(this);
      else
        page.onFrameDragStarted(this);
    } else if (page != null && interacting && !isInteracting()) {
      page.onFrameDragEnded(this, moved);
    }

    // More than one pointer cancels the tap timer and skips all tap and link handling.
    int pointerCount = event.getPointerCount();
    if (pointerCount != 1) {
      resetRotation();
      return handled;
    }

    // Tap handling applies only to an enabled, selected text frame that is not already being
    // edited.
    if (isEnabled() && isFrameSelected() && isTextFrame() && !moving2) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        handled = true;
        lastTouchPoint = CGPoint.of(event.getRawX(), event.getRawY());

        if (tapTimer == null) {
          secondTap = false;
          startLongPress();
        } else {
          secondTap = true;
        }
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        if (lastTouchPoint == null) {
          resetRotation();
        } else {
          // Compares squared distances so that no square root is needed. Example: with a touchSlop
          // of 8, a move of (5, 5) gives 50, which does not exceed 64, so the timer stays; a move
          // of (6, 6) gives 72 and cancels it.
          int x = (int) (event.getRawX() - lastTouchPoint.x);
          int y = (int) (event.getRawY() - lastTouchPoint.y);
          if (x * x + y * y > touchSlop * touchSlop) {
            resetRotation();
          }
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        // A second tap that lifts while the timer is still set starts editing at the touch point.
        if (tapTimer != null && secondTap) {
          resetRotation();
          translateSelectedViews(event.getX(), event.getY());
        } else if (tapTimer == null) {
          // The tap that selected the frame counts as the first tap.
          startLongPress();
        }
      }
    }

    // Link handling runs only when nothing else took the event and the frame is locked and has a
    // link; it then takes every event of the gesture.
    if (!handled) {
      Hyperlink2 contextItemSpec = getTextItem();
      if (isLocked() && contextItemSpec != null) {
        handled = true;
        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_POINTER_DOWN:
            linkTapPending = false;
            break;
          case MotionEvent.ACTION_UP:
            if (linkTapPending) {
              controller.addChunk(contextItemSpec);
            }
            break;
          case MotionEvent.ACTION_MOVE:
            if (lastTouchPoint != null) {
              int x = (int) (event.getRawX() - lastTouchPoint.x);
              int y = (int) (event.getRawY() - lastTouchPoint.y);
              boolean movedBeyondSlop = x * x + y * y > touchSlop * touchSlop;
              if (movedBeyondSlop) {
                linkTapPending = false;
              }
            }
            break;
          case MotionEvent.ACTION_DOWN:
            lastTouchPoint = CGPoint.of(event.getRawX(), event.getRawY());
            linkTapPending = true;
            break;
        }
      }
    }

    return handled;
  }

  /**
   * Tells the listener, enters editing, and places the caret at the touch point converted into the
   * text view's coordinates.
   */
  private void translateSelectedViews(float x, float y) {
    if (listener != null) {
      listener.onFrameOpened(this);
    }
    moving2 = true;
    textView.beginEditing();
    CGPoint contentOffset = RefCountedObject.offsetBetween(this, textView);
    textView.selectAt(x + contentOffset.x, y + contentOffset.y);
  }

  @Override
  public final boolean commitEdit() {
    // Ending editing through notifyChanged also clears moving2 and tells the listener before the
    // superclass commits.
    if (isTextFrame() && textView != null) {
      textView.endEditing();
      notifyChanged();
    }
    return super.commitEdit();
  }

  @Override
  public boolean shouldHideKeyboard() {
    return isTextFrame();
  }

  public final void hideKeyboard() {
  }

  @Override
  public final boolean canHandleAction(int menuId) {
    // Delete is offered only while the text is not being edited. Go-to is offered when the
    // controller accepts the frame's link, which may be null.
    boolean supported = false;

    if (menuId == R.id.o2__menu_delete && !moving2) {
      supported = true;
    }

    if (menuId == R.id.o2__menu_go_to) {
      supported = controller.accepts(getTextItem());
    }

    return supported;
  }

  /**
   * Returns the link of a ConnectorShape, or null for any other shape.
   */
  private Hyperlink2 getTextItem() {
    Hyperlink2 textSpec = null;

    ShapeNode3 shape = getShape();
    if (shape instanceof ConnectorShape) {
      textSpec = ((ConnectorShape) shape).getTextSpec();
    }

    return textSpec;
  }

  private void deleteSelf() {
    // The frame's bitmaps and reflection view are released before the listener is told of the
    // change.
    onDetached();
    listener.onFrameChanged(this);
  }

  @Override
  public final void setPosition(int menuId) {
    if (menuId == R.id.o2__menu_delete) {
      deleteSelf();
    } else if (menuId == R.id.o2__menu_go_to) {
      controller.addChunk(getTextItem());
    }
  }

  /**
   * Hides the magnifier, shows a tooltip for each action canHandleAction allows, and returns
   * whether it showed any.
   */
  @Override
  public final boolean canScroll() {
    boolean supported = false;
    hideMagnifier();
    resetMagnifier();
    if (canHandleAction(R.id.o2__menu_delete)) {
      showTooltip(R.id.o2__menu_delete, getContext().getString(R.string.o2__menu_delete));
      supported = true;
    }
    if (canHandleAction(R.id.o2__menu_copy)) {
      showTooltip(R.id.o2__menu_copy, getContext().getString(R.string.o2__menu_copy));
      supported = true;
    }
    if (canHandleAction(R.id.o2__menu_go_to)) {
      showTooltip(R.id.o2__menu_go_to, getContext().getString(R.string.o2__menu_go_to));
      supported = true;
    }
    return supported;
  }

  @Override
  public final float getScale() {
    return getRotation();
  }

  @Override
  public final InputMethodManager getInputMethodManager() {
    // Looks up the input method service from the view's context.
    return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }
}
