/*
 * Holds text properties that a subclass fills on first use. ensureInit calls the overridable init
 * once and marks it done, and isOn runs that step before checking whether flagText equals "1". The
 * no-argument constructor marks itself initialized, so init never runs for it, while the
 * StyleSheetBuilder constructor defers init until first access.
 */
package app.sheet;

class LazyProperties extends RefCountedObject
{
    public StyleSheetBuilder props;
    public TextBuffer3 firstText;
    public TextBuffer3 flagText;
    public TextBuffer3 extraText;
    public XmlNode extra;
    public boolean initialized;

    public LazyProperties()
    {
        props = null;
        firstText = null;
        flagText = null;
        extraText = null;
        extra = null;
        initialized = false;

        // reset clears initialized, so the flag is set only after reset returns.
        reset(null);
        initialized = true;
    }

    public LazyProperties(StyleSheetBuilder object)
    {
        props = null;
        firstText = null;
        flagText = null;
        extraText = null;
        extra = null;
        initialized = false;

        reset(object);
    }

    @Override
    public void dispose()
    {
        // Releases only the three text buffers; props and extra are not released here.
        if (firstText != null)
        {
            firstText.release();
            firstText = null;
        }
        if (flagText != null)
        {
            flagText.release();
            flagText = null;
        }
        if (extraText != null)
        {
            extraText.release();
            extraText = null;
        }
    }

    private void reset(StyleSheetBuilder object)
    {
        props = object;
        firstText = null;
        flagText = null;
        extraText = null;
        extra = null;
        initialized = false;
    }

    public final void ensureInit()
    {
        if (!initialized)
        {
            init();
            initialized = true;
        }
    }

    public void init()
    {
    }

    public final boolean isOn()
    {
        ensureInit();
        return CurrencySymbols.isSameTextAsString(flagText, "1");
    }
}
