/*
 * Fill record holding a color index, an optional gradient and an optional area reference, on top
 * of the record index that IndexedRecord2 provides. Both constructors that take objects store the
 * result of duplicate or newInstance rather than the given object. dispose releases those stored
 * objects, so the record owns them. isSameAs compares the color index and the gradient; the area
 * reference is not part of the comparison.
 */
package app.sheet;

public class ValueStyle extends IndexedRecord2 {
    protected int index3 = 0;
    protected GradientFill2 fill = null;
    protected AreaReference border = null;

    public ValueStyle() {
        // -256 is the no-color value, the same one StyleBase.getFillIndex returns when a style has
        // no fill.
        this.index3 = -256;
        this.fill = null;
        this.border = null;
    }

    public ValueStyle(int index ,
    GradientFill2 fill ,
    AreaReference border) {
        this.index3 = index;
        GradientFill2 cloned = fill == null ? null : (GradientFill2) fill.duplicate();
        this.fill = cloned;
        AreaReference clonedRef = border == null ? null : (AreaReference) border.newInstance();
        this.border = clonedRef;
    }

    public ValueStyle(ValueStyle other) {
        // super(other) also carries the record index over from the source, separately from index3.
        super(other);
        this.index3 = other.index3;
        GradientFill2 otherFill = other.fill;
        GradientFill2 clonedFill = otherFill == null ? null : (GradientFill2) otherFill.duplicate();
        this.fill = clonedFill;
        AreaReference otherBorder = other.border;
        AreaReference clonedBorder = otherBorder == null ? null : (AreaReference) otherBorder.newInstance();
        this.border = clonedBorder;
    }

    @Override
    public void dispose() {
        if( this.fill != null) {
            this.fill.release();
            this.fill = null;
        }
        if( this.border != null) {
            this.border.release();
            this.border = null;
        }
    }

    /**
     * A gradient hides the color index: index3 10 with a gradient gives -256, and without one
     * gives 10.
     */
    public final int getIndex4() {
        return this.fill == null ? this.index3 : -256;
    }

    /**
     * Unlike getIndex4, this maps index3 through EscherUtil.toColorIndex whether or not a gradient
     * is present.
     */
    public final int getIndexCode() {
        return EscherUtil.toColorIndex(this.index3);
    }

    public final GradientFill2 getFill() {
        return this.fill;
    }

    public final AreaReference getBorder() {
        return this.border;
    }

    /**
     * other must be non-null. The color indexes must match, both gradients must be missing or both
     * present, and equalsGradient is reached only when both exist.
     */
    public final boolean isSameAs(ValueStyle other) {
        boolean result = true;
        if( this.index3 != other.index3) {
            result = false;
        } else {
            if( (this.fill == null ? 1 : 0) != (other.fill == null ? 1 : 0)) {
                result = false;
            } else {
                if( this.fill != null) {
                    GradientFill2 thisFill = this.fill;
                    if( !thisFill.equalsGradient(other.fill)) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }
}
