/*
 * Looks up a character style for a wrapped CharacterStyle by trying up to five sources in turn:
 * its primary format when checkDirect is set, its secondary named format, the parent paragraph's
 * style, the bullet list format for the paragraph's level, and the root editor's overlay when
 * checkOwner is set. Each source is tried at most once per instance, so a second call resumes
 * after the sources already attempted. The BoolFlag reports whether the style came from the
 * secondary, paragraph or overlay source.
 */
package app.sheet;

class ValueResolver extends RefCountedObject
{
    private CharacterStyle wrapped = null;
    private boolean checkOwner = false;
    private boolean checkDirect = false;
    private boolean triedDirect = false;
    private boolean triedHyperlink = false;
    private boolean triedRuns = false;
    private boolean triedBullets = false;
    private boolean triedOwner = false;
    
    public ValueResolver(CharacterStyle w, boolean checkOwnerFlag, boolean checkDirectFlag)
    {
        super();
        wrapped = w;
        checkOwner = checkOwnerFlag;
        checkDirect = checkDirectFlag;
        triedDirect = false;
        triedHyperlink = false;
        triedRuns = false;
        triedBullets = false;
        triedOwner = false;
    }
    
    @Override
    public void dispose()
    {
    }
    
    public final CharacterStyle getResult()
    {
        // The found flag exists only to satisfy resolve and is discarded.
        BoolFlag found = new BoolFlag(false);
        return resolve(found);
    }
    
    // Tries each source once, in order, until one yields a style
    public CharacterStyle resolve(BoolFlag found)
    {
        CharacterStyle result = null;
        boolean flag = false;
        // The tried flag is set even when checkDirect is false or nothing is found, so this source
        // is never tried again.
        if (!triedDirect)
        {
            triedDirect = true;
            ChartFormat gc;
            if (checkDirect && (gc = wrapped.resolvePrimary()) != null)
            {
                result = gc.getCharacterStyle();
            }
        }
        if (result == null && !triedHyperlink)
        {
            triedHyperlink = true;
            ChartFormat gc;
            if ((gc = wrapped.getSecondary()) != null)
            {
                boolean match = false;
                RefCountedObject owner;
                // A format named "Hyperlink" is skipped when the child is a hidden DocNode.
                // Other named formats are always used.
                boolean same = CurrencySymbols.areTextEqual(gc.getName(), "Hyperlink");
                if (same)
                {
                    owner = wrapped.getChild();
                    if (owner instanceof DocNode)
                    {
                        match = ((DocNode) owner).isHidden();
                    }
                }
                // A style taken from the secondary format sets found to true.
                if (!match)
                {
                    result = gc.getCharacterStyle();
                    if (result != null)
                    {
                        flag = true;
                    }
                }
            }
        }
        if (result == null && !triedRuns)
        {
            triedRuns = true;
            DocNode model;
            // Only a parent that is a ParagraphNode contributes its style here.
            if ((model = wrapped.getParentSheet()) instanceof ParagraphNode)
            {
                result = model.getCharacterStyle(true);
                if (result != null)
                {
                    flag = true;
                }
            }
        }
        if (result == null && !triedBullets)
        {
            triedBullets = true;
            
            DocNode pn = null;
            RefCountedObject owner;
            // A text run uses its parent paragraph, a paragraph child is used directly, and any
            // other child skips this source.
            if ((owner = wrapped.getChild()) instanceof TextRunRecord3)
            {
                pn = wrapped.getParentSheet();
            }
            else if (owner instanceof ParagraphNode)
            {
                pn = (ParagraphNode) owner;
            }
            ParagraphProperties4 filter;
            DocumentEditor root;
            BulletParagraph bp;
            ReferenceHolder2 bulletList;
            // The bullet format needs paragraph properties, a BulletParagraph root and a
            // ParagraphBulletList body; the paragraph's level picks the entry. A style found here
            // leaves found false.
            if (pn != null && (filter = pn.getParagraphProperties()) != null && (root = pn.findRoot()) instanceof BulletParagraph)
            {
                bp = (BulletParagraph) root;
                bulletList = bp.bulletBody;
                if (bulletList instanceof ParagraphBulletList)
                {
                    result = ((ParagraphBulletList) bulletList).getFormat((filter).level);
                }
            }
        }
        if (result == null && !triedOwner)
        {
            triedOwner = true;
            RefCountedObject owner;
            // The root editor's overlay is used only when checkOwner is set and the child is a
            // DocNode.
            if (checkOwner && (owner = wrapped.getChild()) instanceof DocNode)
            {
                DocumentEditor root = ((DocNode) owner).findRoot();
                if (root != null && (result = root.overlay) != null)
                {
                    flag = true;
                }
            }
        }
        // found is overwritten on every call and reflects only this call's source; once every
        // source has been tried, calls return null with found false.
        found.value = flag;
        return result;
    }
}
