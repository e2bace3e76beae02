/*
 * Holds a hyperlink's action type and two text links, a target link and an action link, each owned
 * by this object. Replacing a link releases the old buffer first, and onRelease releases both.
 * getOwner, getLinkIndex and getShapeRef return null, -1 and null here and can be overridden.
 * copyLink builds a new link through copyLinkTo.
 */
package app.sheet;

public class Hyperlink2 extends RefCountedObject {
    protected HyperlinkAction hyperlinkType = HyperlinkAction._hyperlink_none;
    private TextBuffer3 targetLink;
    private TextBuffer3 actionLink = null;

    public Hyperlink2() {
        this.hyperlinkType = HyperlinkAction._hyperlink_none;
        this.targetLink = null;
        this.actionLink = null;
    }

    @Override
    public void onRelease() {
        if (this.targetLink != null) {
            this.targetLink.release();
            this.targetLink = null;
        }
        if (this.actionLink != null) {
            this.actionLink.release();
            this.actionLink = null;
        }
    }

    public final HyperlinkAction getHyperlinkType() {
        return this.hyperlinkType;
    }

    public final void setHyperlinkType(HyperlinkAction linkType) {
        this.hyperlinkType = linkType;
    }

    public final TextBuffer3 getTargetLink() {
        return this.targetLink;
    }

    public final void setTargetLink(TextBuffer3 link) {
        // The old buffer is released before the new one is stored, so this object keeps no
        // reference to the replaced link.
        if (this.targetLink != null) {
            this.targetLink.release();
            this.targetLink = null;
        }
        this.targetLink = CurrencySymbols.copyOrDefault(link, false, TriState._invalid_bool);
    }

    public final TextBuffer3 getActionLink() {
        return this.actionLink;
    }

    public final void setActionLink(TextBuffer3 link) {
        if (this.actionLink != null) {
            this.actionLink.release();
            this.actionLink = null;
        }
        this.actionLink = CurrencySymbols.copyOrDefault(link, false, TriState._invalid_bool);
    }

    public TextBuffer3 getOwner() {
        return null;
    }

    public int getLinkIndex(ShapeGroup3 group) {
        return -1;
    }

    public SheetRange getShapeRef() {
        return null;
    }

    public Hyperlink2 copyLink() {
        Hyperlink2 link;
        link = new Hyperlink2();
        this.copyLinkTo(link);
        return link;
    }

    /**
     * Copies the type. Only a url link also carries a link across, and that link is actionLink;
     * targetLink is not copied, and the target's other links are left as they were.
     */
    public final void copyLinkTo(Hyperlink2 target) {
        target.hyperlinkType = this.hyperlinkType;
        switch (this.hyperlinkType) {
            case _hyperlink_url:
                target.actionLink = CurrencySymbols.copyOrDefault(this.actionLink, false, TriState._invalid_bool);
                break;
            default:
                break;
        }
    }
}
