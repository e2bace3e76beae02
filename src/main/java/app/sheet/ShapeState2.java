/*
 * Collects one shape's edges, wrap type, anchoring flags, optional picture and numeric named
 * properties. applyProperty turns text name/value pairs into those numbers. reset clears every
 * field so the same object can hold the next shape, with position values set to -1 instead of the
 * 0 a new object starts with.
 */
package app.sheet;

final class ShapeState2 {
    public Picture2 picture;
    public int shapeTop;
    public int shapeLeft;
    public int shapeRight;
    public int shapeBottom;
    /**
     * 3 is both the initial wrap type and the value reset restores.
     */
    public int wrapType = 3;
    public int rotation;
    public boolean bxIgnore;
    public boolean bxPage;
    public boolean bxMargin;
    public boolean bxColumn;
    public boolean byIgnore;
    public boolean behindTextFlag;
    public boolean inFrontFlag;
    public boolean byPage;
    public boolean posHSet;
    public boolean posVSet;
    public int posH;
    public int posV;
    public int posRelH;
    public int posRelV;

    /**
     * Names are matched case-sensitively and unknown names are ignored; a value that isn't a
     * decimal integer makes Integer.valueOf throw NumberFormatException.
     */
    public final void applyProperty(ShapeProperty property) {
        switch (property.name) {
            case "Rotation": {
                this.rotation = Integer.valueOf(property.value);
                break;
            }
            case "posrelh": {
                this.posRelH = Integer.valueOf(property.value);
                break;
            }
            case "posrelv": {
                this.posRelV = Integer.valueOf(property.value);
                break;
            }
            case "posh": {
                // The Set flags tell a given position apart from none, since a given position may
                // itself be 0 or -1.
                this.posHSet = true;
                this.posH = Integer.valueOf(property.value);
                break;
            }
            case "posv": {
                this.posVSet = true;
                this.posV = Integer.valueOf(property.value);
            }
        }
    }

    public final void reset() {
        // reset acts on the Picture2 object itself, so any other holder of that same object sees
        // it cleared too.
        if (this.picture != null) {
            this.picture.reset();
        }
        this.shapeTop = 0;
        this.shapeLeft = 0;
        this.shapeBottom = 0;
        this.shapeRight = 0;
        this.wrapType = 3;
        this.picture = null;
        this.bxIgnore = false;
        this.bxPage = false;
        this.bxMargin = false;
        this.bxColumn = false;
        this.byIgnore = false;
        this.byPage = false;
        this.rotation = 0;
        this.behindTextFlag = false;
        this.inFrontFlag = false;
        this.posHSet = false;
        this.posVSet = false;
        // -1 marks no position given here; a newly built object starts at 0 instead.
        this.posV = -1;
        this.posH = -1;
        this.posRelH = -1;
        this.posRelV = -1;
    }
}
