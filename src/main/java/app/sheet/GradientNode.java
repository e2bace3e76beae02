/*
 * A Layer holding an optional IntFlag, created on first read, and an opacity value. The flag is
 * reference-counted: setGradient retains what it keeps and dispose releases it. Neither value
 * takes part in reading or writing.
 */
package app.sheet;

public final class GradientNode extends Layer {

    private IntFlag gradient = null;
    public double opacity = 0.0D;

    public GradientNode(RefCountedObject parent) {
        super(parent);
        this.gradient = null;
        this.opacity = 0.0D;
    }

    @Override
    public final void dispose() {
        if(this.gradient != null) {
            this.gradient.release();
            this.gradient = null;
        }

    }

    public final IntFlag getGradient() {
        if(this.gradient == null) {
            this.gradient = new IntFlag();
        }

        return this.gradient;
    }

    public final void setGradient(IntFlag newGradient) {
        // The identity check keeps a call with the held flag from releasing it before it would be
        // retained again.
        if(newGradient != this.gradient) {
            if(this.gradient != null) {
                this.gradient.release();
                this.gradient = null;
            }

            this.gradient = (IntFlag)(newGradient == null?null:newGradient.retain());
        }

    }

    @Override
    public final int getKind() {
        return 0;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource source) {
        return true;
    }

    @Override
    public final boolean writeTo(AlignedReader writer, LinkedSource source) {
        return true;
    }
}
