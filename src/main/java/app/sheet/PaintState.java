/*
 * A Paint that also carries a pending shader and separate fill and stroke colors. The canvas
 * copies the matching color into the Paint before each draw. The copy constructor lets
 * beginDrawing save one state and work on another.
 */
package app.sheet;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

final
class PaintState extends Paint {
    public Shader shader;
    public int fillColor, strokeColor;

    /**
     * A solid fill color replaces any pending gradient or pattern.
     */
    public final void setFillColor(int color) {
        this.shader = null;
        this.fillColor = color;
    }

    public PaintState(PaintState other) {
        super(other);

        this.shader = other.shader;
        this.fillColor = other.fillColor;
        this.strokeColor = other.strokeColor;
    }

    public
    PaintState(int flags) {
        // the flags argument is ignored; anti-aliasing is always requested
        super(Paint.ANTI_ALIAS_FLAG);

        this.fillColor = Color.WHITE;
        this.strokeColor = Color.WHITE;
    }
}
