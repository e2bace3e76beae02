package app.sheet;

// Contexts for specific properties (inherited)
final class ShapeTextBoxInfo extends RefCountedObject
{

    // Parent context, or NULL at the top level
    private ShapeTextBoxInfo parent;

    // Element being rendered; NULL when not mapping to an element
    public XmlNode shape;

    // Status of loading attributes
    private boolean initialized;

    // Placeholder element from nvPr/ph
    private XmlNode placeholder;

    // Specified state of cNvSpPr/@txBox
    private TriState textBoxState;


    // -- [CREATION] --

    public ShapeTextBoxInfo    // Constructor
    (
        XmlNode  shape
    )
    {
        // Top-level context with no parent. Text box state starts unspecified until properties are
        // loaded.
        parent = null;
        this.shape = shape;
        initialized = false;
        placeholder = null;
        textBoxState = TriState._invalid_bool;
    }

    /**
     * This context keeps the parent by reference without retaining it, and Dispose never releases
     * it.
     */
    public ShapeTextBoxInfo    // Constructor
    (
        XmlNode  shape,
        ShapeTextBoxInfo  parent
    )
    {
        this.parent = parent;
        this.shape = shape;
        initialized = false;
        placeholder = null;
        textBoxState = TriState._invalid_bool;
    }


    // -- [DISPOSE] --

    @Override
    public final void Dispose    // Nothing held to release
    ()
    {
    }


    // -- EVALUATION --

    public final XmlNode    // Found shape
    getPlaceholder
    ()
    {
        // Properties are read lazily, once, on the first query.
        loadProperties();

        // Check own context entry for placeholder
        XmlNode  placeholder = this.placeholder;

        // Use placeholder from parent context
        if (placeholder == null && parent != null)
            placeholder = parent.getPlaceholder();

        // This context's own placeholder wins over the parent's. The result is null only when no
        // context in the chain has an nvPr/ph element.
        return placeholder;
    }


    public final boolean    // TRUE if within a text box
    isTextBox
    ()
    {
        // Only an explicit _true counts. An unspecified state (_invalid_bool) and _false both give
        // false.
        TriState  state = resolveTextBoxState();

        return state == TriState._true;
    }


    private TriState    // Specified state, or _invalid if none
    resolveTextBoxState
    ()
    {
        loadProperties();

        // Check own context entry for specified text box state
        TriState  state = textBoxState;

        // Use text box state from parent context
        if (state == TriState._invalid_bool && parent != null)
        {
            // A state specified in this context wins over the parent's. The innermost
            // specified value wins.
            TriState  parentState = parent.resolveTextBoxState();
            if (parentState != TriState._invalid_bool)
                state = parentState;
        }

        // This is _invalid_bool only when no context in the chain specified txBox.
        return state;
    }


    // -- PROPERTIES --

    private void    // Load mapped properties once
    loadProperties
    ()
    {
        // One-time initialization
        if (! initialized) {

            // Load relevant properties if shape is available
            if (shape != null)
            {
                TextBuffer3  q = shape.prefix();

                // Load properties of picture element from nvPicPr
                XmlNode  shapeProps;
                // The cast requires the shape node to be a ShapeProps. Pictures keep their
                // non-visual properties under nvPicPr, and all other shapes under nvSpPr.
                if (((ShapeProps)shape).matchesQualified(q, "pic"))
                    shapeProps = shape.findChild(q, "nvPicPr", 0);

                // Load properties from non-visual group under element otherwise
                else shapeProps = shape.findChild(q, "nvSpPr", 0);

                // Load mapped values if properties element exists
                if (shapeProps != null)
                {
                    // State of text box as specified on cNvSpPr element
                    XmlNode  cNvSpPr = shapeProps.findChild(q, "cNvSpPr", 0);
                    if (cNvSpPr != null) {
                        // Without cNvSpPr, textBoxState stays _invalid_bool, so the parent chain
                        // decides.
                        textBoxState = ChartPartConverter.getBoolAttrState(cNvSpPr, "txBox");
                    }

                    // Placeholder element under nvPr
                    XmlNode  nvPr = shapeProps.findChild(q, "nvPr", 0);
                    if (nvPr != null) {
                        // Without nvPr, placeholder stays null and getPlaceholder falls back to
                        // the parent.
                        placeholder = nvPr.findChild(q, "ph", 0);
                    }
                }

                // Released only after every child lookup that is qualified by q has run.
                if (q != null) q.release();
            }

            // Record switch is to flag one-time initialization attempt (not
            //  success), but record node will still be null unless found
            initialized = true;

        }
    }

}
