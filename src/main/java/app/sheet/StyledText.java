package app.sheet;

import java.util.ArrayList;

/**
 * Text with a base style plus position-sorted toggle runs, each changing one property from a text
 * index onward, and optional TabStops ranges.
 */
public final class StyledText 
{
    public StyledText(String text)
    {
        this.text = new StringBuilder(text);
    }
    
    /**
     * Copies only the base state into props; runs are not included.
     */
    public final void applyTo(RunProperties2 props)
    {
        props.setBold(bold);
        props.setItalic(italic);
        props.underline = underlineFont;
        props.underlineColor = underlineColor;
        props.scriptStyle = scriptStyle;
        props.strikethrough = strikethrough;
        props.smallCaps = smallCaps;
        props.setFontIndex(fontNameIndex);
        props.fontSize = fontSize;
        props.color = textColor;
        props.highlight = textHighlight;
        props.gradient = gradient;
        props.shadow = shadow;
        props.runDelegate = runDelegate;
    }
    
    //check whether [style] matches the base state
    private boolean matchesStyle(TaggedValue style)
    {
        // Object values are compared by reference and font size by exact float equality. An
        // unhandled tag yields false.
        boolean match = false;
        switch(style.owner)
        {
        case _bold: match = bold == style.flag; break;
        case _italic: match = italic == style.flag; break;
        case _underline: match = underlineFont.code == style.intValue; break;
        case _underline_color: match = underlineColor == style.intValue; break;
        case _script_style: match = scriptStyle.value == style.intValue; break;
        case _strikethrough: match = strikethrough == style.intValue; break;
        case _small_caps: match = smallCaps == style.flag; break;
        case _font_name_index: match = fontNameIndex == style.intValue; break;
        case _font_size: match = fontSize == style.floatValue; break;
        case _text_color: match = textColor == style.intValue; break;
        case _text_highlight: match = textHighlight == style.intValue; break;
        case _gradient: match = gradient == style.objectValue; break;
        case _shadow: match = shadow == style.objectValue; break;
        case _run_delegate: match = runDelegate == style.objectValue; break;
        }
        return match;
    }
    
    private TaggedValue styleOf(RunProperty tag)
    {
        // The result carries the tag, so it can later be fed back to swapStyle.
        TaggedValue v = new TaggedValue(tag);
        switch(tag)
        {
        case _bold: v.flag = bold; break;
        case _italic: v.flag = italic; break;
        case _underline: v.intValue = underlineFont.code; break;
        case _underline_color: v.intValue = underlineColor; break;
        case _script_style: v.intValue = scriptStyle.value; break;
        case _strikethrough: v.intValue = strikethrough; break;
        case _small_caps: v.flag = smallCaps; break;
        case _font_name_index: v.intValue = fontNameIndex; break;
        case _font_size: v.floatValue = fontSize; break;
        case _text_color: v.intValue = textColor; break;
        case _text_highlight: v.intValue = textHighlight; break;
        case _gradient: v.objectValue = gradient; break;
        case _shadow: v.objectValue = shadow; break;
        case _run_delegate: v.objectValue = null; break;
        }
        return v;
    }
    
    //Apply [value] to the base state; if [get], return a copy holding the previous value
    private TaggedValue swapStyle(TaggedValue value, boolean get)
    {
        TaggedValue restore = null;
        // Copying first keeps the tag, so the returned value can be passed back to swapStyle to
        // undo this change. Without get, the result is null.
        if(get) restore = value.copy();
        switch(value.owner)
        {
        case _bold: { if(get) restore.flag = bold; bold = value.flag; break; }
        case _italic: { if(get) restore.flag = italic; italic = value.flag; break; }
        case _underline: { if(get) restore.intValue = underlineFont.code; underlineFont = UnderlineStyle.fromCode(value.intValue); break; }
        case _underline_color: { if(get) restore.intValue = underlineColor; underlineColor = value.intValue; break; }
        case _script_style: { if(get) restore.intValue =scriptStyle.value ; scriptStyle = ScriptPosition.fromValue(value.intValue); break; }
        case _strikethrough: { if(get) restore.intValue =strikethrough ; strikethrough = value.intValue; break; }
        case _small_caps: { if(get) restore.flag =smallCaps ; smallCaps = value.flag; break; }
        case _font_name_index: { if(get) restore.intValue =fontNameIndex ; fontNameIndex = value.intValue; break; }
        case _font_size: { if(get) restore.floatValue = fontSize; fontSize = value.floatValue; break; }
        case _text_color: { if(get) restore.intValue = textColor; textColor = value.intValue; break; }
        case _text_highlight: { if(get) restore.intValue = textHighlight; textHighlight = value.intValue; break; }
        case _gradient: { if(get) restore.objectValue = gradient; gradient = (GradientFill2)value.objectValue; break; }
        case _shadow: { if(get) restore.objectValue = shadow; shadow = (StrokeStyle)value.objectValue; break; }
        case _run_delegate: { if(get) restore.objectValue = null; runDelegate = (Measure)value.objectValue; break; }
        }
        return restore;
    }
    
    public final RunProperties2 snapshot(int forIndex)
    {
        //Return the run properties in effect at the specified text index:
        //the base state plus all runs starting at or before it
        RunProperties2 rp = new RunProperties2();
        applyTo(rp);
        // Relies on runs being in ascending position order. For example, with runs at 0, 5 and 9
        // and forIndex 5, only the first two are applied.
        for(int i = 0, cn = runs.size(); i < cn; i++)
        {
            FormattingToggle rt = (FormattingToggle)runs.get(i);
            if(forIndex < rt.position) break;
            rp.applyProperty(rt);
        }
        return rp;
    }
    
    public final void addRange(IntPair r, TabStops data)
    {
        // Overwrites any range already stored in data.
        data.leader = r;
        ranges.add(data);
    }
    
    //Look up and return the instance of TabStops for the text range covering [index]
    public final TabStops rangeAt(int index)
    {
        TabStops bestMatch = null;
        // Scanning from the end makes the most recently added matching range win, and a null range
        // matches every index. The end is inclusive: first 2 and second 3 cover indexes 2 through
        // 5.
        for(int i = ranges.size() - 1; i >= 0; i--)
        {
            TabStops r2 = (TabStops)ranges.get(i);
            if(r2.leader == null || (index >= r2.leader.first && index <= r2.leader.first + r2.leader.second)) { bestMatch = r2; break; }
        }
        return bestMatch;
    }
    
    private void insertRun(FormattingToggle run)
    {
        int cn = runs.size();
        if(cn == 0) { runs.add(run); return; }
        int start = -1;
        boolean inserted = false;
        // Keeps runs in ascending position order. A run at a position already in use goes after
        // the existing one, so snapshot applies it later and findRun finds it first.
        for(int i = cn - 1; i >= 0; i--)
        {
            FormattingToggle rt = (FormattingToggle)runs.get(i);
            if(run.position >= rt.position) 
            { 
                start = i; 
                runs.add(start + 1, run);
                inserted = true;
                break;
            }
        }
        // No existing run starts at or before this one, so it becomes the first.
        if(!inserted) runs.add(0, run);
    }
    
    private static TaggedValue cloneWithoutDelegate(TaggedValue tv)
    {
        TaggedValue tv2 = tv.copy();
        // Restoring runs never carry the run delegate.
        if(tv2.owner == RunProperty._run_delegate) tv2.objectValue = null;
        return tv2;
    }
    
    
    /**
     * Store [effect] to be applied to the [range].
     * Runs of the same property starting inside the range are removed. A run applying
     * [effect] is added at the start of the range where the style there differs, and a
     * run restoring the previous value is added at the end of the range.
     * If the range starts at 0 and no earlier run exists, the base state is updated instead.
     */
    public final void applyStyle(IntPair range, TaggedValue effect)
    {
        // start requests a run that applies effect at range.first. late requests a run that
        // restores the old value at the end of the range.
        boolean start = false, late = true;
        TaggedValue restore = null;
        // This is the exclusive end of the range. It is lowered below each run already handled, so
        // the next search reaches further back.
        int end = range.first + range.second;
        while(true)
        {
            FormattingToggle rt = findRun(effect.owner, end);
            if(rt == null)
            {
                //No earlier run of this property: compare against the base state
                if(range.first == 0)
                {
                    // The range covers the whole text, so nothing needs restoring and swapStyle
                    // returns null.
                    if(range.first + range.second == text.length()) late = false;
                    if(restore != null) swapStyle(effect, false);
                    else restore = swapStyle(effect, late);
                }
                else if(!matchesStyle(effect))
                {
                    // Unless a removed run supplied it, the current base value is what must come back after the range.
                    if(restore == null) restore = styleOf(effect.owner);
                    start = true;
                }
                else if(restore == null) late = false;
                break;
            }
            if(range.first == 0 && rt.position == 0)
            {
                //reset existing value (start of text case)
                if(restore == null) restore = cloneWithoutDelegate(rt.run);
                // The existing run is overwritten in place instead of adding a second run at
                // position 0.
                rt.copyFrom(effect);
                break; 
            }
            if(rt.position == range.first + range.second)
            {
                //A run already starts at the end of the range, so no restoring run is needed
                end = rt.position - 1; 
                late = false;
                continue; 
            }
            if(rt.position >= range.first)
            {
                //A run inside the range is removed; its value is restored after the range
                end = rt.position - 1;
                runs.remove(rt);
                if(restore == null) restore = cloneWithoutDelegate(rt.run);
                continue;
            }
            //This run precedes the range and sets the style in effect at its start
            if(!effect.matches(rt.run)) 
            { 
                if(restore == null) restore = cloneWithoutDelegate(rt.run);
                start = true; //We'll (re)apply the new style at the start position using [effect].
            }
            else if(restore == null) late = false;
            break;
        }
        if(start)
        {
            //Insert a run to apply the desired effect from the start of the range onwards
            insertRun(new FormattingToggle(effect.copy(), range.first));
        }
        if(late)
        {
            //Insert a run with the restored state 
            insertRun(new FormattingToggle(restore, range.first + range.second));
        }
    }
    
    //Return the last run of [tag] starting at or before the specified [textIndex]
    private FormattingToggle findRun(RunProperty tag, int textIndex)
    {
        FormattingToggle r = null;
        for(int si = runs.size() - 1; si >= 0; si--)
        {
            FormattingToggle rt = (FormattingToggle)runs.get(si);
            // Because runs are sorted, the first hit from the end is the latest run of this tag at
            // or before textIndex.
            if(rt.position <= textIndex && tag == rt.run.owner)
            {
                r = rt;
                break;
            }
        }
        return r;
    }
    
    private void shiftRuns(int start, int amount)
    {
        //Offset runs starting at or after [start] by [amount]; earlier runs are unaffected
        if(amount == 0) return;
        for(int i = 0, cn = runs.size(); i < cn; i++)
        {
            FormattingToggle rt = (FormattingToggle)runs.get(i);
            // A run starting exactly at start is moved too.
            if(rt.position < start) continue;
            rt.position += amount;
        }
    }
    
    /**
     * Update [text] range, [start, length] with [newText].
     * The [runs] starting from [start] are offset by the change in length.
     **/
    public final void replaceText(int start, int length, String newText)
    {
        // Empty text is replaced outright by newText, and start and length are ignored.
        if(text.length() == 0)
            text = new StringBuilder(newText);
        else text.replace(start, start + length, newText);
        // For example, replacing 3 characters with 5 at start 4 moves a run at 10 to 12.
        shiftRuns(start, newText.length() - length);
    }
    
    //Replace the character at [pos] with a zero-width non-joiner; [ch] is not used
    public final void maskChar(int pos, char ch)
    {
        text.setCharAt(pos, (char)0x200c);
    }

    /**
     * A null value is stored as an empty string.
     */
    public static void setText(StyledText o, IntPair visualRange, String v) { o.replaceText(visualRange.first, visualRange.second, (v != null) ? v : ""); }

    private float fontSize;
    private boolean bold, italic, smallCaps;
    private ScriptPosition scriptStyle = ScriptPosition._dsss_normal;
    private int fontNameIndex;
    private int textColor;
    private int textHighlight;
    private int strikethrough;
    private UnderlineStyle underlineFont = UnderlineStyle._dus_none;
    private int underlineColor;
    private GradientFill2 gradient; //optional text gradient
    private StrokeStyle shadow;
    private Measure runDelegate;
    
    public StringBuilder text;
    /**
     * TabStops entries that rangeAt searches newest first.
     */
    private ArrayList ranges = new ArrayList(1);
    
    
    /**
     * FormattingToggle entries, kept in ascending position order by insertRun.
     */
    ArrayList runs = new ArrayList();
}
