/*
 * Connector anchor fixed to the midpoint of one edge of the shape's raw bounds. reversed picks the
 * top or bottom edge instead of left or right, mirrored picks the opposite edge, and the shape's
 * current flip on that axis swaps the choice again. getKind, onBind and onMoved all apply this
 * same choice. onMoved passes the drag along that axis to the matching edge handler, toggles the
 * flip if the handler reports one, and then writes the bounds back.
 */
package app.sheet;

final class EdgeAnchor extends ShapeBoundsBase {
    /**
     * True for the top/bottom pair, false for left/right.
     */
    private boolean reversed;
    private boolean mirrored;

    public EdgeAnchor(ConnectorShape con, boolean reverse, boolean mirror) {
        super(con);
        this.reversed = false;
        this.mirrored = false;
        this.reversed = reverse;
        this.mirrored = mirror;
    }

    @Override
    public final void dispose() {
    }

    // Side of the shape the anchor sits on, taking the shape's flips into account
    @Override
    public final int getKind() {
        ConnectorShape con;
        con = this.shape;
        final boolean fliph = con.flipHorizontal;
        con = this.shape;
        final boolean flipv = con.flipVertical;
        int dir;
        // Example: reversed, not mirrored and no vertical flip gives bottom; setting flipVertical
        // turns it into top.
        if (this.reversed) {
            if (this.mirrored) {
                dir = (!flipv) ? LineStyles.top : LineStyles.bottom;
            }
            else {
                dir = (flipv ? LineStyles.top : LineStyles.bottom);
            }
        }
        else if (this.mirrored) {
            dir = (!fliph) ? LineStyles.left : LineStyles.right;
        }
        else {
            dir = (fliph ? LineStyles.left : LineStyles.right);
        }
        return dir;
    }

    @Override
    public final void refreshPoints() {
        super.refreshPoints();
    }

    // Anchor position: middle of one edge of the shape's bounds
    @Override
    public final void onBind(final DoubleHolder hp, final DoubleHolder vp) {
        final DoubleHolder x1 = new DoubleHolder(0.0);
        final DoubleHolder y1 = new DoubleHolder(0.0);
        final DoubleHolder x2 = new DoubleHolder(0.0);
        final DoubleHolder y2 = new DoubleHolder(0.0);
        this.shape.getRawBounds(x1, y1, x2, y2);
        final boolean fliph = this.shape.flipHorizontal;
        final boolean flipv = this.shape.flipVertical;
        double h;
        double v;
        if (this.reversed) {
            // Top and bottom anchors keep x at the centre; for x1=0, x2=10, y1=0, y2=4, reversed
            // and unflipped, the point is (5, 4).
            h = (x1.value + x2.value) / 2.0;
            double val;
            if (this.mirrored) {
                val = ((!flipv) ? y1.value : y2.value);
            }
            else {
                val = (flipv ? y1.value : y2.value);
            }
            v = val;
        }
        else {
            double val;
            if (this.mirrored) {
                val = ((!fliph) ? x1.value : x2.value);
            }
            else {
                val = (fliph ? x1.value : x2.value);
            }
            h = val;
            v = (y1.value + y2.value) / 2.0;
        }
        if (hp != null) {
            hp.value = h;
        }
        if (vp != null) {
            vp.value = v;
        }
    }

    @Override
    public final void onMoved(final double dx, final double dy) {
        final DoubleHolder x1 = new DoubleHolder(0.0);
        final DoubleHolder y1 = new DoubleHolder(0.0);
        final DoubleHolder x2 = new DoubleHolder(0.0);
        final DoubleHolder y2 = new DoubleHolder(0.0);
        this.shape.getRawBounds(x1, y1, x2, y2);
        final boolean fliph = this.shape.flipHorizontal;
        final boolean flipv = this.shape.flipVertical;
        final BoolFlag flip = new BoolFlag(false);
        if (this.reversed) {
            // This is the same test that makes onBind use y1, so handleThird moves the y1 edge and
            // handleFourth the y2 edge by dy; handleFirst and handleSecond do the same for x1 and
            // x2 with dx.
            if ((this.mirrored && !flipv) || (!this.mirrored && flipv)) {
                this.shape.handleThird(dy, x1, y1, x2, y2, flip);
            }
            else {
                this.shape.handleFourth(dy, x1, y1, x2, y2, flip);
            }
            // When the handler reports a flip, the axis's flip is toggled before the new bounds
            // are applied.
            if (flip.value) {
                this.shape.setFlipVertical(!flipv);
            }
        }
        else {
            if ((this.mirrored && !fliph) || (!this.mirrored && fliph)) {
                this.shape.handleFirst(dx, x1, y1, x2, y2, flip);
            }
            else {
                this.shape.handleSecond(dx, x1, y1, x2, y2, flip);
            }
            if (flip.value) {
                this.shape.setFlipHorizontal(!fliph);
            }
        }
        this.shape.setBounds(x1.value, y1.value, x2.value, y2.value);
    }
}
