/*
 * Shows one slide as a container of frame views, one per visible shape, painted over the fills of
 * the slide and of its root parent, and relays frame events to listener2. setSlide swaps the slide
 * and calls reload, which rebuilds frames through createFramesFor and findFrame, then decodes
 * image fills via updateBitmap and renderBackground into two bitmap slots: the foreground slot for
 * the root parent's fill and the background slot for the slide's own fill. onDraw, drawFill and
 * refreshBackgroundImage read those slots through getBitmap, which keeps view-sized copies and
 * rebuilds them when a slot is dirty or setPixelRect asks for a rescale. The slots, their source
 * fills and the dirty flags are shared state guarded by bitmapLock. setLocked and renderToBitmap
 * change the locked flag that isInteractable and updateFrameEnabledState read.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.FloatingItemContainerView;
import com.valroro.notes.RectangleFrameView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import app.sheet.BitmapCache;
import app.sheet.Bits;
import app.sheet.BulletParagraph;
import app.sheet.ByteBlock2;
import app.sheet.ByteBuffer2;
import app.sheet.Cell;
import app.sheet.ConnectorShape2;
import app.sheet.EffectSequence;
import app.sheet.EllipseShape;
import app.sheet.FillFormat;
import app.sheet.FillType2;
import app.sheet.GraphicsUtils;
import app.sheet.CompositeNode;
import app.sheet.GroupShape3;
import app.sheet.ImageType;
import app.sheet.ItemList2;
import app.sheet.LayoutNode3;
import app.sheet.LayoutNoneShape;
import app.sheet.OfficeFrameListener;
import app.sheet.PathShape;
import app.sheet.PictureShape;
import app.sheet.PlaceholderType;
import app.sheet.PolygonShape;
import app.sheet.PresentationEffect;
import app.sheet.ReferenceHolder2;
import app.sheet.RoundRectShape;
import app.sheet.ShapeContainer2;
import app.sheet.ShapeCopier;
import app.sheet.GroupShape;
import app.sheet.ShapeNode3;
import app.sheet.ShapeRenderer3;
import app.sheet.TextBuffer3;
import app.sheet.TriangleShape;

public class SingleSlideView extends FloatingItemContainerView
{
    /**
     * When set, placeholder frames get no prompt text, and renderToBitmap draws the view unlocked
     * instead of locked.
     */
    private final boolean thumbnail;
    /**
     * The slide being shown; while null, no frames are built and onDraw paints no fill.
     */
    GroupShape3 slide = null;
    /**
     * Receives frame and edit events; most handlers here call it without a null check, so it must
     * be set before frames can raise them.
     */
    public OfficeFrameListener listener2 = null;
    /**
     * Set through setLocked; renderToBitmap overrides it only for the length of one draw.
     */
    boolean locked;
    public EffectSequence ruler;
    /**
     * Decoded image of the root parent's fill (foreground) and of the slide's own fill
     * (background); setCachedBitmap recycles each one when it is replaced.
     */
    private Bitmap foregroundBitmap;
    private Bitmap backgroundBitmap;
    /**
     * View-sized copies made by getBitmap; drawing uses these once no rescale is pending.
     */
    private Bitmap scaledForegroundBitmap;
    private Bitmap scaledBackgroundBitmap;
    /**
     * Set by setPixelRect when the slide's pixel bounds move; makes the next getBitmap rebuild
     * both scaled copies.
     */
    private boolean needsRescale;
    /**
     * Set when renderBackground decodes a new image for that slot, and cleared once getBitmap has
     * rescaled it.
     */
    private boolean foregroundDirty;
    private boolean backgroundDirty;
    /**
     * Last pixel bounds applied as padding to backgroundImageView, kept so that repeated identical
     * bounds are skipped.
     */
    private PIXEL_RECT lastPadding = PIXEL_RECT.createEmpty();
    ImageView backgroundImageView;
    public TextureView textureView;
    /**
     * Fill that produced the bitmap in each slot; held with retain and given back with release,
     * and its image payload is compared by identity to avoid decoding the same image again.
     */
    private FillFormat foregroundSource;
    private FillFormat backgroundSource;
    PresentationEffect selectionHandler;
    /**
     * Guards the bitmap slots, scaled copies, source fills and flags; Java monitors are reentrant,
     * so drawFill can call getBitmap while already holding it.
     */
    private final Object bitmapLock = new Object();
    /**
     * True only inside renderToBitmap, where drawChild reads it to leave out the overlay.
     */
    private boolean renderingToBitmap;

    public SingleSlideView(final Context context, final boolean thumbnail)
    {
        super(context);
        this.thumbnail = thumbnail;
        this.init();
    }

    public SingleSlideView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.thumbnail = false;
        this.init();
    }

    private void init()
    {
        // White shows wherever the slide has no fill, since onDraw paints nothing for an empty
        // fill.
        this.setBackgroundColor(Color.WHITE);
        this.selected = true;
        this.interactive = true;
        // Lets frames draw outside their own bounds and into the padding instead of being clipped.
        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    /**
     * Editing is allowed only when the slide is unlocked and its controller, if any, allows edits.
     */
    @Override
    public final boolean isInteractable()
    {
        return !this.locked && (this.controller == null || this.controller.isEmpty());
    }

    @Override
    public final boolean isLocked()
    {
        return this.locked;
    }

    public final boolean isSlide()
    {
        return true;
    }

    @Override
    public final ArrayList getSelectedViewList()
    {
        final ArrayList list = new ArrayList<>();

        // Unchecked cast: selectedViews is assumed to hold only frame views.
        for (final BaseOfficeDocumentFrameView view : (ArrayList<BaseOfficeDocumentFrameView>)this.selectedViews)
        {
            boolean expanded = false;
            GroupShape group = null;
            final ShapeNode3 shape = view.getShape();

            // The enclosing group is found either as the shape's direct parent or through a
            // CompositeNode parent's transform.
            if (shape.parent instanceof GroupShape)
            {
                group = (GroupShape)shape.parent;
            }
            else if (shape.parent instanceof CompositeNode)
            {
                group = ((CompositeNode)shape.parent).transform;
            }

            // A frame inside a collapsed group stands for all frames of that group
            if (group != null && !group.isAutoSize())
            {
                // Selecting two frames of the same group adds that group's frames once per
                // selected frame; the list is not de-duplicated.
                expanded = true;
                list.addAll(this.collectViewsForGroup(group));
            }

            if (!expanded)
            {
                list.add(view);
            }
        }

        return list;
    }

    @Override
    public final BaseOfficeDocumentFrameView createView(final ShapeNode3 shapeNode3)
    {
        // Frames made through this hook start enabled; updateFrameEnabledState may change that
        // later.
        return this.findFrame(shapeNode3, true);
    }

    private TextBuffer3 createPlaceholderText(final ShapeCopier copier)
    {
        // Assumes the copier's target is a RoundRectShape; any other target throws
        // ClassCastException, and a null layerType would throw NullPointerException at the switch.
        final RoundRectShape roundRectShape = (RoundRectShape)copier.target;
        final PlaceholderType type = roundRectShape.layerType;
        String text = null;

        // Every title kind gets the title prompt, both subtitle kinds get the subtitle prompt, and
        // any other placeholder kind gets the generic text prompt.
        switch (type)
        {
            case _st_title:
            case _st_center_title:
            case _st_master_title:
            case _st_master_center_title:
            case _st_vertical_title:
                text = this.getResources().getString(R.string.o2__double_tap_to_add_title);
                break;

            case _st_master_sub_title:
            case _st_sub_title:
                text = this.getResources().getString(R.string.o2__double_tap_to_add_subtitle);
                break;

            default:
                text = this.getResources().getString(R.string.o2__double_tap_to_add_text);
                break;
        }

        return new TextBuffer3(text);
    }

    private void applyPlaceholder(final RectangleFrameView view, final ShapeCopier copier)
    {
        final TextBuffer3 textBuffer3 = this.createPlaceholderText(copier);
        final LayoutNode3 copyContent = copier.copyContent();
        final BulletParagraph content = copyContent.content;

        // The prompt is inserted only when the placeholder has no text of its own, at the first
        // line of the copied content.
        if (!copier.hasText())
        {
            content.insertText(content.getLineAt(0), textBuffer3);
        }

        // The frame shows the copied content, and the children are then laid out again.
        view.setParagraph(content);
        this.relayoutChildren();
    }

    private void reloadSlide(final GroupShape3 groupShape3)
    {
        // Old frames are removed first, so a null slide leaves the view empty.
        this.detachChildren();

        if (groupShape3 != null)
        {
            this.createFramesFor(groupShape3);
        }
    }

    /**
     * Every non-null copier is released, whether or not its shape is visible. Hidden shapes get no
     * frame lookup.
     */
    private void createFramesFor(final GroupShape3 groupShape3)
    {
        if (groupShape3 != null)
        {
            // Each index below the shape count is asked for a placeholder copier; a null copier is
            // skipped.
            for (int countShapes = Bits.countShapes(groupShape3, true), i = 0; i < countShapes; ++i)
            {
                final ShapeCopier copier = groupShape3.getPlaceholder(i);

                if (copier != null)
                {
                    final boolean visible = copier.visible;
                    final boolean editable = copier.editable;

                    if (visible)
                    {
                        final ShapeNode3 shape = copier.target;
                        // The copier's editable flag becomes the frame's enabled state.
                        final BaseOfficeDocumentFrameView frame = this.findFrame(shape, editable);

                        // Thumbnails skip the prompt text, and only rectangle frames of shapes
                        // that have a placeholder index receive it.
                        if (shape.hasPlaceholderIndex() && !this.thumbnail && frame instanceof RectangleFrameView)
                        {
                            this.applyPlaceholder((RectangleFrameView)frame, copier);
                        }
                    }

                    copier.release();
                }
            }
        }
    }

    public final void setSlide(final GroupShape3 slide)
    {
        // For the same slide there is no reload and the selection is kept; only the enabled state
        // is applied again.
        if (this.slide != slide)
        {
            // The selection is cleared before the frames it refers to are rebuilt.
            this.resetSelection();
            this.slide = slide;
            this.reload();
        }

        // Runs even when the slide is unchanged, so the frames match the current locked state.
        this.updateFrameEnabledState();
    }

    final void reload()
    {
        // Frames are rebuilt and laid out before the fills are decoded; decoding uses the view's
        // current width and height.
        this.reloadSlide(this.slide);
        this.relayoutChildren();

        if (this.slide != null)
        {
            // false fills the background slot from the slide's own fill, and true fills the
            // foreground slot from the root parent's fill. With no root parent, the foreground
            // slot keeps its previous bitmap.
            this.updateBitmap(this.slide, false);

            final ShapeContainer2 container = this.slide.getRootParent();
            if (container != null)
            {
                this.updateBitmap(container, true);
            }
        }
    }

    private void setCachedBitmap(final Bitmap bitmap, final boolean b)
    {
        // b chooses the slot: true for foreground, false for background. The old bitmap is
        // recycled unless it is the very object being stored, which happens when renderBackground
        // reuses it; passing null frees the slot.
        synchronized (this.bitmapLock)
        {
            if (b)
            {
                if (this.foregroundBitmap != null && bitmap != this.foregroundBitmap)
                {
                    this.foregroundBitmap.recycle();
                }
                this.foregroundBitmap = bitmap;
            }
            else
            {
                if (this.backgroundBitmap != null && bitmap != this.backgroundBitmap)
                {
                    this.backgroundBitmap.recycle();
                }

                this.backgroundBitmap = bitmap;
            }
        }
    }

    private Bitmap renderBackground(final ShapeContainer2 shapeContainer2, final boolean b)
    {
        Bitmap bitmap = null;
        // Called only from updateBitmap, which passes only image fills.
        final FillFormat inheritedFill = shapeContainer2.getInheritedFill();

        synchronized (this.bitmapLock)
        {
            // Reuse the decoded bitmap when the image payload has not changed
            if (b && this.foregroundSource != null && this.foregroundSource.fillType == FillType2._ft_image &&
                    inheritedFill.image.payload == foregroundSource.image.payload)
            {
                bitmap = this.foregroundBitmap;
            }
            else if (!b && this.backgroundSource != null && this.backgroundSource.fillType == FillType2._ft_image &&
                    inheritedFill.image.payload == backgroundSource.image.payload)
            {
                bitmap = this.backgroundBitmap;
            }

            // Reuse also needs a bitmap still in the slot, so after a non-image fill has cleared
            // it, the same payload is decoded again.
            if (bitmap == null)
            {
                // A new decode marks the slot dirty so that getBitmap rebuilds its scaled copy.
                if (b)
                {
                    this.foregroundDirty = true;
                }
                else
                {
                    this.backgroundDirty = true;
                }

                if (inheritedFill.image != null)
                {
                    final Cell image = inheritedFill.image;
                    final ByteBlock2 payload = image.payload;

                    // EMF and WMF images go through GraphicsUtils.decodeImage and every other type
                    // through BitmapCache.decodeSized, both asked for the view's size.
                    if (image.type != ImageType._it_emf && image.type != ImageType._it_wmf)
                    {
                        bitmap = BitmapCache.decodeSized(payload.getData(),
                                this.getWidth(), this.getHeight());
                    }
                    else
                    {
                        bitmap = GraphicsUtils.decodeImage(payload, image.type,
                                this.getWidth(), this.getHeight());
                    }

                    if (bitmap != null)
                    {
                        // A decoded image is passed through applyRecolor with the container's
                        // inherited line format.
                        bitmap = GraphicsUtils.applyRecolor(bitmap,
                                shapeContainer2.getInheritedLine());
                    }
                }

                // The new source is retained before the old one is released, so when both are the
                // same fill object its count does not drop to zero in between. The source is
                // replaced even when decoding returned null.
                if (b)
                {
                    inheritedFill.retain();
                    if (this.foregroundSource != null)
                    {
                        this.foregroundSource.release();
                    }
                    this.foregroundSource = inheritedFill;
                }
                else
                {
                    inheritedFill.retain();
                    if (this.backgroundSource != null)
                    {
                        this.backgroundSource.release();
                    }
                    this.backgroundSource = inheritedFill;
                }
            }
        }

        return bitmap;
    }

    private void updateBitmap(final ShapeContainer2 shapeContainer2, final boolean b)
    {
        // A missing or non-image fill stores null, which recycles and frees the slot's bitmap;
        // drawFill paints solid and gradient fills directly.
        final FillFormat inheritedFill = shapeContainer2.getInheritedFill();
        Bitmap renderBackground = null;

        if (inheritedFill != null && inheritedFill.fillType == FillType2._ft_image)
        {
            renderBackground = this.renderBackground(shapeContainer2, b);
        }

        this.setCachedBitmap(renderBackground, b);
    }

    /**
     * The new frame is placed, laid out, and then reported through onInteractionFinished, which notifies
     * listener2.
     */
    @Override
    public final BaseOfficeDocumentFrameView hasCustomTransform(final ShapeNode3 shapeNode3)
    {
        final BaseOfficeDocumentFrameView defaultShape = this.createDefaultShape(shapeNode3);
        this.relayoutChildren();
        this.onInteractionFinished();
        return defaultShape;
    }

    @Override
    public final void onFrameChanged(final BaseOfficeDocumentFrameView view)
    {
        // A frame's Delete: the shape is taken out of the slide before the base class takes the frame off.
        this.slide.appendChild(view.getShape());
        super.onFrameChanged(view);
        this.onInteractionFinished();
    }

    private ShapeNode3 addShapeCopy(final ShapeNode3 shapeNode3)
    {
        // A new, empty shape of the matching kind is added to the slide with zero bounds, and
        // copyPropertiesTo then fills in the template's properties.
        PathShape path = null;

        // Order matters: RoundRectShape is assignable to PathShape, so the PathShape test must
        // stay after the rectangle test, or rectangles would go to addCustomShape. A template of
        // any class not listed leaves path null, and null is returned.
        if (shapeNode3 instanceof ConnectorShape2)
        {
            path = this.slide.addLine(0.0, 0.0, 0.0, 0.0);
        }
        else if (shapeNode3 instanceof PictureShape)
        {
            path = this.slide.addFreeform(0.0, 0.0, 0.0, 0.0);
        }
        else if (shapeNode3 instanceof RoundRectShape)
        {
            final RoundRectShape roundRect = this.slide.addRect2(0.0, 0.0, 0.0, 0.0);
            roundRect.setTextBox(((RoundRectShape)shapeNode3).textBox);

            path = roundRect;
        }
        else if (shapeNode3 instanceof TriangleShape)
        {
            path = this.slide.addTriangle(0.0, 0.0, 0.0, 0.0);
        }
        else if (shapeNode3 instanceof PolygonShape)
        {
            path = this.slide.addPolygon(0.0, 0.0, 0.0, 0.0, ((PolygonShape)shapeNode3).sides);
        }
        else if (shapeNode3 instanceof EllipseShape)
        {
            path = this.slide.addTextBox(0.0, 0.0, 0.0, 0.0);
        }
        else if (shapeNode3 instanceof PathShape)
        {
            path = this.slide.addCustomShape(0.0, 0.0, 0.0, 0.0,
                    ((PathShape)shapeNode3).owner);
        }

        if (GraphicsUtils.isNotNull(path))
        {
            shapeNode3.copyPropertiesTo(path);
            // The picker's shape was laid out off a slide: its text takes this slide's levels.
            final LayoutNode3 layout = path.setHidden(false);
            if (layout != null)
            {
                // Both the levels and the layout are released after use; levels is null-checked
                // first.
                final ReferenceHolder2 levels = this.slide.buildFill(path, layout.content);
                layout.content.setBullets(levels);
                if (levels != null)
                    levels.release();
                layout.release();
            }
        }

        return path;
    }

    private BaseOfficeDocumentFrameView createDefaultShape(final ShapeNode3 shapeNode3)
    {
        // The default size starts as a quarter of the view's pixel width divided by dpi for both
        // sides, then one side is shrunk to match the template's cached aspect ratio.
        final CGPoint center = this.getCenterPoint();
        float n = this.getWidth() / 4 / this.dpi;
        float n2 = n;
        final float cachedHeight = (float)shapeNode3.getCachedHeight();
        final float cachedWidth = (float)shapeNode3.getCachedWidth();
        if (cachedWidth != cachedHeight)
        {
            // Example: an 800 px view at dpi 100 gives 2 by 2. A template cached 2 wide and 1 high
            // gives ratio 0.5, so the height becomes 1; one cached 1 wide and 2 high gives ratio
            // 2, so the width becomes 1. A zero cached width with a positive height makes the
            // ratio infinite and the width zero.
            final float n4 = cachedHeight / cachedWidth;
            if (n4 > 1.0f)
            {
                n /= n4;
            }
            else
            {
                n2 *= n4;
            }
        }
        if (shapeNode3 instanceof PictureShape)
        {
            // Pictures ignore that size: the width becomes half the view and the height follows
            // the image's own ratio. Example: an 800 px view at dpi 100 with a 400 by 300 image
            // gives 4 by 3.
            final float imageWidth = ((PictureShape)shapeNode3).image.width;
            final float imageHeight = ((PictureShape)shapeNode3).image.height;
            final float n5 = imageHeight / imageWidth;
            n = this.getWidth() / 2 / this.dpi;
            n2 = n5 * n;
        }

        // The box is centred on the view's centre in slide units. For an 800 by 600 px view at dpi
        // 100 and a size of 2 by 1, it spans 3 to 5 across and 2.5 to 3.5 down.
        final float n3 = center.x / this.dpi - n / 2.0f;
        final float n6 = center.y / this.dpi - n2 / 2.0f;
        // Bounds are set on the template itself; addShapeCopy then copies the template's
        // properties onto the new slide shape.
        shapeNode3.setBounds(n3, n6, n3 + n, n6 + n2);
        final BaseOfficeDocumentFrameView frame = this.findFrame(this.addShapeCopy(shapeNode3), true);
        this.setSelectedView(frame);
        return frame;
    }

    private BaseOfficeDocumentFrameView findFrame(final ShapeNode3 shapeNode3, final boolean enabled)
    {
        // The base createView builds the frame; a null result is passed back unchanged.
        final BaseOfficeDocumentFrameView frameFor = super.createView(shapeNode3);
        if (frameFor != null)
        {
            frameFor.setEnabled(enabled);
        }
        return frameFor;
    }

    public final void setBackgroundImage(final ByteBuffer2 payload)
    {
        // The image is tagged PNG whatever its bytes are, which only steers renderBackground away
        // from the EMF/WMF decoder.
        final Cell image = new Cell();
        image.setPayload(payload);
        image.type = ImageType._it_png;
        // Requires a slide; it is not null-checked.
        final FillFormat background = this.slide.getOrCreateFill();
        background.setImage(image);

        // Dropping the old source forces a fresh decode instead of reuse of the previous bitmap.
        if (this.backgroundSource != null)
        {
            this.backgroundSource.release();
            this.backgroundSource = null;
        }

        this.updateBitmap(this.slide, false);
        this.listener2.onGoToStart();
    }

    @Override
    public final void onPropertyChanged(final ByteBuffer2 byteBuffer2)
    {
        final CGPoint center = this.getCenterPoint();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, for size and MIME type, and no pixels are decoded.
        // Unreadable data gives non-positive sizes, and nothing is added.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byteBuffer2.array(), 0, byteBuffer2.size(), options);
        if (options.outHeight > 0 && options.outWidth > 0)
        {
            float n = options.outWidth;
            float n2 = options.outHeight;
            final float n3 = n2 / n;
            // Images wider than half the view are scaled down to half its width, keeping their
            // ratio; narrower ones keep their pixel size. Example: 1000 by 500 on an 800 px view
            // becomes 400 by 200.
            final float n4 = this.getWidth() / 2;
            if (n > n4)
            {
                n = n4;
                n2 = n4 * n3;
            }

            // Position and size are centred in pixels, then divided by dpi to get slide units.
            final float n5 = (center.x - n / 2.0f) / this.dpi;
            final float n6 = (center.y - n2 / 2.0f) / this.dpi;
            // The MIME type from the header picks the image type stored with the picture.
            final ImageType fromMimeType = BitmapCache.fromMimeType(options.outMimeType);
            final PictureShape addPictureFromData = this.slide.addChart(n5, n6, n / this.dpi, n2 / this.dpi,
                    byteBuffer2, fromMimeType);
            if (addPictureFromData != null)
            {
                this.setSelectedView(this.createImageView(addPictureFromData));
                this.onInteractionFinished();
            }
        }
    }

    private CGPoint getCenterPoint()
    {
        // Integer halves of the view size, in pixels.
        return CGPoint.of(this.getWidth() / 2, this.getHeight() / 2);
    }

    private void drawFill(final Canvas canvas, final FillFormat fillFormat, final PIXEL_RECT bounds,
                          final boolean b)
    {
        synchronized (this.bitmapLock)
        {
            // A null fill counts as empty and paints nothing, leaving what was drawn before.
            final FillType2 fillType = (fillFormat != null) ? fillFormat.fillType : FillType2._ft_empty;

            switch (fillType)
            {
                case _ft_solid:
                {
                    final int argbFill = GraphicsUtils.toArgbFill(fillFormat);
                    final Paint sharedPaint = GraphicsUtils.sharedPaint();
                    sharedPaint.setColor(argbFill);
                    sharedPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(bounds, sharedPaint);
                    break;
                }

                case _ft_gradient:
                {
                    final ShapeRenderer3 shapeRenderer3 = new ShapeRenderer3(this.getContext(),
                            this.toPixels(0.013888888992369175));
                    shapeRenderer3.bounds = bounds;
                    if (GraphicsUtils.isNotNull(fillFormat))
                    {
                        shapeRenderer3.fill = fillFormat;
                        shapeRenderer3.enabled = false;
                        final Path path = new Path();
                        path.addRect(bounds, Path.Direction.CCW);
                        shapeRenderer3.draw(null, path, canvas);
                    }
                    break;
                }

                case _ft_image:
                {
                    // The flag is inverted because getBitmap's true means the background slot (the
                    // slide's own fill), while drawFill's true means the root parent's fill held
                    // in the foreground slot.
                    final Bitmap bitmap = this.getBitmap(!b, (int)bounds.width(), (int)bounds.height());

                    if (bitmap != null)
                    {
                        // A null source rectangle stretches the whole bitmap over bounds.
                        canvas.drawBitmap(bitmap, null, bounds, GraphicsUtils.sharedPaint());
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        if (this.slide != null)
        {
            // Android draws the view background before onDraw and the children after it, so these
            // fills sit over the white background and under the frames.
            final PIXEL_RECT create = PIXEL_RECT.create(0.0f, 0.0f, this.getWidth(), this.getHeight());

            if (this.slide.getRootParent() != null)
            {
                // The root parent's fill is painted first, and the slide's own fill goes over it.
                this.drawFill(canvas, this.slide.getRootParent().getInheritedFill(), create, true);
            }

            this.drawFill(canvas, this.slide.getInheritedFill(), create, false);
        }
    }

    @Override
    public final boolean commitEdit()
    {
        // The base class commits first. Without a selection the result is true; otherwise it is
        // the selected frame's answer.
        super.commitEdit();
        final BaseOfficeDocumentFrameView selectedView = this.getSelectedView();
        return selectedView == null || selectedView.commitEdit();
    }

    @Override
    public final boolean handleClick(final View view)
    {
        // A click while a shape frame has moving2 set only ends its text editing, and any other
        // click with a selection clears it. The click is never reported as consumed.
        final BaseOfficeDocumentFrameView selectedView = this.getSelectedView();
        if (selectedView != null)
        {
            boolean b = false;
            if (selectedView instanceof ShapeFrameView)
            {
                final ShapeFrameView shapeFrameView = (ShapeFrameView)selectedView;
                if (shapeFrameView.moving2)
                {
                    shapeFrameView.textView.endEditing();
                    b = true;
                }
            }

            if (!b)
            {
                this.setSelectedView(null);
            }
        }
        return false;
    }

    @Override
    public final void onFrameHidden(final BaseOfficeDocumentFrameView view)
    {
    }

    @Override
    public final void onFrameClosed(final BaseOfficeDocumentFrameView view)
    {
        this.listener2.onPlay();
    }

    @Override
    public final void onFrameMoved(final BaseOfficeDocumentFrameView view)
    {
        // The base class handles the move before listener2 is told.
        super.onFrameMoved(view);
        this.listener2.onFrameShown(view);
    }

    @Override
    public final void onFrameRotated(final BaseOfficeDocumentFrameView view)
    {
        super.onFrameRotated(view);
        this.listener2.onPause2();
    }

    @Override
    public final void onFrameDeleted(final BaseOfficeDocumentFrameView view)
    {
        super.onFrameDeleted(view);
        this.listener2.onFrameHidden(view);
    }

    @Override
    public final void onInteractionFinished()
    {
        this.listener2.onGoToStart();
    }

    @Override
    public final void onFrameClicked(final BaseOfficeDocumentFrameView view)
    {
        super.onFrameClicked(view);
        if (this.listener2 != null)
        {
            this.listener2.onGoToEnd();
        }
    }

    @Override
    public final void onFrameResized(final BaseOfficeDocumentFrameView view)
    {
        this.listener2.onMoveBack();
    }

    /**
     * Frees what a throw-away slide view holds: its frames, with their bitmaps, and its cached fill
     * bitmaps.
     */
    public final void release()
    {
        this.detachChildren();
        this.setCachedBitmap(null, true);
        this.setCachedBitmap(null, false);
    }

    public final void setLocked(final boolean locked)
    {
        // Locking also clears the selection through updateFrameEnabledState.
        this.locked = locked;
        this.updateFrameEnabledState();
    }

    private void updateFrameEnabledState()
    {
        // A locked slide keeps no selection.
        if (this.locked)
        {
            this.setSelectedView(null);
        }

        for (int size = this.childViews.size(), i = 0; i < size; ++i)
        {
            final BaseOfficeDocumentFrameView view = this.childViews.get(i);

            // Frames whose shape sits under an ItemList2 or LayoutNoneShape keep their enabled
            // state. Every other frame is enabled exactly when the slide is unlocked, which
            // overrides the editable flag applied in createFramesFor.
            if (!(view.getShape().parent instanceof ItemList2) && !(view.getShape().parent instanceof LayoutNoneShape))
            {
                view.setEnabled(!this.locked);
            }
        }
    }

    @Override
    public final boolean canScroll()
    {
        // Returns true whether or not tooltips were shown. The set-background tooltip appears only
        // when interactable, and the image variant only if an image picker exists.
        this.resetMagnifier();

        if (this.isInteractable())
        {
            this.showTooltip(R.id.o2__menu_set_background,
                    this.getContext().getString(R.string.o2__menu_set_background));
            if (GraphicsUtils.hasImagePicker(this.getContext()))
            {
                this.showTooltip(R.id.o2__menu_set_background_from_image, this.getContext()
                        .getString(R.string.o2__menu_set_background_from_image));
            }
        }

        return true;
    }

    @Override
    public final void onFrameFocused(final BaseOfficeDocumentFrameView view)
    {
        if (this.listener2 != null)
        {
            this.listener2.onMoveForward();
        }
    }

    @Override
    public final void onFrameSelected(final BaseOfficeDocumentFrameView view)
    {
        if (this.listener2 != null)
        {
            this.listener2.onGoToEnd();
        }
    }

    public final void refreshBackgroundImage()
    {
        if (this.backgroundImageView != null)
        {
            // The slide's own image is preferred and the root parent's image is the fallback; null
            // clears the image view.
            Bitmap bitmap = this.getBitmap(true, this.getWidth(), this.getHeight());
            if (bitmap == null)
            {
                bitmap = this.getBitmap(false, this.getWidth(), this.getHeight());
            }
            this.backgroundImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Hides the overlay holding the previous slide's image once a transition's own views stand in
     * for the slide, so nothing of the old slide shows behind views that flip or move apart.
     */
    public final void getOriginPoint()
    {
        if (this.backgroundImageView != null)
        {
            this.backgroundImageView.setVisibility(View.INVISIBLE);
        }
    }

    private Bitmap getBitmap(final boolean b, final int n, final int n2)
    {
        synchronized (this.bitmapLock)
        {
            // b true reads the background slot (the slide's fill), and false reads the foreground
            // slot (the root parent's fill).
            final Bitmap bitmap = b ? this.scaledBackgroundBitmap : this.scaledForegroundBitmap;
            boolean b2 = true;
            if (bitmap != null)
            {
                b2 = (bitmap.getWidth() == n && bitmap.getHeight() == n2);
            }
            // The scaled copy is returned as is only when its size matches the request and neither
            // its slot's dirty flag nor needsRescale is set.
            final boolean b3 = b ? (!this.backgroundDirty && !this.needsRescale) : (!this.foregroundDirty && !this.needsRescale);
            Bitmap bitmap2;
            if (b3 && b2)
            {
                bitmap2 = bitmap;
            }
            else
            {
                // Otherwise the full decoded bitmap is returned this time, while both scaled
                // copies are rebuilt at view size and their flags cleared. Example: after
                // setPixelRect sets needsRescale, the first call returns the full bitmap and the
                // next call returns the new scaled copy.
                final Bitmap bitmap3 = b ? this.backgroundBitmap : this.foregroundBitmap;
                if (bitmap3 != null)
                {
                    // Rescaling runs only when the requested slot holds a bitmap; with an empty
                    // slot nothing is rebuilt, the flags stay set and null is returned.
                    if ((this.needsRescale || this.foregroundDirty) && this.foregroundBitmap != null) {
                        this.scaledForegroundBitmap = Bitmap.createScaledBitmap(this.foregroundBitmap,
                                this.getWidth(), this.getHeight(), true);
                        this.foregroundDirty = false;
                    }
                    if ((this.needsRescale || this.backgroundDirty) && this.backgroundBitmap != null) {
                        this.scaledBackgroundBitmap = Bitmap.createScaledBitmap(this.backgroundBitmap,
                                this.getWidth(), this.getHeight(), true);
                        this.backgroundDirty = false;
                    }
                    this.needsRescale = false;
                }
                bitmap2 = bitmap3;
            }
            return bitmap2;
        }
    }

    @Override
    public final void setPixelRect(final PIXEL_RECT pixelRect)
    {
        super.setPixelRect(pixelRect);

        // Only a real change of pixel bounds counts, and only while an image view exists;
        // lastPadding is then updated so the same bounds are not applied twice.
        if (this.backgroundImageView != null && (this.pixelBounds.left != this.lastPadding.left ||
                this.pixelBounds.top != this.lastPadding.top ||
                this.pixelBounds.right != this.lastPadding.right ||
                this.pixelBounds.bottom != this.lastPadding.bottom))
        {
            this.lastPadding = this.pixelBounds.copyPixelRect();
            this.needsRescale = true;
            // The image view is offset by the slide's left and top so that its image lines up with
            // the slide; needsRescale makes the next getBitmap build fresh view-sized copies.
            this.backgroundImageView.setPadding((int)this.pixelBounds.left, (int)this.pixelBounds.top, 0, 0);
            this.backgroundImageView.invalidate();
        }
    }

    public final Bitmap renderToBitmap(final Bitmap bitmap)
    {
        // Canvas needs a mutable bitmap; the caller's bitmap is drawn into and returned.
        final Canvas canvas = new Canvas(bitmap);
        this.renderingToBitmap = true;
        final boolean locked = this.locked;
        // Non-thumbnail views are drawn locked and thumbnails unlocked; the previous lock value is
        // restored right after the draw.
        this.locked = !this.thumbnail;
        this.draw(canvas);
        this.locked = locked;
        this.renderingToBitmap = false;
        return bitmap;
    }

    @Override
    protected boolean drawChild(final Canvas canvas, final View view, final long n)
    {
        // The overlay child is skipped only while rendering to a bitmap; every other child goes to
        // the base class.
        return (view != this.overlay || !this.renderingToBitmap) && super.drawChild(canvas, view, n);
    }
}
