/*
 * Holds a paragraph's bullet settings and resolves them along a chain of parent paragraph
 * properties. Bit 4 of the inherited flags marks that this level sets bullet data itself, and the
 * setters and ensureBullets turn it on. getBulletFlag, getBulletText and getBulletProperty fall
 * back to the parent's numbering when this level gives no answer. getBulletType and the four
 * indent and alignment getters look only at this level. styleProps is owned here: it is released
 * on dispose and replaced by a copy in copyTo.
 */
package app.sheet;

public class ParagraphBullets extends ShapeWrapper {
    public boolean hasBullet = false;
    private ListStyle bulletType = ListStyle._pls_none;
    public ParagraphProperties3 styleProps = null;
    public int level = 0;

    public ParagraphBullets(ParagraphProperties4 ownerProps) {
        super(ownerProps);
        hasBullet = false;
        bulletType = ListStyle._pls_none;
        styleProps = null;
        level = 0;
    }

    @Override
    public void dispose() {
        if (styleProps != null) {
            styleProps.release();
            styleProps = null;
        }
    }

    public final ParagraphBullets getParent() {
        // The parent comes from resolving the wrapped ParagraphProperties4 through DeferredLookup
        // and taking its numbering; with no wrapped properties or no resolved parent, the result
        // is null.
        ParagraphBullets parent = null;
        if (this.child != null) {
            DeferredLookup lookup = null;
            ParagraphProperties4 parentProps = null;
            lookup = new DeferredLookup((ParagraphProperties4) this.child, true);
            parentProps = lookup.resolve();
            lookup.release();
            if (parentProps != null) {
                parent = parentProps.getNumbering();
            }
        }
        return parent;
    }

    public final boolean getBulletFlag( BoolFlag hasBullet) {
        boolean found = false;
        // With bit 4 set, the answer comes from this level. With a null holder the return value is
        // hasBullet itself; with a holder it is true and the holder receives hasBullet.
        if ((flags & 4) != 0) {
            found = this.hasBullet;
            if (hasBullet != null) {
                if (hasBullet != null) {
                    hasBullet.value = this.hasBullet;
                }
                found = true;
            }
        } else {
            final ParagraphBullets parentBullets = getParent();
            // Without a local setting, the answer and the holder value come from the parent chain,
            // or the result is false when there is no parent.
            if (parentBullets != null)
                found = parentBullets.getBulletFlag( hasBullet);
        }
        return found;
    }

    public ListStyle getBulletType( int indentLevel) {
        ListStyle type = ListStyle._pls_none;
        if ((flags & 4) != 0 ) {
            // Without a style object the stored bulletType is used; otherwise findBulletType
            // decides, and in this class it gives none.
            if ( styleProps == null ) {
                type = bulletType;
            } else {
                type = findBulletType( indentLevel );
            }
        }
        return type;
    }

    public ListStyle findBulletType( int indentLevel) {
        return ListStyle._pls_none;
    }

    public final TextBuffer3 getBulletText(int level) {
        TextBuffer3 result = null;
        if ((flags & 4) != 0) {
            final ParagraphProperties3 props = getBulletStyle(level);
            if (props != null)
                result = props.getBulletText();
        }
        final ParagraphBullets parent;
        // The parent is asked only when this level has no text, so the nearest level that has text
        // wins.
        if (result == null && (parent = getParent()) != null)
            result = parent.getBulletText(level);
        return result;
    }

    public CharacterStyle getBulletProperty(int level, CharacterStyle property) {
        return findBulletProperty(level, property);
    }

    private CharacterStyle findBulletProperty(int level, CharacterStyle font) {
        CharacterStyle result = null;
        if ((flags & 4) != 0) {
            final ParagraphProperties3 props = getBulletStyle(level);
            if (props != null)
                result = props.getBulletProperty(font);
        }
        final ParagraphBullets parent;
        if (result == null && (parent = getParent()) != null)
            result = parent.findBulletProperty(level, font);
        return result;
    }

    /**
     * These four getters only look at the local style, each gated by its own style bit: 2, 4, 8
     * and 64; a list switched off has no style and gives nothing. This one reports leftIndent.
     */
    public final boolean getRightIndent(int level, DoubleHolder indentation) {
        boolean found = false;
        if ((flags & 4) != 0) {
            final ParagraphProperties3 props = getBulletStyle(level);
            if (props != null && (props.flags & 2) != 0) {
                if (indentation != null)
                    indentation.value = props.leftIndent;
                found = true;
            }
        }
        return found;
    }

    public final boolean getFirstIndent(int level, DoubleHolder indentation) {
        boolean found = false;
        if ((flags & 4) != 0) {
            final ParagraphProperties3 props = getBulletStyle(level);
            if (props != null && (props.flags & 4) != 0) {
                if (indentation != null)
                    indentation.value = props.firstIndent;
                found = true;
            }
        }
        return found;
    }

    public final boolean getBulletColor(int level, AlignmentHolder align) {
        boolean found = false;
        if ((flags & 4) != 0) {
            final ParagraphProperties3 props = getBulletStyle(level);
            if (props != null && (props.flags & 8) != 0) {
                if (align != null)
                    align.alignment = props.getAlignment();
                found = true;
            }
        }
        return found;
    }

    public final boolean getTabStops(int level, TabSpaceProperty tabSpaceProperty) {
        boolean found = false;
        if ((flags & 4) != 0) {
            final ParagraphProperties3 props = getBulletStyle(level);
            if (props != null && (props.flags & 64) != 0) {
                if (tabSpaceProperty != null)
                    tabSpaceProperty.tabSpace = props.getTabType();
                found = true;
            }
        }
        return found;
    }

    public ParagraphProperties3 getBulletStyle(final int level) {
        ParagraphProperties3 props = null;
        // The level argument is not used here, because the single style object serves every level.
        if (this.styleProps != null)
            props = this.styleProps;
        return props;
    }

    public final ParagraphProperties3 ensureBullets(final int level) {
        // Turns on bit 4 but creates the style only once; a later call keeps the existing style
        // and level.
        hasBullet = true;
        flags |= 4;
        if (styleProps == null) {
            styleProps = createBulletStyle();
            this.level = level;
            ((BulletSettings) styleProps).setStyle(bulletType);
        }
        return styleProps;
    }

    public final void setLevel(final int level) {
        // The level is recorded only after a style object exists.
        if (styleProps != null)
            this.level = level;
    }

    public ParagraphProperties3 createBulletStyle() {
        return null;
    }

    public final void setBulleted(boolean value) {
        flags |= 4;
        // Bit 4 is set even when nothing else changes. bulletType changes only when hasBullet
        // flips, so setBulleted(true) on a numbered paragraph keeps it numbered.
        if (value != hasBullet ) {
            hasBullet = value;
            bulletType = value ? ListStyle._pls_bulleted : ListStyle._pls_none;
        }
    }

    public final void setBulletType(ListStyle type) {
        flags |= 4;
        hasBullet = ( type != ListStyle._pls_none );
        this.bulletType = type;
    }

    public ParagraphBullets lookupParent(ParagraphProperties4 parent) {
        return parent.createNumbering();
    }

    @Override
    public final ShapeWrapper getParentWrapper() {
        // The new numbering comes from the wrapped properties' createNumbering and then receives
        // this object's values.
        final ParagraphBullets props = lookupParent((ParagraphProperties4) this.child);
        copyTo(props);
        return props;
    }

    @Override
    public void copyTo(ShapeWrapper clone) {
        super.copyTo(clone);
        final ParagraphBullets that = (ParagraphBullets) clone;
        // Nothing is copied unless bit 4 is set; the target's previous style is released only
        // after the copy has replaced it.
        if ((flags & 4) != 0) {
            that.hasBullet = this.hasBullet;
            that.bulletType = this.bulletType;
            if (this.styleProps != null) {
                final ParagraphProperties3 oldStyle = that.styleProps;
                that.styleProps = this.styleProps.copy();
                if (oldStyle != null)
                    oldStyle.release();
                that.level = this.level;
            }
        }
    }

}
