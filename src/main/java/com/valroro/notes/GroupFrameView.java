/*
 * Shows a group shape as a container of child frame views, one per child node, with its bounds
 * computed as the union of its children's. setShape builds the children through createView and
 * disables each one; layout flows down through applyRectWithRotation, which gives each child the
 * rect from getFrameRect. When the group is not inside a floating object, children are placed
 * relative to the group's own pixel bounds.
 */
package com.valroro.notes;

import android.content.Context;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;

import app.sheet.FrameCallbacks;
import app.sheet.GroupShape;
import app.sheet.NodeArray;
import app.sheet.RenderMode;
import app.sheet.ShapeNode3;

public class GroupFrameView extends FloatingItemContainerView
{
    /**
     * Set in setShape and returned by invalidateOverlay, so children report to the group's parent
     * rather than to the group itself.
     */
    private FrameCallbacks overlayCallbacks;
    private boolean parentFloating = false;
    /**
     * Reused by computePixelBounds, so every caller receives the same object, reset on each call.
     */
    private PIXEL_RECT bounds = new PIXEL_RECT();

    public GroupFrameView(Context paramContext)
    {
        super(paramContext);
    }

    public GroupFrameView(Context context, boolean pFloating) {
        super(context);
        editMode = RenderMode.SHAPE;
        parentFloating = pFloating;
        setClipChildren(false);
    }

    @Override
    public final void setShape(ShapeNode3 shape)
    {
        super.setShape(shape);
        // Assigned before the children are created, because initView reads it through
        // invalidateOverlay.
        overlayCallbacks = parentView;
        GroupShape group = (GroupShape)getShape();
        NodeArray children = group.children;
        for (int i = 0, n = children.size(); i < n; i++)
        {
            BaseOfficeDocumentFrameView child = createView((ShapeNode3)children.get(i));
            child.setEnabled(false);
        }
    }

    @Override
    protected final void applyRectWithRotation(CGRect rect)
    {
        super.applyRectWithRotation(rect);
        for (int i = 0, n = childViews.size(); i < n; i++)
        {
            final BaseOfficeDocumentFrameView child = childViews.get(i);
            child.applyRectWithRotation((CGRect)getFrameRect(child));
        }
    }

    @Override
    protected final FrameCallbacks invalidateOverlay()
    {
        return overlayCallbacks;
    }

    @Override
    public final PIXEL_RECT getFrameRect(BaseOfficeDocumentFrameView view)
    {
        // Example: child at left 120, group at left 100 in a non-floating group gives a child left
        // of 20, with size unchanged.
        PIXEL_RECT result = view.computePixelBounds();
        // Children of a non-floating group are positioned relative to the group's bounds
        if (view.getShape() != null && !parentFloating)
        {
            PIXEL_RECT pixelBounds = computePixelBounds();
            result = PIXEL_RECT.create(result.left - pixelBounds.left, result.top - pixelBounds.top, result.width(), result.height());
        }
        return result;
    }

    @Override
    public final PIXEL_RECT computePixelBounds()
    {
        // Starts empty, so a group with no children reports an empty rect.
        bounds.setEmpty();
        for (int i = 0, n = childViews.size(); i < n; i++)
        {
            final BaseOfficeDocumentFrameView child = childViews.get(i);
            final PIXEL_RECT base = child.insetRectForShape(child.computePixelBounds(), child.getShape());
            bounds.union(base);
        }
        return bounds;
    }
}
