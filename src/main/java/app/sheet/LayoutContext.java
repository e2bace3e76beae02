package app.sheet;

/**
 * State shared by the steps that turn a parsed DOCX package into the word-processor document: the
 * package being read and the document being filled, the header/footer part being rendered, the
 * stack of fields still open, the VML shape types seen so far, and the six header/footer layers
 * that each section hands on to the next one.
 */
public final class LayoutContext extends RefCountedObject
{
    /** The package being read. */
    public OpcPackage wordDocument;
    /** The document that the converted content goes into. */
    public Slide document;
    /** The header, footer or note part being rendered, or null while the main body is. */
    public NoteStyles view;
    /** The fields opened by a begin character and not yet closed, innermost last. */
    public ObjectList textData;
    /** The v:shapetype elements met so far, which shapes name through their type attribute. */
    public ObjectList textBuffer;

    /** Default header layer, inherited by sections that have none of their own. */
    public ChainedNode pageLayer;
    /** Default footer layer. */
    public ChainedNode columnLayer;
    /** First-page header layer. */
    public ChainedNode headerLayer;
    /** First-page footer layer. */
    public ChainedNode footerLayer;
    /** Even-page header layer. */
    public ChainedNode frameLayer;
    /** Even-page footer layer. */
    public ChainedNode noteLayer;

    /**
     * Neither the package nor the document is retained: both belong to the caller, which keeps
     * them for longer than this context.
     */
    public LayoutContext(OpcPackage wordDocument, Slide document)
    {
        this.wordDocument = wordDocument;
        this.document = document;
        this.view = null;
        this.textData = new ObjectList();
        this.textBuffer = new ObjectList();
        this.pageLayer = null;
        this.columnLayer = null;
        this.headerLayer = null;
        this.footerLayer = null;
        this.frameLayer = null;
        this.noteLayer = null;
    }

    /**
     * Releases the fields left open and the shape types, which the lists hold references to.
     */
    @Override
    public final void dispose()
    {
        if (this.textData != null)
        {
            CurrencySymbols.releaseAll(this.textData);
            this.textData.release();
            this.textData = null;
        }
        if (this.textBuffer != null)
        {
            CurrencySymbols.releaseAll(this.textBuffer);
            this.textBuffer.release();
            this.textBuffer = null;
        }
    }

    /**
     * Puts into holder the relationships that resolve ids met in the content being rendered: those
     * of the header, footer or note part while one is rendered, else those of the document's main
     * part. The holder takes its own reference.
     */
    public final void getRelationships(WordDocument document, ObjectHolder4 holder)
    {
        if (this.view != null && this.view.settings != null)
            holder.assign(this.view.settings);
        else
            holder.assign(document.numberingPart);
    }
}
