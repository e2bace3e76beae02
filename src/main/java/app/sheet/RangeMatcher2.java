/*
 * Describes a shift of the inclusive block minX..maxX by minY..maxY by the offsets dx and dy, and
 * relates char coordinates to it. The contains, covers and intersects queries decide whether a
 * shift touches a point or rectangle or would push it past 0..255 on X or 0..65535 on Y. The
 * advance methods rewrite CharHolder coordinates in place and set modified when they move
 * anything. Flagged variants take one boolean per coordinate and move only coordinates whose flag
 * is set. The prefix and suffix buffers are owned here and released in releaseResources.
 */
package app.sheet;

final class RangeMatcher2 extends RefCountedObject {
    /**
     * Fixed at construction; no setter exists.
     */
    private int index;
    private int offset;
    private char anchor;
    /**
     * Inclusive block bounds. A span of 0 to 65535 on one axis counts as whole, which is what the
     * overhang helpers test for.
     */
    private char minX;
    private char minY;
    private char maxX;
    private char maxY;
    /**
     * Signed offsets added by the advance methods. When both are zero, intersectsRect and
     * coversRect return false, so none of the unflagged moves happen.
     */
    private int dx;
    private int dy;
    private boolean active;
    private RecordTable2 target;
    /**
     * Set by each advance method that moves a coordinate and by ChainMatcher.matchAll; only
     * setModified clears it.
     */
    private boolean modified;
    private TextBuffer3 prefix;
    private TextBuffer3 suffix;
    private boolean done;

    public final int getIndex() {
        return this.index;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final char getAnchor() {
        return this.anchor;
    }

    public final void setAnchor(char anchor) {
        this.anchor = anchor;
    }

    public final char getMinX() {
        return this.minX;
    }

    public final void setMinX(char minX) {
        this.minX = minX;
    }

    public final char getMinY() {
        return this.minY;
    }

    public final void setMinY(char minY) {
        this.minY = minY;
    }

    public final void setMaxX(char maxX) {
        this.maxX = maxX;
    }

    public final void setMaxY(char maxY) {
        this.maxY = maxY;
    }

    public final int getDx() {
        return this.dx;
    }

    public final void setDx(int dx) {
        this.dx = dx;
    }

    public final int getDy() {
        return this.dy;
    }

    public final void setDy(int dy) {
        this.dy = dy;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final RecordTable2 getTarget() {
        return this.target;
    }

    public final void setTarget(RecordTable2 table) {
        this.target = table;
    }

    public final boolean isModified() {
        return this.modified;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    public final TextBuffer3 getPrefix() {
        return this.prefix;
    }

    /**
     * The old buffer is released before being replaced, and the field stores what
     * CurrencySymbols.copyOrDefault returns rather than value itself; setSuffix follows the same
     * steps.
     */
    public final void setPrefix(TextBuffer3 value) {
        if (this.prefix != null) {
            this.prefix.release();
            this.prefix = null;
        }
        this.prefix = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);
    }

    public final TextBuffer3 getSuffix() {
        return this.suffix;
    }

    public final void setSuffix(TextBuffer3 value) {
        if (this.suffix != null) {
            this.suffix.release();
            this.suffix = null;
        }
        this.suffix = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);
    }

    public final boolean isDone() {
        return this.done;
    }

    // The argument is ignored; the flag can only be set.
    public final void markDone(boolean value) {
        this.done = true;
    }

    /**
     * Prefix and suffix start as empty buffers rather than null, so their getters return a buffer
     * until releaseResources runs.
     */
    public RangeMatcher2(int index) {
        this.index = index;
        this.offset = 0;
        this.anchor = 0;
        this.minX = 0;
        this.minY = 0;
        this.maxX = 0;
        this.maxY = 0;
        this.dx = 0;
        this.dy = 0;
        this.active = false;
        this.target = null;
        this.modified = false;
        this.prefix = new TextBuffer3("");
        this.suffix = new TextBuffer3("");
        this.done = false;
    }

    /**
     * Both buffers are released and nulled; afterwards the getters return null and a setter call
     * has nothing to release.
     */
    @Override
    public final void releaseResources() {
        if (this.prefix != null) {
            this.prefix.release();
            this.prefix = null;
        }
        if (this.suffix != null) {
            this.suffix.release();
            this.suffix = null;
        }
    }

    /**
     * The point is passed to overlapsRange as the degenerate rectangle x,y to x,y.
     */
    public final boolean containsPoint(char x, char y) {
        boolean overlapsRange;
        overlapsRange = overlapsRange(x, y, x, y);
        return overlapsRange;
    }

    /**
     * Same as containsPoint, but the flags decide which coordinates may be tested against the
     * bounds.
     */
    private boolean containsPointFlagged(char x, char y, boolean moveX, boolean moveY) {
        boolean overlapsRangeFlagged;
        overlapsRangeFlagged = overlapsRangeFlagged(x, y, x, y, moveX, moveY, moveX, moveY);
        return overlapsRangeFlagged;
    }

    public final boolean intersectsPoint(char x, char y) {
        boolean intersectsRect;
        intersectsRect = intersectsRect(x, y, x, y);
        return intersectsRect;
    }

    private boolean intersectsPointFlagged(char x, char y, boolean moveX, boolean moveY) {
        boolean intersectsRectFlagged;
        intersectsRectFlagged = intersectsRectFlagged(x, y, x, y, moveX, moveY, moveX, moveY);
        return intersectsRectFlagged;
    }

    /**
     * With a whole-width upward shift, a range where y1 < minY and y2 >= minY + dy reaches into
     * the rows the block moves over. For example, minY 10, dy -3, y1 8, y2 12 gives 7 <= 12 and 8
     * < 10, so the result is true; the horizontal overhang checks X the same way. Otherwise the
     * range must be covered by the block, and it counts only if shifting it would leave 0..255 on
     * X or 0..65535 on Y.
     */
    public final boolean overlapsRange(char x1, char y1, char x2, char y2) {
        if ((hasVerticalOverhang() && this.minY + this.dy <= y2 && y1 < this.minY) || (hasHorizontalOverhang() && this.minX + this.dx <= x2 && x1 < this.minX)) {
            return true;
        }
        if (!coversRect(x1, y1, x2, y2) || (this.dy + y2 >= 0 && this.dy + y1 <= 65535 && this.dx + x2 >= 0 && this.dx + x1 <= 255)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same overhang test as overlapsRange. Past it, coversRectFlagged must hold, and only
     * a flagged coordinate can report leaving bounds: x1 and y1 above the maxima, x2 and y2 below
     * zero.
     */
    private boolean overlapsRangeFlagged(char x1, char y1, char x2, char y2, boolean moveX1, boolean moveY1, boolean moveX2, boolean moveY2) {
        if ((!hasVerticalOverhang() || this.minY + this.dy > y2 || y1 >= this.minY) && (!hasHorizontalOverhang() || this.minX + this.dx > x2 || x1 >= this.minX)) {
            if (!coversRectFlagged(x1, y1, x2, y2, moveX1, moveY1, moveX2, moveY2)) {
                return false;
            }
            if (moveX1 && this.dx + x1 > 255) {
                return true;
            }
            if (moveY1 && this.dy + y1 > 65535) {
                return true;
            }
            if (moveX2 && this.dx + x2 < 0) {
                return true;
            }
            if (moveY2 && this.dy + y2 < 0) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Inclusive overlap test that also needs a nonzero shift, so a matcher with dx and dy both 0
     * intersects nothing.
     */
    public final boolean intersectsRect(char x1, char y1, char x2, char y2) {
        if ((this.dx != 0 || this.dy != 0) && x1 <= this.maxX && x2 >= this.minX && y1 <= this.maxY && y2 >= this.minY) {
            return true;
        }
        return false;
    }

    /**
     * Unlike intersectsRect, a nonzero shift counts only on an axis with a flag set: dx needs
     * moveX1 or moveX2, and dy needs moveY1 or moveY2.
     */
    private boolean intersectsRectFlagged(char x1, char y1, char x2, char y2, boolean moveX1, boolean moveY1, boolean moveX2, boolean moveY2) {
        if (x1 > this.maxX || x2 < this.minX || y1 > this.maxY || y2 < this.minY) {
            return false;
        }
        if (this.dx != 0 && (moveX1 || moveX2)) {
            return true;
        }
        if (this.dy == 0 || (!moveY1 && !moveY2)) {
            return false;
        }
        return true;
    }

    /**
     * Each corner is tested on its own through containsPoint, so each must fall in an overhang
     * band or be covered and pushed out of bounds.
     */
    public final boolean containsRect(char x1, char y1, char x2, char y2) {
        if (!containsPoint(x1, y1) || !containsPoint(x2, y2)) {
            return false;
        }
        return true;
    }

    /**
     * Each corner is tested with its own pair of flags.
     */
    public final boolean containsRectFlagged(char x1, char y1, char x2, char y2, boolean moveX1, boolean moveY1, boolean moveX2, boolean moveY2) {
        if (!containsPointFlagged(x1, y1, moveX1, moveY1) || !containsPointFlagged(x2, y2, moveX2, moveY2)) {
            return false;
        }
        return true;
    }

    /**
     * Needs the whole rectangle inside the block, bounds inclusive, and a nonzero shift.
     */
    private boolean coversRect(char x1, char y1, char x2, char y2) {
        if ((this.dx != 0 || this.dy != 0) && this.minX <= x1 && x2 <= this.maxX && this.minY <= y1 && y2 <= this.maxY) {
            return true;
        }
        return false;
    }

    /**
     * Containment as in coversRect, but the shift must be nonzero on an axis whose flags ask to
     * move, as in intersectsRectFlagged.
     */
    private boolean coversRectFlagged(char x1, char y1, char x2, char y2, boolean moveX1, boolean moveY1, boolean moveX2, boolean moveY2) {
        if (this.minX <= x1 && x2 <= this.maxX && this.minY <= y1 && y2 <= this.maxY) {
            if (this.dx != 0 && (moveX1 || moveX2)) {
                return true;
            }
            if (this.dy == 0 || (!moveY1 && !moveY2)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True only when dy < 0 and y lies in the band minY + dy to minY - 1; for example, minY 10 and
     * dy -3 accept 7, 8 and 9.
     */
    public final boolean isWithinLowerY(char y) {
        if (this.dy >= 0 || this.minY + this.dy > y || y >= this.minY) {
            return false;
        }
        return true;
    }

    /**
     * Checks y alone against minY..maxY and requires a nonzero dy; X is not considered.
     */
    private boolean isWithinY(char y) {
        if (this.dy == 0 || this.minY > y || y > this.maxY) {
            return false;
        }
        return true;
    }

    /**
     * X counterpart of isWithinLowerY, using minX and dx.
     */
    public final boolean isWithinLowerX(char x) {
        if (this.dx >= 0 || this.minX + this.dx > x || x >= this.minX) {
            return false;
        }
        return true;
    }

    private boolean isWithinX(char x) {
        if (this.dx == 0 || this.minX > x || x > this.maxX) {
            return false;
        }
        return true;
    }

    /**
     * Moves the point by dx and dy only when intersectsPoint finds it inside the block with a
     * nonzero shift; each sum is cast back to char.
     */
    public final boolean advancePair(CharHolder p1, CharHolder p2) {
        if (!intersectsPoint(p1.value, p2.value)) {
            return false;
        }
        p1.value = (char) (p1.value + this.dx);
        p2.value = (char) (p2.value + this.dy);
        this.modified = true;
        return true;
    }

    /**
     * Corners are read and written through the holders, so the caller sees the new values. Returns
     * whether any coordinate changed, and modified is set only in that case.
     */
    public final boolean advanceQuad(CharHolder p1, CharHolder p2, CharHolder p3, CharHolder p4) {
        CharHolder x1 = p1;
        CharHolder y1 = p2;
        CharHolder x2 = p3;
        CharHolder y2 = p4;
        boolean moved = false;
        boolean hasHorizontalOverhang = hasHorizontalOverhang();
        boolean hasVerticalOverhang = hasVerticalOverhang();
        if (hasOverhang()) {
            // When the shift covers only part of the other axis, the rectangle moves whole only if
            // fully covered; otherwise a pure vertical or horizontal shift moves just the edge
            // lying in the block.
            if (coversRect(x1.value, y1.value, x2.value, y2.value)) {
                x1.value = (char) (x1.value + this.dx);
                y1.value = (char) (y1.value + this.dy);
                x2.value = (char) (x2.value + this.dx);
                y2.value = (char) (y2.value + this.dy);
                moved = true;
            } else if (this.dx == 0 && this.dy < 0 && this.minX <= x1.value && x2.value <= this.maxX && this.minY <= y1.value && y1.value <= this.maxY) {
                // For example, minY 10, maxY 20, dy -2 and y1 12 make y1 10, while y2 stays put.
                y1.value = (char) (y1.value + this.dy);
                moved = true;
            } else if (this.dx == 0 && this.dy > 0 && this.minX <= x1.value && x2.value <= this.maxX && this.minY <= y2.value && y2.value <= this.maxY) {
                // Downward shift with the bottom edge y2 in the block: only y2 moves.
                y2.value = (char) (y2.value + this.dy);
                moved = true;
            } else if (this.dy == 0 && this.dx < 0 && this.minY <= y1.value && y2.value <= this.maxY && this.minX <= x1.value && x1.value <= this.maxX) {
                // Leftward shift with x1 in the block: only x1 moves.
                x1.value = (char) (x1.value + this.dx);
                moved = true;
            } else if (this.dy == 0 && this.dx > 0 && this.minY <= y1.value && y2.value <= this.maxY && this.minX <= x2.value && x2.value <= this.maxX) {
                // Rightward shift with x2 in the block: only x2 moves.
                x2.value = (char) (x2.value + this.dx);
                moved = true;
            }
        } else {
            // When the shift spans the other axis, a near corner in the band the block shifts into
            // snaps to the band's start; for example, minX 10, dx -3 and x1 8 give 7. The snapped
            // value is below minX, so the intersectsPoint step below does not shift it again.
            if (hasHorizontalOverhang && this.minX + this.dx <= x1.value && x1.value < this.minX) {
                x1.value = (char) (this.minX + this.dx);
                moved = true;
            }
            if (hasVerticalOverhang && this.minY + this.dy <= y1.value && y1.value < this.minY) {
                y1.value = (char) (this.minY + this.dy);
                moved = true;
            }
            if (intersectsPoint(x1.value, y1.value)) {
                x1.value = (char) (x1.value + this.dx);
                y1.value = (char) (y1.value + this.dy);
                moved = true;
            }
            // The far corner is clamped to just before the new edge, never below zero.
            if (hasHorizontalOverhang && this.minX + this.dx <= x2.value && x2.value < this.minX) {
                // For example, minX 10, dx -3 and x2 9 give 6; with minX 2 and dx -5 the sum is
                // negative, so x2 becomes 0.
                x2.value = (char) (this.minX + this.dx > 0 ? (this.minX + this.dx) - 1 : 0);
                moved = true;
            }
            if (hasVerticalOverhang && this.minY + this.dy <= y2.value && y2.value < this.minY) {
                y2.value = (char) (this.minY + this.dy > 0 ? (this.minY + this.dy) - 1 : 0);
                moved = true;
            }
            if (intersectsPoint(x2.value, y2.value)) {
                x2.value = (char) (x2.value + this.dx);
                y2.value = (char) (y2.value + this.dy);
                moved = true;
            }
        }
        if (moved) {
            this.modified = true;
        }
        return moved;
    }

    /**
     * Works like advanceQuad, but the flags choose which coordinates the shift may move, while the
     * band snapping ignores them. When the shift covers only part of the other axis, only the
     * fully covered case moves anything.
     */
    public final boolean advanceQuadFlagged(CharHolder p1, CharHolder p2, CharHolder p3, CharHolder p4, boolean flagX1, boolean flagY1, boolean flagX2, boolean flagY2) {
        CharHolder x1 = p1;
        CharHolder y1 = p2;
        CharHolder x2 = p3;
        CharHolder y2 = p4;
        boolean moveX1 = flagX1;
        boolean moveY1 = flagY1;
        boolean moveX2 = flagX2;
        boolean moveY2 = flagY2;
        boolean moved = false;
        boolean hasHorizontalOverhang = hasHorizontalOverhang();
        boolean hasVerticalOverhang = hasVerticalOverhang();
        if (hasOverhang()) {
            if (coversRectFlagged(x1.value, y1.value, x2.value, y2.value, moveX1, moveY1, moveX2, moveY2)) {
                if (moveX1) {
                    x1.value = (char) (x1.value + this.dx);
                }
                if (moveY1) {
                    y1.value = (char) (y1.value + this.dy);
                }
                if (moveX2) {
                    x2.value = (char) (x2.value + this.dx);
                }
                if (moveY2) {
                    y2.value = (char) (y2.value + this.dy);
                }
                moved = true;
            }
        } else {
            if (hasHorizontalOverhang && this.minX + this.dx <= x1.value && x1.value < this.minX) {
                x1.value = (char) (this.minX + this.dx);
                moved = true;
            }
            if (hasVerticalOverhang && this.minY + this.dy <= y1.value && y1.value < this.minY) {
                y1.value = (char) (this.minY + this.dy);
                moved = true;
            }
            if (intersectsPointFlagged(x1.value, y1.value, moveX1, moveY1)) {
                if (moveX1) {
                    x1.value = (char) (x1.value + this.dx);
                }
                if (moveY1) {
                    y1.value = (char) (y1.value + this.dy);
                }
                moved = true;
            }
            // The far corner is clamped to just before the new edge, never below zero.
            if (hasHorizontalOverhang && this.minX + this.dx <= x2.value && x2.value < this.minX) {
                x2.value = (char) (this.minX + this.dx > 0 ? (this.minX + this.dx) - 1 : 0);
                moved = true;
            }
            if (hasVerticalOverhang && this.minY + this.dy <= y2.value && y2.value < this.minY) {
                y2.value = (char) (this.minY + this.dy > 0 ? (this.minY + this.dy) - 1 : 0);
                moved = true;
            }
            if (intersectsPointFlagged(x2.value, y2.value, moveX2, moveY2)) {
                if (moveX2) {
                    x2.value = (char) (x2.value + this.dx);
                }
                if (moveY2) {
                    y2.value = (char) (y2.value + this.dy);
                }
                moved = true;
            }
        }
        if (moved) {
            // Keep the corners ordered after the move.
            if (x1.value > x2.value) {
                char value = x1.value;
                x1.value = x2.value;
                x2.value = value;
            }
            if (y1.value > y2.value) {
                char value2 = y1.value;
                y1.value = y2.value;
                y2.value = value2;
            }
            this.modified = true;
        }
        return moved;
    }

    /**
     * Moves p1 by dy when isWithinY accepts it; advanceX below does the same on X with dx.
     */
    public final boolean advanceY(CharHolder p1) {
        if (!isWithinY(p1.value)) {
            return false;
        }
        p1.value = (char) (p1.value + this.dy);
        this.modified = true;
        return true;
    }

    public final boolean advanceX(CharHolder p1) {
        if (!isWithinX(p1.value)) {
            return false;
        }
        p1.value = (char) (p1.value + this.dx);
        this.modified = true;
        return true;
    }

    /**
     * True only when dx < 0 and the block spans Y from 0 to 65535, which lets the shift run across
     * the whole other axis.
     */
    private boolean hasHorizontalOverhang() {
        if (this.dx >= 0 || this.minY != 0 || this.maxY != 65535) {
            return false;
        }
        return true;
    }

    /**
     * True only when dy < 0 and the block spans X from 0 to 65535.
     */
    private boolean hasVerticalOverhang() {
        if (this.dy >= 0 || this.minX != 0 || this.maxX != 65535) {
            return false;
        }
        return true;
    }

    // True when a shift applies to only part of the span on the other axis.
    private boolean hasOverhang() {
        // For example, dy -2 with X 0..10 is partial, so the result is true; dx 4 and dy 0 with Y
        // 0..65535 gives false.
        if (this.dy != 0 && (this.minX != 0 || this.maxX != 65535)) {
            return true;
        }
        if (this.dx == 0 || (this.minY == 0 && this.maxY == 65535)) {
            return false;
        }
        return true;
    }
}
