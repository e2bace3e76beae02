/*
 * Holds paragraph style values for a list level: level, first and left indents, tab stops in
 * runProps and a line-spacing expression. Flags bits record which values were set: 1 for level, 2
 * for left indent and 4 for first indent. copy builds a new instance through newInstance and fills
 * it with copyTo, and matchesStyle compares the values. runProps and lineSpacing are owned
 * references released in dispose, and the bullet getters here return fixed defaults.
 */
package app.sheet;

public class ParagraphProperties3 extends RefCountedObject {
    public char flags = 0;
    public int level = 0;
    public double firstIndent = 0.0;
    public double leftIndent = 0.0;
    public TabStops2 runProps = null;
    public ExpressionBase lineSpacing = null;

    public ParagraphProperties3 () {
        this.flags = 0;
        // The constructor sets level to 1, overriding the field's initial 0.
        this.level = 1;
        this.firstIndent = 0.0;
        this.leftIndent = 0.0;
        this.runProps = null;
        this.lineSpacing = null;
    }

    @Override
    public void dispose() {
        if (this.runProps != null) {
            this.runProps.release();
            this.runProps = null;
        }
        if (lineSpacing != null) {
            lineSpacing.release();
            lineSpacing = null;
        }
    }

    public ParagraphProperties3 newInstance() {
        return null;
    }

    public final ParagraphProperties3 copy() {
        final ParagraphProperties3 props = newInstance();
        copyTo(props);
        return props;
    }

    public void copyTo(final ParagraphProperties3 clone) {
        clone.flags = flags;
        clone.level = level;
        clone.firstIndent = firstIndent;
        clone.leftIndent = leftIndent;

        if ( runProps != null ) {
            // The tab stops are copied through getParentWrapper, and then the copy's child is
            // cleared.
            clone.runProps = (TabStops2) runProps.getParentWrapper();
            ((ShapeWrapper) clone.runProps).setChild( (RefCountedObject)null );
        }

        if ( lineSpacing != null ) {
            clone.lineSpacing = lineSpacing.copy();
        }
    }

    public boolean matchesStyle(final ParagraphProperties3 rsh) {
        // Flags are not compared, so two styles with equal values but different set bits still
        // match.
        boolean equal = this.level == rsh.level
                && this.firstIndent == rsh.firstIndent
                && this.leftIndent == rsh.leftIndent
                && ( runProps != null ) == ( rsh.runProps != null );
        if ( equal && runProps != null ) {
            equal = runProps.tabsEqual( rsh.runProps );
        }

        boolean same = equal && ( lineSpacing != null ) == ( rsh.lineSpacing != null );
        if ( same && lineSpacing != null ) {
            same = lineSpacing.isSameAs( rsh.lineSpacing );
        }

        return same;
    }

    public boolean isCompatibleWith(final ParagraphProperties3 highest) {
        return true;
    }

    public ListStyle getBulletType() { return ListStyle._pls_none; }
    public TextBuffer3 getBulletText() { return null; }
    public CharacterStyle getBulletProperty( final CharacterStyle prop ) { return null; }
    public ParagraphAlignment getAlignment() { return ParagraphAlignment._na_left; }
    public boolean hasExtraProperty() { return false; }
    
    public int getIndentLevel() { return 0; }
    public TabSpaceKind getTabType() { return TabSpaceKind._ns_tab; }
    
    public final void setLevel(final int indentLevelValue) {
        this.flags |= 1;
        level = indentLevelValue;
    }
    
    public final void setFirstIndent(double points) {
        this.flags |= 4; // flag for the first indent
        firstIndent = points;
    }
    
    public final TabStops2 getRunProps() {
        // Created on first request, so callers can add tab stops without checking for null.
        if ( this.runProps == null ) {
            this.runProps = new TabStops2(null);
        }
        return this.runProps;
    }
    
    public final void setLeftIndent( final double points ) {
        this.flags |= 2; // flag for the left indent
        this.leftIndent = points;
    }
    
    public final boolean hasLineSpacing() {
        return ( this.lineSpacing != null );
    }
    
    public final void setLineSpacing( final ExpressionBase lSpacing ) {
        // Passing the current object again does nothing; otherwise the old expression is released
        // and the new one retained.
        if ( lSpacing != this.lineSpacing ) {
            if ( lineSpacing != null ) {
                lineSpacing.release();
                lineSpacing = null;
            }
            lineSpacing = (ExpressionBase)lSpacing.retain();
        }
    }
}
