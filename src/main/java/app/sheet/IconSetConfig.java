/*
 * Holds icon-set settings for a conditional format: the icon set, which defaults to
 * _ist_3trafficlights1, flags for showing icons, reversing and percent-only, and lower and upper
 * bound lists. Each property has a plain getter and setter, and the setters store values as given.
 */
package app.sheet;

final class IconSetConfig extends RefCountedObject {
    private IconSetType iconSet = IconSetType._ist_3trafficlights1;
    private boolean showIcons = true;
    private boolean reverse = false;
    private boolean percentOnly = false;
    private ObjectList lowerBound = null;
    private ObjectList upperBound = null;

    public final IconSetType getIconSet() {
        return this.iconSet;
    }

    public final void setIconSet(IconSetType v) {
        this.iconSet = v;
    }
    public final boolean isShowIcons() {
        return this.showIcons;
    }

    public final void setShowIcons(boolean v) {
        this.showIcons = v;
    }
    public final boolean isReverse() {
        return this.reverse;
    }

    public final void setReverse(boolean v) {
        this.reverse = v;
    }
    public final boolean isPercentOnly() {
        return this.percentOnly;
    }

    public final void setPercentOnly(boolean v) {
        this.percentOnly = v;
    }
    public final ObjectList getLowerBound() {
        return this.lowerBound;
    }

    public final void setLowerBound(ObjectList bound) {
        this.lowerBound = bound;
    }
    public final ObjectList getUpperBound() {
        return this.upperBound;
    }

    public final void setUpperBound(ObjectList bound) {
        this.upperBound = bound;
    }

    public IconSetConfig() {}
    @Override
    public final void onRelease() {
        // The config takes over the bound lists it is handed: for each bound, the items are
        // released before the list itself, and the field is then nulled.
        CurrencySymbols.releaseAll(this.lowerBound);

        if (this.lowerBound != null) {
            this.lowerBound.release();
            this.lowerBound = null;
        }

        CurrencySymbols.releaseAll(this.upperBound);
        if (this.upperBound != null) {
            this.upperBound.release();
            this.upperBound = null;
        }
    }
}
