package app.sheet;

// Drawing and renderer for an element
class ShapeElement extends RefCountedObject
{

    // Name of source part relative to a collection directory (retained)
    public TextBuffer3 source;

    // Cached relationships of the source part
    public RelationshipsPart cache;


    // -- [CREATION] --

    // Blank constructor
    public ShapeElement
    ()
    {
        source = null;
        cache = null;
    }


    /**
     * Only the cache is released here. The source is left as is.
     */
    @Override
    public void Dispose()
    {
        // Release held retain-counted objects
        if (cache != null) {
            cache.release(); cache = null;
        }
    }


    // -- EVALUATION --

    public final void    // Set cache part
    setCache
    (
        RelationshipsPart  cache
    )
    {
        // Quit if cache matches
        if (cache == this.cache) return;

        // Release prior cache part
        if (this.cache != null) {
            // Reached only for a different cache. The early return above avoids releasing the same
            // object before retaining it again.
            this.cache.release(); this.cache = null;
        }

        // Retain new cache part
        this.cache = (cache == null) ? null : (RelationshipsPart)cache.retain();
    }


    /**
     * The base class returns null. Subclasses that load relationships supply the factory.
     */
    public OpcPackage    // Create instance of parsing factory
    createFactory
    ()
    {
        // No default factory to return
        return null;
    }


    /**
     * Returns a reference the caller must release, whether it came from the cache or was freshly
     * parsed. A freshly parsed result is not stored in the cache. Returns null when there is no
     * cache and the source is null or empty, or when the part cannot be loaded.
     */
    public RelationshipsPart    // Load cached relationships drawing
    resolveCache
    ()
    {
        // Return retained cached part
        RelationshipsPart  cache = (this.cache == null) ? null :
            (RelationshipsPart)this.cache.retain();

        // Load the part otherwise
        if (cache == null) {

            // Only if a source name is available
            if (! CurrencySymbols.isLengthZero(this.source))
            {
                // Construct name of relationship part
                TextBuffer3  relsName = ChartPartConverter.relsPath(this.source);

                // Load the part and parse it
                OpcPackage  context = this.createFactory();
                XmlDeclaration  part = context.loadPart(relsName);
                if (part != null)
                {
                    cache = context.parseRelationships(part);

                    // The part is released once its relationships have been parsed.
                    if (part != null) part.release();
                }

                if (relsName != null) relsName.release();
            }

        }

        return cache;
    }


    /**
     * The caller owns the returned string. Returns null when blipFill has no embed ID or no
     * relationship matches it.
     */
    public TextBuffer3      // Resolved target path, or NULL on failure [RELEASE]
    resolveTarget
    (
        XmlNode  blipFill,
        boolean  linked
    )
    {
        // Value of blip embed ID identifying media in the cache
        TextBuffer3  embedId = ChartPartConverter.getBlipEmbedId(blipFill);

        // Quit if no value found to identify media
        TextBuffer3  target = null;
        if (embedId != null)
        {
            // Load relationships of the source part
            RelationshipsPart  cache = this.resolveCache();

            // Search for target matching embed ID
            target = (cache == null || cache.getTarget(embedId) == null) ? null :
                (TextBuffer3)cache.getTarget(embedId).retain();

            if (cache != null) cache.release();
            if (embedId != null) embedId.release();
        }

        return target;
    }


    public TextBuffer3    // Fallback target
    getFallback
    ()
    {
        // Default implementation never has a fallback target
        return null;
    }


    /**
     * Returns the part of the source after its last '/'. Returns null when the source is null or
     * empty.
     */
    public TextBuffer3    // Target source base name
    getBaseName
    ()
    {
        // Quit if no source name is known
        TextBuffer3  baseName = null;
        if (! CurrencySymbols.isLengthZero(this.source))
        {
            // Find index of last path separator
            int  indexLastSep = CurrencySymbols.lastIndexOfChar(this.source, '/');

            // Location after name relative to top source directory
            baseName = CurrencySymbols.getSubstringAfter(this.source, indexLastSep);
        }

        return baseName;
    }


    // -- PROPERTIES --

    public void    // Apply element logic
    applyTo
    (
        XmlNode  document,
        ShapeTextBoxInfo  context,
        ObjectHolder4  options
    )
    {
    }


    public void    // Apply element logic on shape properties
    applyStyle
    (
        ConnectorShape  document,
        XmlNode  element,
        ShapeTextBoxInfo  context,
        Bounds  bounds
    )
    {
    }


    public XmlNode    // Source element
    getSource
    ()
    {
        // No default implementation
        return null;
    }


    public XmlDeclaration    // Template model
    getTemplate
    ()
    {
        // No default implementation
        return null;
    }


    /**
     * Top anchoring is used unless readBodyAnchor overwrites the holder from the body.
     */
    public Fill   // Detail of text anchoring
        computeLineStyle
    (
        ShapeProperties6  textBody,
        ShapeTextBoxInfo  context
    )
    {
        // Check body node for specified attribute
        TextAnchorHolder  info = new TextAnchorHolder(Fill._etat_top);
        ChartPartConverter.readBodyAnchor(textBody, info);

        return info.value;
    }


    /**
     * The default 0.1 stays unless readLeftInset overwrites the holder.
     */
    public double        // Computed offset to text area
    computeInsetLeft
    (
        TextContext  context,
        ShapeTextBoxInfo  style
    )
    {
        // Default inset value
        DoubleHolder info = new DoubleHolder(0.1);

        // Read inset property value from context
        ChartPartConverter.readLeftInset(context, info);

        return info.value;
    }


    /**
     * The default 0.1 stays unless readRightInset overwrites the holder.
     */
    public double        // Computed offset to text area
    computeInsetRight
    (
        TextContext  context,
        ShapeTextBoxInfo  style
    )
    {
        // Default inset value
        DoubleHolder info = new DoubleHolder(0.1);

        // Read inset property value from context
        ChartPartConverter.readRightInset(context, info);

        return info.value;
    }


    /**
     * The default 0.05 stays unless readTopInset overwrites the holder.
     */
    public double        // Computed offset to text area
    computeInsetTop
    (
        TextContext  context,
        ShapeTextBoxInfo  style
    )
    {
        // Default inset value
        DoubleHolder info = new DoubleHolder(0.05);

        // Read inset property value from context
        ChartPartConverter.readTopInset(context, info);

        return info.value;
    }


    /**
     * The default 0.05 stays unless readBottomInset overwrites the holder.
     */
    public double        // Computed offset to text area
    computeInsetBottom
    (
        TextContext  context,
        ShapeTextBoxInfo  style
    )
    {
        // Default inset value
        DoubleHolder info = new DoubleHolder(0.05);

        // Read inset property value from context
        ChartPartConverter.readBottomInset(context, info);

        return info.value;
    }


    public static void    // Apply property of body element
    applyColumns
    (
        DocumentEditor  document,
        TextContext  context
    )
    {
        int  cols = 1;

        // Check context for number of columns
        TextValue  attrNumCol =
            context.findProperty(new TextBuffer3("a"), "bodyPr", "numCol");
        if (attrNumCol != null) {
            TextBuffer3  value = attrNumCol.getText(true);

            // Parse value as integer
            if (value != null) cols = value.toInt();
            if (value != null) value.release();
        }

        // Apply number of columns to first line of document
        Cursor  anchor = document.getLineAt(0);
        // The first line is passed as both the start and end of the range.
        document.addStructure(anchor, anchor, cols);
        if (anchor != null) anchor.release();
    }


    /**
     * A factor of 1.0 leaves the font width unchanged.
     */
    public double   // Font width scaling
    getWidthFactor
    (
        XmlNode  child,
        ShapeTextBoxInfo  context
    )
    {
        // No default implementation
        return 1.0;
    }


    public double   // Font height scaling
    getHeightFactor
    (
        XmlNode  child,
        ShapeTextBoxInfo  context
    )
    {
        // No default implementation
        return 1.0;
    }


    // -- DRAWING --

    public void    // Perform actual layout
    layout
    (
        BulletParagraph  paragraph,
        ShapeTextBoxInfo  style,
        XmlNode  child,
        XmlNode  details,
        XmlNode  entity
    )
    {
    }


    public void    // Update extent after layout
    prepare
    (
        ConnectorShape  document,
        XmlNode  element
    )
    {
    }


}
