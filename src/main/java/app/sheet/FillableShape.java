/*
 * Gives a shape node an optional FillFormat that it owns and releases. getInheritedFill falls back
 * to the nearest ancestor's fill, and getOrCreateFill makes one lazily with this shape as owner.
 * The two copy methods hand the fill to a sibling, either through the fill's setters or raw, or
 * strip the sibling's fill when this shape has none.
 */
package app.sheet;

public class FillableShape extends ShapeNode3 {
    protected FillFormat fill = null;

    public FillableShape(RefCountedObject owner) {
        super(owner);
        this.fill = null;
    }

    @Override
    public void onRelease() {
        if (this.fill != null) {
            this.fill.release();
            this.fill = null;
        }
    }

    /**
     * Returns this shape's own fill, or else that of the first ancestor FillableShape that has
     * one. The walk returns null at the root or at the first parent that is not a ShapeNode3.
     */
    public final FillFormat getInheritedFill() {
        FillFormat found;
        found = null;
        if (this.fill == null) {
            for (RefCountedObject node = this.parent; node != null; node = ((ShapeNode3)node).parent) {
                if (node instanceof FillableShape) {
                    FillableShape fillable;
                    fillable = ((FillableShape)node);
                    FillFormat nodeFill;
                    if ((nodeFill = fillable.fill) != null) {
                        return nodeFill;
                    }
                }
                // Only shape nodes link further up the tree.
                if (!(node instanceof ShapeNode3)) {
                    return found;
                }
            }
            return found;
        }
        found = this.fill;
        return found;
    }

    public final FillFormat getOrCreateFill() {
        if (this.fill == null) {
            this.fill = new FillFormat(this);
        }
        return this.fill;
    }

    public final FillFormat getFill() {
        return this.fill;
    }

    /**
     * Sets alpha raw, so the fill's owner is not notified.
     */
    public final void setFillOpacity(double opacity) {
        FillFormat fill;
        fill = this.getOrCreateFill();
        fill.alpha = opacity;
    }

    /**
     * The low byte of argb is taken as opacity, so 0x11223380 gives colour 0x112233FF and alpha
     * 128/255, about 0.502. Storing the type as solid releases any image, gradient or pattern.
     */
    public final void setFillColor(int argb) {
        FillFormat fill;
        fill = this.getOrCreateFill();
        fill.storeColor(argb);
        fill.storeFillType(FillType2._ft_solid);
        fill.alpha = 1.0E0 * ((double)(char)(argb & 255)) / 255.0E0;
    }

    @Override
    public void computeSize(DoubleHolder cx, DoubleHolder cy, boolean scaling) {
    }

    @Override
    public void computeOffset(DoubleHolder ox, DoubleHolder oy) {
    }

    @Override
    public void copyPropertiesTo(ShapeNode3 siblingBase) {
        // isFilled(true) is called before the copy, and its returned value is passed back to
        // isFilled afterwards.
        boolean filled;
        filled = this.isFilled(true);
        FillableShape siblingSync;
        siblingSync = ((FillableShape)siblingBase);
        super.copyPropertiesTo(siblingBase);
        FillFormat selfFill;
        if ((selfFill = this.fill) != null) {
            selfFill.copyStateTo(siblingSync.getOrCreateFill());
        } else if (siblingSync.fill != null) {
            siblingSync.fill.release();
            siblingSync.fill = null;
        }
        this.isFilled(filled);
    }

    @Override
    public void copyPropertiesToRaw(ShapeNode3 shape) {
        FillableShape siblingSync;
        siblingSync = ((FillableShape)shape);
        super.copyPropertiesToRaw(shape);
        FillFormat selfFill;
        if ((selfFill = this.fill) != null) {
            selfFill.deepCopyTo(siblingSync.getOrCreateFill());
            return;
        }
        if (siblingSync.fill != null) {
            siblingSync.fill.release();
            siblingSync.fill = null;
        }
    }
}
