/*
 * Paragraph editor whose style lives in an attached graphic. When the graphic supplies source
 * data, the enabled state, fonts and related-object lookup are delegated to it; otherwise the base
 * editor or a fallback chosen by bulletType answers. bulletBody is a retained bullet list that
 * copyInto duplicates for each copy and dispose releases. getCurrentColor and getBackground return
 * that list, or a half-size copy converted to bullets or to numbering, and the caller owns the
 * result.
 */
package app.sheet;

public final class BulletParagraph extends DocumentEditor {
    /**
     * Its parent is reported as the owner, and its source data is the style this editor delegates
     * to.
     */
    public LayoutNode3 graphic;
    public ReferenceHolder2 bulletBody;
    /**
     * Chooses which object findRelated builds when there is no source data; it starts as
     * IntFlags.firstFlag.
     */
    public int bulletType;

    public BulletParagraph() {
        this.graphic = null;
        this.bulletBody = null;
        this.bulletType = IntFlags.firstFlag;
    }

    @Override
    public final void dispose() {
        if (this.bulletBody != null) {
            this.bulletBody.release();
            this.bulletBody = null;
        }
    }

    @Override
    public final boolean isEnabled() {
        // The source data's state takes priority over the base state whenever source data exists.
        boolean prev = super.isEnabled();
        final ShapeProperties5 self;
        if ((self = this.getSelf()) != null) {
            prev = self.isEnabled();
        }
        return prev;
    }

    @Override
    public final boolean setEnabled(final boolean bValue) {
        final ShapeProperties5 self = this.getSelf();
        if (self != null) {
            return self.setEnabled(bValue);
        }
        return super.setEnabled(bValue);
    }

    @Override
    public final DocumentEditor createInstance() {
        return new BulletParagraph();
    }

    public final DocumentEditor copyWithGraphic(final LayoutNode3 node) {
        // Forces the editor enabled while copying, then passes setEnabled's return value back
        // afterwards, so that value is treated as the prior state.
        final boolean enabled = this.setEnabled(true);
        final BulletParagraph copy = new BulletParagraph();
        copy.graphic = node;
        this.copyInto(copy, null);
        this.setEnabled(enabled);
        return copy;
    }

    @Override
    public final void copyInto(final DocumentEditor prop, final ViewOptions opts) {
        super.copyInto(prop, opts);
        final BulletParagraph bullets = (BulletParagraph)prop;
        // A null opts copies everything, including graphic.
        if (opts == null || opts.copyGraphic) {
            bullets.graphic = this.graphic;
        }
        if (this.bulletBody != null) {
            // The list is copied with the target as owner rather than shared; a null bulletBody
            // leaves the target's list as it was.
            bullets.bulletBody = this.bulletBody.createCopy(prop);
        }
        bullets.bulletType = this.bulletType;
    }

    @Override
    public final RefCountedObject getOwner() {
        RefCountedObject result = null;
        if (this.graphic != null) {
            result = this.graphic.parent;
        }
        return result;
    }

    @Override
    public final ShapeProperties5 getSelf() {
        ShapeProperties5 result = null;
        if (this.graphic != null) {
            result = this.graphic.getSourceData();
        }
        return result;
    }

    @Override
    public final TextBuffer3 getPrimaryFont() {
        final ShapeProperties5 self;
        if ((self = this.getSelf()) == null) {
            return null;
        }
        return self.getPrimaryFont();
    }

    @Override
    public final TextBuffer3 getSecondaryFont() {
        final ShapeProperties5 self;
        if ((self = this.getSelf()) == null) {
            return null;
        }
        return self.getSecondaryFont();
    }

    @Override
    public final RefCountedObject findRelated(final RefCountedObject shProp) {
        final ShapeProperties5 style = this.getSelf();
        RefCountedObject result = null;
        if (style != null) {
            result = style.findRelated(shProp);
        }
        else if (this.bulletType == IntFlags.firstFlag) {
            result = new FlaggedNode(shProp);
        }
        else if (this.bulletType == IntFlags.secondFlag) {
            result = new BulletParagraph2(shProp);
        }
        return result;
    }

    public final void setBullets(final ReferenceHolder2 bullets) {
        // Assigning the current list again does nothing, which avoids releasing it before
        // retaining it.
        if (bullets != this.bulletBody) {
            if (this.bulletBody != null) {
                this.bulletBody.release();
                this.bulletBody = null;
            }
            this.bulletBody = ((bullets == null) ? null : ((ReferenceHolder2)bullets.retain()));
        }
    }

    @Override
    public final ReferenceHolder2 getCurrentColor() {
        ReferenceHolder2 result;
        if (this.bulletBody == null) {
            result = super.getCurrentColor();
        }
        else {
            ListStyle pls;
            // Only level 0 is tested to decide whether the list is already bulleted; if it is, the
            // same list is returned with an extra retain.
            if ((pls = ((ParagraphBulletList)this.bulletBody).getBulletInfo(0).getListStyle()) == ListStyle._pls_bulleted) {
                result = (ReferenceHolder2)((this.bulletBody == null) ? null : this.bulletBody.retain());
            }
            else {
                // Turn all nine levels into bullets at half size
                final ParagraphBulletList bullets = (ParagraphBulletList)this.bulletBody.createCopy(this);
                final TextBuffer3 bullet = new TextBuffer3("\u2022");
                for (int ii = 0; ii < 9; ++ii) {
                    final BulletParagraph2 bulletInfo = (BulletParagraph2)bullets.getBulletInfo(ii).getParentWrapper();
                    final BulletSettings bullet2 = (BulletSettings)bulletInfo.getLevelProps();
                    bullet2.bulletType = BulletType._plt_bullet;
                    bullet2.setBulletText(bullet);
                    bullet2.setSize(0.5, true);
                    bullets.setBulletInfo(ii, bulletInfo);
                    // The loop's reference is dropped once the level has been stored back into the
                    // copy.
                    if (bulletInfo != null) {
                        bulletInfo.release();
                    }
                }
                result = bullets;
            }
        }
        return result;
    }

    @Override
    public final ReferenceHolder2 getBackground() {
        ReferenceHolder2 result;
        if (this.bulletBody == null) {
            result = super.getBackground();
        }
        else {
            ListStyle pls;
            // Mirrors getCurrentColor but tests for numbered, and sets each level to arabic-period
            // numbering without changing its text.
            if ((pls = ((ParagraphBulletList)this.bulletBody).getBulletInfo(0).getListStyle()) == ListStyle._pls_numbered) {
                result = (ReferenceHolder2)((this.bulletBody == null) ? null : this.bulletBody.retain());
            }
            else {
                // Turn all nine levels into "1." numbering at half size
                final ParagraphBulletList bullets = (ParagraphBulletList)this.bulletBody.createCopy(this);
                for (int ii = 0; ii < 9; ++ii) {
                    final BulletParagraph2 bulletInfo;
                    final BulletSettings bullet = (BulletSettings)(bulletInfo = (BulletParagraph2)bullets.getBulletInfo(ii).getParentWrapper()).getLevelProps();
                    bullet.bulletType = BulletType._plt_arabicPeriod;
                    bullet.setSize(0.5, true);
                    bullets.setBulletInfo(ii, bulletInfo);
                    if (bulletInfo != null) {
                        bulletInfo.release();
                    }
                }
                result = bullets;
            }
        }
        return result;
    }
}
