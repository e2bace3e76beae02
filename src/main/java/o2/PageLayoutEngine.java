/*
 * Lays out a document into cached pages, turns document ranges into styled text for drawing, and
 * carries out caret, selection, typing and deletion operations. Pages are TextColumn objects held
 * in pages by index. getPage and findPageAt lay them out on demand through
 * RefCountedObject.layoutPage, and relayoutFrom recycles a page and every later one. renderRange
 * and renderFrame walk runs in renderRuns, which appends text, attributes and embedded-object
 * delegates and queues paragraph settings that renderPending turns into line layouts. insertText
 * and deleteBackward edit the document, then either shift stored positions or recycle pages,
 * keeping cursor and selection in step.
 */
package o2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;
import com.valroro.o2.api.O2Log;

import app.sheet.*;

import java.util.ArrayList;
import java.util.HashMap;

public final class PageLayoutEngine
{
	 /**
	  * Page geometries, one per sheet. getOrAddSource looks an entry up by sheet identity before
	  * adding one, so repeated requests for a sheet reuse its entry.
	  */
	 private ArrayList sources = null;
	    /**
	     * Laid-out pages in order. addPage appends a TextColumn whose index equals its position,
	     * and findPageAt, shiftPositions and shiftRuns walk this list from a page to its end.
	     */
	    public ArrayList pages = null;

	    public DocumentEditor document;
	    /**
	     * The caret. It starts as a copy of the document's first line, and setCursor and
	     * syncSelection collapse the selection onto it after moves and edits.
	     */
	    public Cursor cursor;
	    /**
	     * An empty selection means nothing is selected; that decides whether insertText replaces
	     * text and whether deleteBackward removes a range or one character.
	     */
	    public TextRange selection;
	    /**
	     * Passed as the keep-style flag to point lookup and hit testing. Hit testing may rewrite
	     * it, and edits set it when a paragraph mark, page start or table boundary is involved.
	     */
	    public boolean keepPosition;
	    /**
	     * Used as the forSelection argument when shiftPositions and insertText look up a page, so
	     * a caret exactly at a page end resolves to that page. moveCursorToPoint sets it when the
	     * caret lands on a page's first position.
	     */
	    public boolean pendingNewline;
	    /**
	     * When set, insertText and deleteBackward also shift the gap ranges of the edited page and
	     * the laid-out pages after it through shiftRuns.
	     */
	    public boolean tracking;
	    /**
	     * While false, getActiveDocument returns the snapshot taken by setLive, and insertText
	     * refuses to edit.
	     */
	    public boolean live;
	    /**
	     * Gates the rebuilding of change entries and their colours at the end of renderRuns.
	     */
	    public boolean layoutEnabled;
	    /** Whether the document is locked; the view clears it once a loaded document shows. */
	    public boolean locked;
	    /** Set when the view scrolls to a link's target, such as a bookmark. */
	    public boolean followLink;
	    /**
	     * Typing style: insertText applies it to the text it inserts. When it is null, inserted
	     * text keeps the document's own attributes.
	     */
	    public CharacterStyle defaultStyle;
	    /**
	     * Set by applyStyle and cleared by the next insert that applies defaultStyle; that insert
	     * then takes the full relayout path.
	     */
	    private boolean styleChanged;
	    /**
	     * Scale passed to TextColumn.scaleOffset when indents are fitted to the page in
	     * wrap-to-screen mode.
	     */
	    public float zoom;
	    /** Wrapped to the screen, the width (inches) of the pages: the width the view shows. */
	    public float wrapWidth;
	    public TextColumn currentPage;
	    /**
	     * Copy of the document taken when setLive turns live off. It stays until the next such
	     * call replaces it.
	     */
	    private Slide snapshot;
	    /**
	     * Its locked flag becomes the autofit argument for line spacing in applyTabStop.
	     */
	    public PresetFlags mode;
	    /**
	     * Maps font names to small integer ids that getFontIndex hands out in first-seen order.
	     */
	    private HashMap fontIndex;
	    private PageViewHost host;

	    /**
	     * The document must have a line at index 0. The caret is a copy of it and the selection an
	     * empty range at offset 0, so a new engine starts with nothing selected.
	     */
	    public PageLayoutEngine(DocumentEditor document, float zoomValue, PageViewHost host)
	    {
	        mode = PresetFlags.COMPACT;
	        fontIndex = new HashMap();
	        styleChanged = false;
	        this.document = document;
	        pages = new ArrayList();
	        sources = new ArrayList();
	        cursor = document.getLineAt(0).copy();
	        selection = document.createRange(0, 0);
	        keepPosition = true;
	        this.host = host;
	        live = true;
	        layoutEnabled = true;
	    }

	    /**
	     * pages.size() is one past the last cached page, so this always goes to
	     * RefCountedObject.layoutPage.
	     */
	    public final TextColumn lastPage()
	    {
	        return getPage(pages.size(), true);
	    }

	    public final DocumentEditor getActiveDocument()
	    {
	        // While live is false, every query that goes through here sees the frozen snapshot
	        // instead of the edited document.
	        return live ? document : snapshot;
	    }

	    public final boolean isReadOnly()
	    {
	        DocumentEditor active = getActiveDocument();
	        // True only for a Slide that reports itself as the root. Any other editor type counts
	        // as not read-only.
	        return (active instanceof Slide) && ((Slide)active).isRoot();
	    }

	    public final boolean isWritable()
	    {
	        DocumentEditor active = getActiveDocument();
	        // The same test as isReadOnly but on isValid. Editors that are not a Slide are never
	        // writable here.
	        return (active instanceof Slide) && ((Slide)active).isValid();
	    }

	    /**
	     * Whether the active document holds tracked insertions or deletions.
	     */
	    public final boolean hasRevisions()
	    {
	        // Collects the revision entries for the whole range 0 to length and counts them. Both
	        // the entries and the list are released before returning, so the answer is stored in
	        // result first.
	        Document doc = getActiveDocument().document;
	        ObjectList revisions = new ObjectList();
	        doc.layoutRange(revisions, new TextRange(doc, 0, doc.length()));
	        boolean result = revisions.size() > 0;
	        CurrencySymbols.releaseAll(revisions);
	        revisions.release();
	        return result;
	    }

	    /**
	     * Whether the active document holds tracked changes or comments.
	     */
	    public final boolean hasChanges()
	    {
	        // Comments are counted first, so the full revision scan in hasRevisions runs only when
	        // that count is zero.
	        return CurrencySymbols.sizeOrZero(getActiveDocument().document.getComments()) > 0 || hasRevisions();
	    }

	    public final void setLive(boolean value)
	    {
	        // Only a real change of state acts. Turning live off duplicates the document into
	        // snapshot, which needs the document to be a Slide for the cast. Turning it back on
	        // leaves the old snapshot in place, and getActiveDocument then ignores it.
	        if(live != value)
	        {
	            live = value;
	            if(!live)
	                snapshot = ((Slide)document).duplicate();
	        }
	    }

	    public final boolean isWrapToScreen()
	    {
	        // Without a host the engine never wraps to the screen.
	        return host != null ? host.isChecked() : false;
	    }

	    private float scaleToPage(float pointValue)
	    {
	        // Needs at least one cached page, because the first page supplies the scale. If that
	        // entry is null the result is 0.
	        float result = 0.0F;
	        TextColumn firstPage = (TextColumn)pages.get(0);
	        if(GraphicsUtils.isNotNull(firstPage))
	            result = firstPage.scaleOffset(pointValue, zoom);
	        return result;
	    }

	    public final void applyStyle(CharacterStyle style)
	    {
	        // Every call, even one that clears the style, marks the style as changed, so the next
	        // insert that applies it relays the page.
	        styleChanged = true;
	        // A null style clears the typing style. The first non-null style becomes the typing
	        // style through its parent wrapper. Later calls merge into it only the attributes the
	        // incoming style carries.
	        if(GraphicsUtils.isNotNull(style))
	        {
	            if(GraphicsUtils.isNull(defaultStyle))
	            {
	                defaultStyle = (CharacterStyle)style.getParentWrapper();
	                return;
	            }
	            // Each fetch reports whether the incoming style holds that attribute. Only
	            // attributes found are copied, so the others keep the typing style's earlier
	            // values.
	            BoolFlag boldHolder = new BoolFlag(false);
	            BoolFlag italicHolder = new BoolFlag(false);
	            UnderlineHolder underlineHolder = new UnderlineHolder();
	            ScriptHolder scriptHolder = new ScriptHolder();
	            StrikeHolder strikeHolder = new StrikeHolder();
	            DoubleHolder sizeHolder = new DoubleHolder(0.0D);
	            IntHolder colorHolder = new IntHolder(0);
	            IntHolder highlightHolder = new IntHolder(0);
	            if(style.fetchBold(boldHolder))
	                defaultStyle.setBold(boldHolder.value);
	            if(style.fetchItalic(italicHolder))
	                defaultStyle.setItalic(italicHolder.value);
	            if(style.fetchUnderlineKind(underlineHolder))
	                defaultStyle.setUnderline(underlineHolder.underline);
	            if(style.fetchScript(scriptHolder))
	                defaultStyle.setBaseline(scriptHolder.script);
	            if(style.fetchStrike(strikeHolder))
	                defaultStyle.setUnderlineKind(strikeHolder.strike);
	            if(style.fetchSize(sizeHolder, false))
	                defaultStyle.setRelativeSize(sizeHolder.value);
	            // The font is taken out of the holder and set only when the style names one.
	            ObjectHolder4 fontHolder = new ObjectHolder4();
	            if(style.fetchFont(fontHolder, false))
	            {
	                TextBuffer3 font = fontHolder.takeText();
	                defaultStyle.setFontRef(font);
	            }
	            if(style.fetchColor(colorHolder, true))
	                defaultStyle.setColorInt(colorHolder.value);
	            if(style.fetchBackgroundColorIndex(highlightHolder))
	                defaultStyle.setBackground(highlightHolder.value);
	        } else
	        {
	            defaultStyle = null;
	        }
	    }

	    private boolean applyTabStop(ParagraphProperties4 paraProps, TabStops layout)
	    {
	        boolean result = false;
	        LineSpacingProperty spacing = paraProps.getLineSpacing();
	        if(spacing != null)
	        {
	            boolean allowAutofit = mode.locked;
	            // Multiplier spacing uses the computed effective value, while exact and at-least
	            // spacing use the raw lineSpacing. Other rules leave layout untouched, yet the
	            // method still returns true whenever spacing exists.
	            switch(spacing.spacingRule)
	            {
	            case _line_spacing_multiplier:
	                layout.set(TabState.AUTO, (float)spacing.effectiveSpacing(), allowAutofit);
	                break;

	            case _line_spacing_exact:
	                layout.set(TabState.EXACT, (float)spacing.lineSpacing, allowAutofit);
	                break;

	            case _line_spacing_at_least:
	                layout.set(TabState.AT_LEAST, (float)spacing.lineSpacing, allowAutofit);
	                break;

	            default:
	                break;
	            }
	            result = true;
	        }
	        return result;
	    }

	    private boolean applyBackground(TabStops layout, ParagraphNode para)
	    {
	        // applyHorizontalPosition reads the flag set here when it mirrors alignment, so this
	        // must run first. A paragraph's visibility decides the flag. Without a paragraph, the
	        // host's second context decides, which needs a host.
	        layout.cleared = para != null ? para.isVisible() : GraphicsUtils.isNotNull(host.getContext2());
	        return true;
	    }

	    private static boolean applyHorizontalPosition(ParagraphProperties4 paraProps, TabStops layout)
	    {
	        boolean result = false;
	        TextAlignmentProperty alignment = new TextAlignmentProperty(TextAlignment2._ta_left);
	        ShapeLayoutRecord frameProps;
	        // A frame with a horizontal position overrides the paragraph's own alignment. When
	        // neither source applies, layout.alignment keeps its earlier value and the method
	        // returns false.
	        if((frameProps = paraProps.getFrameProps()) != null && frameProps.getHorzRelative() != HorizontalAlignmentOption._dtp_horz_position_none)
	        {
	            layout.alignment = TabStops.positionOf(frameProps.getHorzRelative());
	            result = true;
	        } else
	        if(paraProps.readAlignment(alignment, true))
	        {
	            layout.alignment = TabStops.alignmentOf(alignment.alignment);
	            result = true;
	        }
	        // right-to-left paragraphs mirror left and right alignment
	        if(layout.cleared)
	        {
	            if(layout.alignment == TabAlignment.LEFT)
	                layout.alignment = TabAlignment.RIGHT;
	            else
	            if(layout.alignment == TabAlignment.RIGHT)
	                layout.alignment = TabAlignment.LEFT;
	        }
	        return result;
	    }

	    private static float measureTextWidth(ParagraphProperties4 paraProps, ParagraphNode para)
	    {
	        TextRunRecord3 shape;
	        CharacterStyle style;
	        float width;
	        // Computes the width of the paragraph's list label. A text bullet run is measured as a
	        // string. Without one, a picture or symbol bullet is sized from the font size of the
	        // text at the paragraph start.
	        shape = para.createBulletRun();
	        if(shape != null)
	            style = shape.getCharacterStyle(true);
	        else
	            style = para.newCursor(0, false).findPrecedingText();
	        // Defaults used when no character style is found: Helvetica, size 11, neither bold nor
	        // italic.
	        String typeface = "Helvetica";
	        float size = 11F;
	        boolean isBold = false;
	        boolean italic = false;
	        if(style != null)
	        {
	            TextBuffer3 face = style.getFontValue();
	            if(face != null)
	                typeface = face.toString();
	            size = (float)style.getFontScale();
	            isBold = style.isBold();
	            italic = style.isItalic();
	        }
	        if(shape == null)
	        {
	            Bitmap image = null;
	            // A paragraph without a bullet cell gets no picture and keeps the plain size
	            // computed next.
	            Cell list = para.getBulletCell();
	            if(list != null)
	                image = GraphicsUtils.decodeImage(list.payload, list.type, 500, 500);
	            // The label height is 0.68 of the font size times the bullet scale: at 11 and
	            // scale 1 that is 7.48. A picture keeps its aspect ratio at that height, so a 100
	            // by 50 image is 7.48 / 50 × 100 = 14.96 wide.
	            float pointSize = size * 0.68F * (float)para.getBulletScale();
	            width = pointSize;
	            if(image != null)
	            {
	                float scale = pointSize / (float)image.getHeight();
	                width = (float)image.getWidth() * scale;
	            }
	            // A space after the label adds the width of one space in the label's font.
	            if(paraProps.getTabStop() == TabSpaceKind._ns_space)
	            {
	                TextRenderer measure = GraphicsUtils.stateCache();
	                measure.drawTextWithFlags(typeface, isBold, italic, size);
	                width += measure.measureText(" ");
	            }
	        } else
	        {
	            TextBuffer3 label;
	            String content;
	            if((label = shape.getText()) != null)
	                content = label.toString();
	            else
	                content = "";
	            // The same rule for a text bullet: a space suffix is measured as part of the
	            // string.
	            if(paraProps.getTabStop() == TabSpaceKind._ns_space)
	            {
	                String spaced = content + " ";
	                content = spaced;
	            }
	            TextRenderer measure = GraphicsUtils.stateCache();
	            measure.drawTextWithFlags(typeface, isBold, italic, size);
	            width = measure.measureText(content);
	        }
	        return width;
	    }

	    /**
	     * Sets layout.left from indent width plus left indent, and layout.right from indent width
	     * alone, both in points. Indent width 0.5 with left indent -0.25 gives 0.25 and 0.5 inches
	     * before conversion. In wrap-to-screen mode negative values are clamped to 0 and then
	     * scaled to the page, so 0.2 with -0.5 gives 0, not -0.3.
	     */
	    private void computeOffsets(ParagraphProperties4 paraProps, TabStops layout, ParagraphNode para)
	    {
	        boolean hasHost;
	        double leftIn;
	        double indentIn;
	        float leftPt;
	        float firstPt;
	        float labelWidth;
	        ParagraphAlignment align;
	        hasHost = isWrapToScreen();
	        leftIn = paraProps.getIndentWidth();
	        indentIn = leftIn + paraProps.getLeftIndent();
	        if(hasHost)
	        {
	            if(indentIn < 0.0D)
	                indentIn = 0.0D;
	            if(leftIn < 0.0D)
	                leftIn = 0.0D;
	            indentIn = scaleToPage((float)indentIn);
	            leftIn = scaleToPage((float)leftIn);
	        }
	        leftPt = GraphicsUtils.inchesToPoints((float)indentIn);
	        firstPt = GraphicsUtils.inchesToPoints((float)leftIn);
	        layout.left = leftPt;
	        layout.right = firstPt;
	        // Paragraphs without a list style stop here. With one, the label width pushes the
	        // start: by half the width for centered text, not at all for right or end alignment,
	        // and by the full width otherwise.
	        if(paraProps.getListStyle() == ListStyle._pls_none)
	            return;
	        labelWidth = measureTextWidth(paraProps, para);
	        if((align = paraProps.getTextAlignment()) == ParagraphAlignment._na_center)
	            layout.left += labelWidth / 2.0F;
	        else
	        if(align != ParagraphAlignment._na_right && align != ParagraphAlignment._na_end)
	            layout.left += labelWidth;
	        // In wrap-to-screen mode the start is never less than the label width.
	        if(hasHost)
	            layout.left = GraphicsUtils.maxFloat(layout.left, labelWidth);
	        // A tab after the label moves the start again. FlaggedNode properties snap it through
	        // layout.snapToTab, which is why buildLineLayout fills the stops before this runs.
	        // Other properties put it at least at layout.right.
	        if(paraProps.getTabStop() == TabSpaceKind._ns_tab)
	        {
	            if(paraProps instanceof FlaggedNode)
	                layout.left = layout.snapToTab(layout.left);
	            else
	                layout.left = Math.max(layout.left, layout.right);
	        }
	    }

	    private static boolean applyShading(ParagraphProperties4 paraProps, TabStops layout)
	    {
	        boolean result = false;
	        ParagraphSpacing spacing = paraProps.getSpacing();
	        if(spacing != null)
	        {
	            float pt = (float)RefCountedObject.getSpaceBefore(paraProps);
	            float inPoints = GraphicsUtils.inchesToPoints(pt);
	            result = true;
	        }
	        return result;
	    }

	    private void addTabStops(ParagraphProperties4 paraProps, TabStops layout, float sectionWidth)
	    {
	        TabStops2 tabStops;
	        int startCount;
	        double indentPt;
	        double rightPt;
	        // Cleared first, so a reused layout does not keep stops from an earlier paragraph.
	        // Explicit stops are added with false and list-level stops with true, passed through
	        // to TabStops.add.
	        layout.tabs.clear();
	        tabStops = paraProps.getBorders();
	        if(tabStops != null)
	        {
	            startCount = tabStops.getCount();
	            for(int idx = 0; idx < startCount; idx++)
	            {
	                TabStop2 stop = tabStops.getTabStop(idx);
	                layout.add(stop, false);
	            }

	        }
	        TabStops2 borders;
	        if(paraProps.getListStyle() != ListStyle._pls_none && (borders = paraProps.getLevelCharStyle()) != null)
	        {
	            startCount = borders.getCount();
	            for(int idx = 0; idx < startCount; idx++)
	            {
	                TabStop2 stop = borders.getTabStop(idx);
	                layout.add(stop, true);
	            }

	        }
	        indentPt = paraProps.getIndentWidth();
	        rightPt = paraProps.getLeftIndent();
	        // a hanging indent gets a tab stop at the paragraph indent
	        if(rightPt < 0.0D)
	        {
	            // A negative left indent adds a left stop at the indent width, in points.
	            float pt = (float)GraphicsUtils.inchesToPoints(indentPt);
	            TabStop stop = new TabStop(TabStopType._tst_left, pt);
	            layout.insert(stop, true);
	        }
	        // default tab stops fill the rest of the line past the last explicit one
	        float maxTab = layout.lastPosition();
	        // Default stops repeat every document default tab width up to the section width and
	        // are inserted only beyond the last existing stop. With a step of 36, a last stop at
	        // 100 and a width of 200, stops go in at 108, 144 and 180. The step must be positive
	        // for this loop to end.
	        float step = GraphicsUtils.inchesToPoints((float)document.getScale3());
	        for(float x = step; x < sectionWidth; x += step)
	            if(x > maxTab)
	            {
	                TabStop stop = new TabStop(TabStopType._tst_left, x);
	                layout.insert(stop, true);
	            }

	    }

	    private boolean applyLineHeight(ParagraphProperties4 paraProps, TabStops layout)
	    {
	        boolean result = false;
	        ParagraphSpacing spacing = paraProps.getSpacing();
	        // In wrap-to-screen mode the space after the paragraph is not applied. Otherwise it is
	        // stored in layout.width in points, where buildLineLayout reads it as lead.
	        if(spacing != null && !isWrapToScreen())
	        {
	            result = true;
	            float pt = GraphicsUtils.inchesToPoints((float)spacing.getSpaceAfter());
	            layout.width = pt;
	        }
	        return result;
	    }

	    /**
	     * Builds one paragraph's line layout, and the call order matters. applyBackground sets the
	     * direction flag before applyHorizontalPosition mirrors alignment. addTabStops fills the
	     * stops before computeOffsets may snap the start to one. The section rectangle's width
	     * bounds the default tab stops.
	     */
	    private TabStops buildLineLayout(ParagraphProperties4 paraProps, TEXT_RECT sectionRect, ParagraphNode para)
	    {
	        TabStops layout = new TabStops();
	        applyTabStop(paraProps, layout);
	        applyBackground(layout, para);
	        applyHorizontalPosition(paraProps, layout);
	        addTabStops(paraProps, layout, sectionRect.width());
	        computeOffsets(paraProps, layout, para);
	        float sectionWidth = sectionRect.width();
	        boolean autofit = false;
	        if(applyLineHeight(paraProps, layout))
	        {
	            float maxWidth = GraphicsUtils.maxFloat(layout.left, layout.right);
	            float lead = layout.width;
	            autofit = sectionRect.width() < maxWidth - lead;
	            if(autofit)
	                sectionRect.width();
	        }
	        boolean paged = applyShading(paraProps, layout);
	        return layout;
	    }

	    private void applyRunStyle(CharacterStyle style, StyledText text, IntPair span)
	    {
	        // Defaults for a missing style: opaque black text, no highlight, regular weight, size
	        // 11, no strike, and the font id FontManager gives for a null name.
	        int color = 0xff000000;
	        int bg = 0;
	        boolean isBold = false;
	        boolean italic = false;
	        boolean strikeThrough = false;
	        UnderlineStyle underline = UnderlineStyle._dus_none;
	        ScriptPosition script = ScriptPosition._dsss_normal;
	        CaseType capType = CaseType._dcs_normal;
	        int strike = 0;
	        int underlineColor = 0;
	        float size = 11F;
	        TextBuffer3 typeface = null;
	        GradientFill2 gradient = null;
	        StrokeStyle outline = null;
	        if(style != null)
	        {
	            color = style.getTextColour();
	            bg = style.getFontStyleInt();
	            isBold = style.isBold();
	            italic = style.isItalic();
	            strikeThrough = style.isStrikethrough();
	            // An underline colour is read only for underlined text, and a missing colour value
	            // gives 0.
	            if((underline = style.getUnderline()) != UnderlineStyle._dus_none)
	            {
	                IntFlag ink = style.getColorValue();
	                underlineColor = ink == null ? 0 : ink.getValue();
	            }
	            script = style.getScriptPosition();
	            // The strike count comes from getUnderlineStyle: 1 for single, 2 for double, 0
	            // otherwise.
	            switch(style.getUnderlineStyle())
	            {
	            case _dss_single:
	                strike = 1;
	                break;

	            case _dss_double:
	                strike = 2;
	                break;

	            default:
	                break;
	            }
	            capType = style.getCapsKind();
	            size = (float)style.getFontScale();
	            typeface = style.getFontValue();
	            // A gradient is passed on only when the fill type is gradient. An outline is
	            // passed on only when it is enabled with the outer cap style. Otherwise both
	            // properties are written as null.
	            FillFormat fills = style.getFill();
	            if(fills != null)
	            {
	                if(fills.fillType == FillType2._ft_gradient)
	                    gradient = style.getFill().gradient;
	            }
	            StrokeStyle strokes = style.getOutline();
	            if(strokes != null && strokes.enabled && strokes.capStyle == ShadowStyle._ss_outer)
	                outline = strokes;
	        }
	        int index = FontManager.getFontId(typeface);
	        // A background with alpha 0 is normalized to 0, so fully transparent colours of any
	        // hue are stored alike.
	        if(Color.alpha(bg) == 0)
	            bg = 0;
	        // Every attribute is written over the span, defaults included, so attributes from a
	        // previous run cannot carry over. Small caps is reset to false before the caps
	        // handling below may set it.
	        text.applyStyle(span, new TaggedValue(RunProperty._font_size, size));
	        text.applyStyle(span, new TaggedValue(RunProperty._font_name_index, index));
	        text.applyStyle(span, new TaggedValue(RunProperty._text_color, color));
	        text.applyStyle(span, new TaggedValue(RunProperty._text_highlight, bg));
	        text.applyStyle(span, new TaggedValue(RunProperty._bold, isBold));
	        text.applyStyle(span, new TaggedValue(RunProperty._italic, italic));
	        text.applyStyle(span, new TaggedValue(RunProperty._underline, underline.code));
	        if(underline != UnderlineStyle._dus_none)
	            text.applyStyle(span, new TaggedValue(RunProperty._underline_color, underlineColor));
	        text.applyStyle(span, new TaggedValue(RunProperty._script_style, script.value));
	        text.applyStyle(span, new TaggedValue(RunProperty._strikethrough, strike));
	        text.applyStyle(span, new TaggedValue(RunProperty._gradient, gradient));
	        text.applyStyle(span, new TaggedValue(RunProperty._shadow, outline));
	        text.applyStyle(span, new TaggedValue(RunProperty._small_caps, false));
	        if(capType != CaseType._dcs_normal)
	        {
	            // Any caps setting upper-cases the span's text in place. The character comparison
	            // below needs upper-casing to keep the span's length.
	            String raw = text.text.toString().substring(span.first, span.first + span.second);
	            String normalized = raw.toUpperCase();
	            StyledText.setText(text, span, normalized);
	            // characters that were lower case are drawn as small capitals
	            if(capType == CaseType._dcs_small_caps)
	            {
	                // Each maximal run of characters changed by upper-casing gets one small-caps
	                // span, and idx then jumps to that run's end. For "aBcd" the changes are at 0
	                // and at 2 to 3, giving spans (first, 1) and (first + 2, 2).
	                for(int idx = 0; idx < span.second; idx++)
	                {
	                    if(raw.charAt(idx) == normalized.charAt(idx))
	                        continue;
	                    int end = idx + 1;
	                    for(; end < span.second && raw.charAt(end) != normalized.charAt(end); end++);
	                    IntPair capSpan = IntPair.of(span.first + idx, end - idx);
	                    text.applyStyle(capSpan, new TaggedValue(RunProperty._small_caps, true));
	                    idx = end - 1;
	                }

	            }
	        }
	        // When the host does not show frames, struck-through text is masked with U+200C at
	        // every character of the span.
	        if(strikeThrough && !host.isFrameShown())
	        {
	            int idx = 0;
	            for(int count = span.second; idx < count; idx++)
	                text.maskChar(span.first + idx, '\u200C');

	        }
	    }

	    /**
	     * Offsets are relative to the selection start, which text holds at textStart. With a
	     * selection from 10 to 20 at textStart 0, a change from 8 to 14 colours 0 to 4, one from 12
	     * to 16 colours 2 to 6, and one from 18 to 25 colours 8 to 10.
	     */
	    private void applyHighlights(StyledText text, int textStart, TextRange range, TextColumn sectionLayout)
	    {
	        // Offsets are absolute. The three branches cover a change starting at or before the
	        // selection start, one lying inside it, and one running past its end. Changes that do
	        // not touch the selection are skipped.
	        int selStart = range.start.getAbsoluteOffset();
	        int selEnd = range.end.getAbsoluteOffset();
	        ArrayList entriesList = sectionLayout.entries;
	        boolean isTracking = isReadOnly();
	        int entryCount = entriesList.size();
	        for(int i = 0; i < entryCount; i++)
	        {
	            TrackChangeEntry change = (TrackChangeEntry)entriesList.get(i);
	            // Only entries whose changeType is LEFT are coloured, each with its own fill
	            // colour set as the text colour over the overlap.
	            if(isTracking && change.changeType == TabAlignment.LEFT || !isTracking && change.changeType == TabAlignment.LEFT)
	            {
	                TextRange changeRange = change.change.getRange();
	                Cursor trStart = changeRange.start;
	                int s = trStart.getAbsoluteOffset();
	                int e = s + change.change.columnSpan();
	                boolean shouldApply = false;
	                int offS = 0;
	                int offE = 0;
	                if(s <= selStart && e > selStart)
	                {
	                    offS = 0;
	                    offE = Math.min(e, selEnd) - selStart;
	                    shouldApply = true;
	                } else
	                if(s > selStart && e <= selEnd)
	                {
	                    offS = s - selStart;
	                    offE = e - selStart;
	                    shouldApply = true;
	                } else
	                if(s < selEnd && e > selEnd)
	                {
	                    offS = s - selStart;
	                    offE = selEnd - selStart;
	                    shouldApply = true;
	                }
	                if(shouldApply && (isTracking && change.changeType == TabAlignment.LEFT || !isTracking && change.changeType == TabAlignment.LEFT))
	                {
	                    IntPair span = IntPair.of(textStart + offS, offE - offS);
	                    int color = change.getFillColor();
	                    text.applyStyle(span, new TaggedValue(RunProperty._text_color, color));
	                }
	            }
	        }

	    }

	    public final StyledText renderFrame(PageNumberItem frame, TextColumn section, TEXT_RECT sectionRect)
	    {
	        StyledText text = new StyledText("");
	        ParagraphNode para;
	        if((para = frame.getParagraph()) != null)
	        {
	            // The frame's paragraph is rendered without its last character: length 5 gives
	            // range 0 to 4, and length 0 gives an empty range that renders nothing. The label
	            // is inserted at offset 0 after the runs and paragraph layouts are in.
	            int end = Math.max(0, para.length() - 1);
	            TextRange range = new TextRange(para, 0, end);
	            BoolFlag containsShape = new BoolFlag(false);
	            BoolFlag containsTable = new BoolFlag(false);
	            ArrayList pendingList = new ArrayList();
	            renderRuns(text, para, range, section, sectionRect, containsShape, containsTable, false, false, pendingList);
	            renderPending(pendingList, text, sectionRect, para);
	            text.replaceText(0, 0, frame.label);
	        }
	        return text;
	    }

	    private void renderPending(ArrayList pendingList, StyledText text, TEXT_RECT sectionRect, ParagraphNode para)
	    {
	        // Processed from last to first. renderRuns queues a field result's paragraphs before
	        // the paragraph that holds them, so the enclosing paragraph's range is added first and
	        // the nested ones after it.
	        for(int idx = -1 + pendingList.size(); idx >= 0; idx--)
	        {
	            ShapeState pending = (ShapeState)pendingList.get(idx);
	            TabStops lineLayout = buildLineLayout(pending.cursor, sectionRect, para);
	            text.addRange(pending.owner, lineLayout);
	        }

	    }

	    public final StyledText renderRange(TextRange range, TextColumn section, TEXT_RECT sectionRect, BoolFlag hasShapeFlag, BoolFlag hasTableFlag, boolean includeMarkers)
	    {
	        Cursor start = range.start;
	        ParagraphNode para = start.findSpan();
	        StyledText text = new StyledText("");
	        IntPair fullRange = IntPair.of(0, 0);
	        CharacterStyle startStyle = start.findPrecedingText();
	        // The start style is applied to an empty span at 0 before any text, so the text
	        // carries attributes even when the range renders nothing.
	        applyRunStyle(startStyle, text, fullRange);
	        ArrayList pendingList = new ArrayList();
	        // includeMarkers is forwarded as calculateW, and spaces are always requested for the
	        // top-level call.
	        renderRuns(text, para, range, section, sectionRect, hasShapeFlag, hasTableFlag, true, includeMarkers, pendingList);
	        renderPending(pendingList, text, sectionRect, para);
	        return text;
	    }

	    private StyledText renderRuns(StyledText text, ParagraphNode para, TextRange renderRange, TextColumn section, TEXT_RECT sectionRect, BoolFlag hasShapeFlag, BoolFlag hasTableFlag, boolean includeSpaces, boolean calculateW, ArrayList pendingList)
	    {
	        // Absolute end of the paragraph. It is compared with selEnd to decide whether the
	        // paragraph mark follows the last run.
	        int paraEnd = para != null ? para.startPosition() + para.length() : 0;
	        // A field result's paragraph is appended to the text of the paragraph that holds it.
	        int textStart = text.text.length();
	        int selStart = renderRange.start.getAbsoluteOffset();
	        int selEnd = renderRange.end.getAbsoluteOffset();
	        // Records whether the range starts at the paragraph start; it is stored on the queued
	        // paragraph layout.
	        boolean entireParagraph = renderRange.start.atSpanStart();
	        ParagraphProperties4 paraProps = para != null ? para.getParagraphProperties() : null;
	        // Embedded objects met during the run walk are listed here. They get their delegates
	        // only after all text of the range is in place.
	        ArrayList textChartList = new ArrayList();
	        ArrayList inlineList = new ArrayList();
	        ArrayList floatingList = new ArrayList();
	        ArrayList textList = new ArrayList();
	        ArrayList sectionList = new ArrayList();
	        ArrayList framesList = new ArrayList();
	        // Linked list, built by prepending, of offsets that need a delegate: right-tab markers
	        // and page numbers too long for their field text.
	        ListNode specialList = null;
	        // When calculateW is set, collects the range's plain text with one space for each
	        // embedded object.
	        StringBuilder w = null;
	        if(calculateW)
	            w = new StringBuilder();
	        // Empty ranges and a missing paragraph render nothing and return text unchanged.
	        if(selEnd > selStart && para != null)
	        {
	            boolean emptyParagraph = true;
	            int pos = para.startPosition();
	            int runCount = para.childCount();
	            for(int runInx = 0; runInx < runCount; runInx++)
	            {
	                DocNode runUnit = para.childAt(runInx);
	                int runLength = runUnit.length();
	                if(runUnit instanceof TextRunRecord3)
	                {
	                    TextRunRecord3 textRun = (TextRunRecord3)runUnit;
	                    // The run is clipped to the selection relative to pos, the run's absolute
	                    // start. A run at 10 of length 8 with selection 12 to 15 gives start 2 and
	                    // end 5, three characters.
	                    int start = Math.max(0, selStart - pos);
	                    int end = Math.min(runLength, selEnd - pos);
	                    int runnableLength = end - start;
	                    boolean hasTabMarker = false;
	                    if(runnableLength > 0)
	                    {
	                        String substr = textRun.getText().toString().substring(start, end);
	                        // each '\u008A' becomes a tab aligned to a right tab stop
	                        for(int i = 0; i < runnableLength; i++)
	                        {
	                            if(substr.charAt(i) != '\u008A')
	                                continue;
	                            hasTabMarker = true;
	                            ShapeStyle3 style = new ShapeStyle3(TabStopType._tst_right, TabLeaderType._tslt_none, true);
	                            // The delegate offset is the current text length plus i, the
	                            // position the marker takes once substr is appended below.
	                            specialList = new ListNode(specialList, text.text.length() + i, new SpacingProvider(style));
	                        }

	                        if(hasTabMarker)
	                            substr = substr.replace('\u008A', '\t');
	                        emptyParagraph = false;
	                        int oldLength = text.text.length();
	                        text.replaceText(oldLength, 0, substr);
	                        int newLength = text.text.length();
	                        // A run without its own style takes the style before the range start.
	                        CharacterStyle style = textRun != null ? textRun.getCharacterStyle(true) : null;
	                        if(style == null)
	                            style = renderRange.start.findPrecedingText();
	                        IntPair lastRunRange = IntPair.of(oldLength, newLength - oldLength);
	                        applyRunStyle(style, text, lastRunRange);
	                        if(calculateW)
	                            w.append(substr);
	                    } else
	                    {
	                        // A run outside the range still applies its style to an empty span at
	                        // the end of the text.
	                        CharacterStyle style = textRun != null ? textRun.getCharacterStyle(true) : null;
	                        if(style != null)
	                        {
	                            IntPair zeroSpan = IntPair.of(text.text.length(), 0);
	                            applyRunStyle(style, text, zeroSpan);
	                        }
	                    }
	                } else
	                if(runUnit instanceof FieldRun)
	                {
	                    FieldRun fieldRun = (FieldRun)runUnit;
	                    int startLen = text.text.length();
	                    // Result paragraphs are rendered recursively into the same text, each
	                    // clipped to the selection. Results starting at or past the selection end,
	                    // or at their own paragraph end, are skipped.
	                    TocContainerRecord results = fieldRun.resultRuns;
	                    int resultCount = results != null ? results.childCount() : 0;
	                    for(int ri = 0; ri < resultCount; ri++)
	                    {
	                        DocNode resultChild;
	                        if(!((resultChild = results.childAt(ri)) instanceof ParagraphNode))
	                            continue;
	                        ParagraphNode resultPara = (ParagraphNode)resultChild;
	                        Cursor resultParaStart = resultPara.newCursor(0, false);
	                        int rangeStart = Math.max(resultParaStart.getAbsoluteOffset(), selStart);
	                        if(rangeStart < selStart || rangeStart >= selEnd || rangeStart >= resultPara.endPosition())
	                            continue;
	                        int rangeEnd = Math.min(resultParaStart.getAbsoluteOffset() + resultPara.length(), selEnd);
	                        TextRange fieldRange = new TextRange(para.findBlockOwner(), rangeStart, rangeEnd);
	                        renderRuns(text, resultPara, fieldRange, section, sectionRect, hasShapeFlag, hasTableFlag, includeSpaces && runInx == resultCount - 1, calculateW, pendingList);
	                    }

	                    // A page-number field's rendered result is masked with U+200C and
	                    // overwritten from the left with this page's number when it fits. A
	                    // three-character result and the number 12 leave the third character
	                    // masked.
	                    if(fieldRun.fieldType == FieldType._ft_page_number)
	                    {
	                        int endLen = text.text.length();
	                        TextRunRecord3 run = fieldRun.buildResult(section.getColumnNumber());
	                        TextBuffer3 resultValue = run.getText();
	                        String resultText = resultValue == null ? "" : resultValue.toString();
	                        int delta;
	                        if((delta = endLen - startLen) > 0)
	                        {
	                            for(int i = startLen; i < endLen; i++)
	                                text.maskChar(i, '\u200C');

	                            if(resultText.length() <= delta)
	                            {
	                                text.replaceText(startLen, resultText.length(), resultText);
	                            } else
	                            {
	                                // the page number does not fit the field text, so it is drawn by a delegate
	                                text.replaceText(startLen, 1, "\uFFFC");
	                                RunProperties2 style = text.snapshot(startLen);
	                                specialList = new ListNode(specialList, startLen, new TextRunMeasure(style, resultText));
	                            }
	                        }
	                    }
	                } else
	                if(runUnit instanceof ShapeTextNode)
	                {
	                    // A text shape inserts no character here. If it is anchored inside the
	                    // range, the walk stops and the range is cut to end just after it, so it
	                    // is the last item rendered. Its placeholder is added in the shape loop
	                    // below.
	                    if(calculateW)
	                        w.append(' ');
	                    ShapeTextNode shape = (ShapeTextNode)runUnit;
	                    textList.add(shape);
	                    boolean overlaps;
	                    if(overlaps = pos >= selStart && pos < selEnd)
	                    {
	                        emptyParagraph = false;
	                        hasShapeFlag.value = true;
	                        selEnd = pos + 1;
	                        break;
	                    }
	                } else
	                if(runUnit instanceof BlockContainer2)
	                {
	                    if(calculateW)
	                        w.append(' ');
	                    BlockContainer2 table = (BlockContainer2)runUnit;
	                    sectionList.add(table);
	                    boolean overlaps;
	                    // A table anchored inside the range gets a U+FFFC placeholder at its
	                    // relative offset, sets the flag, and also ends the walk just after it.
	                    if(overlaps = pos >= selStart && pos < selEnd)
	                    {
	                        text.replaceText(pos - selStart, 0, "\uFFFC");
	                        emptyParagraph = false;
	                        hasTableFlag.value = true;
	                        selEnd = pos + 1;
	                        break;
	                    }
	                } else
	                if(runUnit instanceof ChartRecord)
	                {
	                    // Charts, shape containers and floating shapes get a placeholder when
	                    // inside the range but do not stop the walk.
	                    if(calculateW)
	                        w.append(' ');
	                    ChartRecord inline = (ChartRecord)runUnit;
	                    textChartList.add(inline);
	                    emptyParagraph = false;
	                    boolean overlaps;
	                    if(overlaps = pos >= selStart && pos < selEnd)
	                        text.replaceText(pos - selStart, 0, "\uFFFC");
	                } else
	                if(runUnit instanceof ShapeContainer3)
	                {
	                    if(calculateW)
	                        w.append(' ');
	                    ShapeContainer3 block = (ShapeContainer3)runUnit;
	                    framesList.add(block);
	                    emptyParagraph = false;
	                    boolean overlaps;
	                    if(overlaps = pos >= selStart && pos < selEnd)
	                        text.replaceText(pos - selStart, 0, "\uFFFC");
	                } else
	                if(runUnit instanceof NoteRecord)
	                {
	                    if(calculateW)
	                        w.append(' ');
	                    NoteRecord footnote = (NoteRecord)runUnit;
	                    boolean overlaps;
	                    // A footnote reference inside the range gets a placeholder and the page's
	                    // note item. The note loop below draws that item's label as superscript.
	                    if(overlaps = pos >= selStart && pos < selEnd)
	                    {
	                        text.replaceText(pos - selStart, 0, "\uFFFC");
	                        PageNumberItem note = section.getOrCreateLeftFloat(footnote);
	                        inlineList.add(note);
	                        emptyParagraph = false;
	                    }
	                } else
	                if(runUnit instanceof ShapeNode2)
	                {
	                    if(calculateW)
	                        w.append(' ');
	                    ShapeNode2 note = (ShapeNode2)runUnit;
	                    floatingList.add(note);
	                    emptyParagraph = false;
	                    boolean overlaps;
	                    if(overlaps = pos >= selStart && pos < selEnd)
	                        text.replaceText(pos - selStart, 0, "\uFFFC");
	                }
	                // The paragraph mark '\r' follows the last run only when the range reaches the
	                // paragraph end and the paragraph is terminal.
	                if(paraEnd == selEnd && runInx == runCount - 1 && para.isTerminal())
	                    text.replaceText(text.text.length(), 0, "\r");
	                // Keeps pos at the absolute start of the next run.
	                pos += runLength;
	            }

	            // A placeholder mark, styled like the text before the range, is added for a
	            // paragraph with no runs, or for a non-terminal paragraph where nothing was
	            // rendered.
	            boolean createPlaceHolder = para == null || emptyParagraph && !para.isTerminal();
	            if(runCount == 0)
	                createPlaceHolder = true;
	            if(createPlaceHolder)
	            {
	                int fldLen = text.text.length();
	                text.replaceText(fldLen, 0, "\r");
	                CharacterStyle style = renderRange.start.findPrecedingText();
	                IntPair fldRange = IntPair.of(fldLen, 1);
	                applyRunStyle(style, text, fldRange);
	            }
	            // The queued layout spans from 0, not from textStart, to the current length. For a
	            // field-result paragraph it therefore also covers text already placed by the
	            // enclosing paragraph.
	            if(paraProps != null)
	            {
	                int paraLen = text.text.length();
	                ShapeState pending = new ShapeState();
	                pending.cursor = paraProps;
	                pending.owner = IntPair.of(0, paraLen);
	                pending.flag = entireParagraph;
	                pendingList.add(pending);
	            }
	            int i = 0;
	            for(int sz = textChartList.size(); i < sz; i++)
	            {
	                ChartRecord cst = (ChartRecord)textChartList.get(i);
	                int offset = cst.startPosition() - selStart;
	                int itemPos;
	                if((itemPos = cst.startPosition()) >= selStart && itemPos < selEnd)
	                {
	                    // A chart placeholder gets a delegate wrapping the page's inline region
	                    // for that chart.
	                    PageRegion replacement = section.getOrCreateInline(cst);
	                    IntPair spanRangeRstr = IntPair.of(offset, 1);
	                    IndentMetrics metrics = new IndentMetrics(replacement);
	                    text.applyStyle(spanRangeRstr, new TaggedValue(RunProperty._run_delegate, metrics));
	                }
	            }

	            i = 0;
	            for(int sz = framesList.size(); i < sz; i++)
	            {
	                ShapeContainer3 shape = (ShapeContainer3)framesList.get(i);
	                int itemPos = shape.startPosition();
	                if(itemPos >= selStart && itemPos < selEnd)
	                {
	                    IntPair range = IntPair.of(itemPos - selStart, 1);
	                    FixedSpacing metrics = new FixedSpacing();
	                    text.applyStyle(range, new TaggedValue(RunProperty._run_delegate, metrics));
	                }
	            }

	            i = 0;
	            for(int sz = floatingList.size(); i < sz; i++)
	            {
	                ShapeNode2 note = (ShapeNode2)floatingList.get(i);
	                int itemPos = note.startPosition();
	                if(itemPos >= selStart && itemPos < selEnd)
	                {
	                    // A floating shape is placed at the section's top-left corner and given a
	                    // hairline delegate.
	                    FramePlacer line = section.getOrCreateShape(note.textInfo);
	                    line.origin = TEXT_POINT.create(sectionRect.left, sectionRect.top);
	                    IntPair range = IntPair.of(itemPos - selStart, 1);
	                    HairlineMetrics metrics = new HairlineMetrics();
	                    text.applyStyle(range, new TaggedValue(RunProperty._run_delegate, metrics));
	                }
	            }

	            i = 0;
	            for(int sz = inlineList.size(); i < sz; i++)
	            {
	                PageNumberItem note = (PageNumberItem)inlineList.get(i);
	                int itemPos = note.page.startPosition();
	                if(itemPos >= selStart && itemPos < selEnd)
	                {
	                    itemPos -= selStart;
	                    IntPair span = IntPair.of(itemPos, 1);
	                    // The footnote mark is set to superscript first, so the style snapshot
	                    // taken next carries that script into the label delegate.
	                    ScriptPosition script = ScriptPosition._dsss_superscript;
	                    text.applyStyle(span, new TaggedValue(RunProperty._script_style, script.value));
	                    RunProperties2 style = text.snapshot(itemPos);
	                    span = IntPair.of(itemPos, 1);
	                    TextRunMeasure metrics = new TextRunMeasure(style, note.label);
	                    text.applyStyle(span, new TaggedValue(RunProperty._run_delegate, metrics));
	                }
	            }

	            i = 0;
	            for(int sz = textList.size(); i < sz; i++)
	            {
	                ShapeTextNode note = (ShapeTextNode)textList.get(i);
	                int itemPos = note.startPosition();
	                if(itemPos >= selStart && itemPos < selEnd)
	                {
	                    // A text shape is registered on the page. The text is then padded with
	                    // spaces up to the anchor's relative offset, so the placeholder lands
	                    // there.
	                    section.getOrCreateRule(note);
	                    itemPos -= selStart;
	                    // pad with spaces up to the anchor position
	                    for(; text.text.length() < itemPos; text.replaceText(text.text.length(), 0, " "));
	                    text.replaceText(itemPos, 0, "\uFFFC");
	                    IntPair span = IntPair.of(itemPos, 1);
	                    HairlineMetrics metrics = new HairlineMetrics();
	                    text.applyStyle(span, new TaggedValue(RunProperty._run_delegate, metrics));
	                }
	            }

	            i = 0;
	            for(int sz = sectionList.size(); i < sz; i++)
	            {
	                BlockContainer2 table = (BlockContainer2)sectionList.get(i);
	                int itemPos = table.startPosition();
	                if(itemPos >= selStart && itemPos < selEnd)
	                {
	                    // A table is registered on the page, and its placeholder gets a hairline
	                    // delegate.
	                    section.getOrCreateBorder(table);
	                    itemPos -= selStart;
	                    IntPair span = IntPair.of(itemPos, 1);
	                    HairlineMetrics metrics = new HairlineMetrics();
	                    text.applyStyle(span, new TaggedValue(RunProperty._run_delegate, metrics));
	                }
	            }

	            // Deferred delegates from the special list are attached last, one character each.
	            for(ListNode node = specialList; node != null; node = node.next)
	            {
	                IntPair span = IntPair.of(node.index, 1);
	                text.applyStyle(span, new TaggedValue(RunProperty._run_delegate, node.metrics));
	            }

	            // Change entries are rebuilt only when the node the range start finds for 13 is
	            // the Document itself and layoutEnabled is set.
	            boolean isTracking = renderRange.start.findNodeAt(13) instanceof Document;
	            // Change entries for the range are rebuilt: old ones are removed, fresh ones are
	            // collected from the document, and then their colours are applied.
	            if(layoutEnabled && isTracking)
	            {
	                ObjectList rawEntries = new ObjectList();
	                TextRange changeRange = new TextRange(renderRange.start, renderRange.end);
	                // The end is rebuilt from selEnd, which a shape or table above may have
	                // shortened.
	                changeRange.end.moveToStart();
	                changeRange.end.move(selEnd);
	                ((Slide)document).bindRange(rawEntries, changeRange);
	                section.removeEntriesInRange(changeRange);
	                int entryCount = rawEntries.size();
	                for(int idx = 0; idx < entryCount; idx++)
	                {
	                    // Each raw change gets an entry on the page through entryFor;
	                    // applyHighlights then colours these entries.
	                    BaseCursor change = (BaseCursor)rawEntries.get(idx);
	                    section.entryFor(change, this);
	                }

	                applyHighlights(text, textStart, changeRange, section);
	            }
	            return text;
	        }
	        return text;
	    }

	    public final boolean canEdit()
	    {
	        DocumentEditor active = getActiveDocument();
	        // A Slide can be edited when it is valid or holds content. Any other editor can be
	        // edited only when it is a BulletParagraph.
	        return active instanceof Slide ? ((Slide)active).isValid() || ((Slide)active).hasContent() : active instanceof BulletParagraph;
	    }

	    public final int getFontIndex(TextBuffer3 name)
	    {
	        int result = 0;
	        if(GraphicsUtils.isNotNull(name))
	        {
	            Integer id;
	            // Ids are handed out from 0 in first-seen order: a first font F gets 0, a second
	            // font G gets 1, and F again gets 0. A null name also returns 0, the same id as
	            // the first font seen.
	            if((id = (Integer)fontIndex.get(name.toString())) == null)
	            {
	                id = fontIndex.size();
	                fontIndex.put(name.toString(), id);
	            }
	            result = id;
	        }
	        return result;
	    }

	    public final CharacterStyle getStyleAt(Cursor cursor)
	    {
	        CharacterStyle style;
	        // Falls back to the document's own character style when nothing precedes the cursor,
	        // and that fallback must be non-null.
	        if((style = cursor.findPrecedingText()) == null)
	            style = document.document.getCharacterStyle(true);
	        return (CharacterStyle)style.getParentWrapper();
	    }

	    public static ParagraphProperties4 getParagraphAt(Cursor cursor)
	    {
	        ParagraphProperties4 result = null;
	        ParagraphNode para;
	        // Null when the cursor is not inside a paragraph.
	        if((para = cursor.findSpan()) != null)
	            result = para.getParagraphProperties();
	        return result;
	    }

	    public final TextColumn getPage(int pageNumber, boolean ensureUpdated)
	    {
	        // Out-of-range numbers, including negatives and pages.size(), go straight to
	        // layoutPage. A cached page is laid out again only when ensureUpdated is set and its
	        // dirty flag is clear.
	        TextColumn section = pageNumber < pages.size() && pageNumber >= 0 ? (TextColumn)pages.get(pageNumber) : null;
	        if(section == null || ensureUpdated && !section.dirty)
	            try
	            {
	                section = RefCountedObject.layoutPage(pageNumber, this);
	            }
	            catch(Exception e)
	            {
	                // Layout failures are logged and returned as null, so callers see no page.
	                Log.e("DocumentInfo", "EnsurePageSetup Failed", e);
	                O2Log.caughtException(e);
	                return null;
	            }
	        return section;
	    }

	    public final TextColumn findPageAt(Cursor cursor, boolean forSelection)
	    {
	        TextColumn evaluate = null;
	        TextColumn section;
	        // Lays pages out one by one from the first until one is hidden, or until the distance
	        // from its last range to the cursor is negative, or zero with forSelection. A cursor
	        // exactly at a page end thus belongs to that page for selections and to the next page
	        // otherwise. A page with no last range ends the search with null.
	        for(int index = 0; ; index++)
	        {
	            Cursor sectionEnd;
	            if((sectionEnd = (section = getPage(index, true)).state.getLastRange()) == null)
	                return evaluate;
	            int position = sectionEnd.distanceTo(cursor);
	            if(section.hidden || position < 0 || position == 0 && forSelection)
	                break;
	        }

	        evaluate = section;
	        return evaluate;
	    }

	    private float getVerticalPosition(Cursor cursor, boolean forSelection, boolean skipSpace)
	    {
	        float g;
	        TextColumn section = findPageAt(cursor, forSelection);
	        g = RefCountedObject.measureOffset(cursor, section, skipSpace);
	        return g;
	    }

	    public final float getVerticalPositionOf(Cursor cursor, boolean skipSpace)
	    {
	        float b;
	        b = getVerticalPosition(cursor, false, skipSpace);
	        return b;
	    }

	    public final TEXT_POINT getPointAt(Cursor cursor, boolean forSelection, boolean keepStyle)
	    {
	        TEXT_POINT g = null;
	        TextColumn section = findPageAt(cursor, forSelection);
	        // Without a page, page 0 is used. The page is laid out again before the point is asked
	        // for, and a missing point comes back as (-1, -1).
	        int pageNumber = section != null ? section.index : 0;
	        RefCountedObject.layoutPage(pageNumber, this);
	        if((g = RefCountedObject.pointAt(cursor, section, keepStyle)) == null)
	            g = TEXT_POINT.create(-1F, -1F);
	        return g;
	    }

	    public final TEXT_POINT getPointForCursor(Cursor cursor, boolean direction)
	    {
	        TEXT_POINT pointAt;
	        pointAt = getPointAt(cursor, direction, keepPosition);
	        return pointAt;
	    }

	    public final void setCursor(Cursor target)
	    {
	        // Moves the caret and collapses the selection onto it.
	        cursor.copyFrom(target);
	        selection.setStart(cursor);
	        selection.setEnd(cursor);
	    }

	    public final boolean moveCursorToPoint(TEXT_POINT location, TextColumn section)
	    {
	        boolean result = false;
	        TextColumn hitPage = section;
	        // Without a page the caret is left untouched and false is returned.
	        if(hitPage == null)
	            return result;
	        BoolFlag keepStyle = new BoolFlag(keepPosition);
	        Cursor oldCursor = cursor.copy();
	        // Hit testing moves the caret in place and may change the keep flag. The result
	        // compares absolute offsets, so a hit on the same offset reports no move.
	        RefCountedObject.hitTestCursor(cursor, location, hitPage, keepStyle);
	        result = oldCursor.getAbsoluteOffset() != cursor.getAbsoluteOffset();
	        // The typing style picked at the caret stays behind when the caret moves elsewhere.
	        if(result)
	            applyStyle(null);
	        keepPosition = keepStyle.value;
	        selection.setStart(cursor);
	        selection.setEnd(cursor);
	        // Landing on the page's first position sets pendingNewline and clears keepPosition, so
	        // later page lookups for this caret pass forSelection.
	        Cursor footer = hitPage.getFirstPosition();
	        if(footer != null && footer.distanceTo(cursor) == 0)
	        {
	            pendingNewline = true;
	            keepPosition = false;
	        }
	        return result;
	    }

	    private PageGeometry addSource(SheetRef doc)
	    {
	        PageGeometry result = null;
	        if(doc != null)
	        {
	            // A null reference adds nothing and returns null.
	            result = new PageGeometry(doc);
	            sources.add(result);
	        }
	        return result;
	    }

	    /**
	     * The geometry kept for the section that doc refers to, matched by the section's sheet, so
	     * that two references to one section find the same geometry; null when there is none.
	     */
	    private PageGeometry findSource(SheetRef doc)
	    {
	        PageGeometry result = null;
	        int i = 0;
	        for(int count = sources.size(); i < count; i++)
	        {
	            PageGeometry source;
	            // Compares sheets by identity, and the first match wins.
	            if((source = (PageGeometry)sources.get(i)).document.sheet != doc.sheet)
	                continue;
	            result = source;
	            break;
	        }

	        return result;
	    }

	    public final PageGeometry getOrAddSource(SheetRef doc)
	    {
	        PageGeometry result;
	        if((result = findSource(doc)) == null)
	            result = addSource(doc);
	        return result;
	    }

	    public final TextColumn addPage()
	    {
	        // The new page's index equals its position in pages; relayoutFrom and
	        // isFirstPageOfSection read positions from it.
	        TextColumn result = new TextColumn(this, pages.size());
	        pages.add(result);
	        return result;
	    }

	    public final SheetRef getFirstSheet()
	    {
	        SheetRef result = null;
	        // Null for a document without blocks; otherwise a reference to the first block at
	        // index 0.
	        if(document.document.childCount() > 0)
	            result = new SheetRef(document.getBlock(0), 0);
	        return result;
	    }

	    /**
	     * After sections were added or changed, every page is laid out again from the first.
	     */
	    public final void updateSections()
	    {
	        // With no pages cached there is nothing to recycle.
	        if(pages.size() > 0)
	            relayoutFrom((TextColumn)pages.get(0));
	    }

	    /**
	     * Marks the given page and every later one live and recycles its state, using
	     * section.index as the list position. Nothing is laid out here: layout happens when
	     * getPage or layoutPage next asks for a page. A null page, as findPageAt can return, does
	     * nothing.
	     */
	    private void relayoutFrom(TextColumn section)
	    {
	        if(section == null)
	            return;
	        int startIndex = section.index;
	        for(int i = startIndex; i < pages.size(); i++)
	        {
	            TextColumn page = (TextColumn)pages.get(i);
	            page.setLive(true);
	            page.state.recycle();
	        }

	    }

	    public final String getText(TextRange range)
	    {
	        Cursor start = range.start;
	        Cursor end = range.end;
	        int startPos = start.getAbsoluteOffset();
	        int endPos = end.getAbsoluteOffset();
	        StringBuilder sb = new StringBuilder();
	        // Reads characters one by one between the two absolute offsets and turns each
	        // paragraph mark '\r' into '\n'. A range over "ab\rc" gives "ab\nc", and an end at or
	        // before the start gives an empty string.
	        for(int i = startPos; i < endPos; i++)
	        {
	            char ch = document.getCharAt(i);
	            if(ch != '\r')
	                sb.append(ch);
	            else
	                sb.append("\n");
	        }

	        return sb.toString();
	    }

	    public final void collapseSelection(TextRange range)
	    {
	        // Makes range the selection and puts the caret at its start; the selection itself
	        // stays as given.
	        selection.copyFrom(range);
	        cursor.copyFrom(range.start);
	    }

	    public final void collapseToStart()
	    {
	        // Keeps the selection start and moves the caret and the selection end onto it.
	        cursor.copyFrom(selection.start);
	        selection.end.copyFrom(selection.start);
	    }

	    private void shiftAnchors(TextColumn section, int offset, LineLayout2 layoutRow, Cursor cursor)
	    {
	        ArrayList items;
	        int site = 0;
	        // For pages after the edited one, every selection item whose start has a distance to
	        // the cursor of zero or less moves by offset, including one starting exactly at the
	        // cursor. Table cells are walked recursively, and the row is trimmed afterwards.
	        for(int sz = (items = layoutRow.items).size(); site < sz; site++)
	        {
	            LayoutItem item;
	            if((item = (LayoutItem)items.get(site)) instanceof SelectionRange2)
	            {
	                SelectionRange2 itemln;
	                Cursor start = (itemln = (SelectionRange2)item).getStart();
	                if(start.distanceTo(cursor) <= 0)
	                    itemln.shiftBy(offset);
	            } else
	            if(item instanceof TableLayout2)
	            {
	                TableLayout2 itemtb;
	                int frameIndex = 0;
	                for(int frameCount = (itemtb = (TableLayout2)item).frames.size(); frameIndex < frameCount; frameIndex++)
	                {
	                    TableLayout3 frameLayout;
	                    int cellIndex = 0;
	                    for(int cellCount = (frameLayout = itemtb.frames.get(frameIndex)).cells.size(); cellIndex < cellCount; cellIndex++)
	                    {
	                        CellLayout cellLayout = frameLayout.cells.get(cellIndex);
	                        LineLayout2 cellLine = cellLayout.cell;
	                        shiftAnchors(section, offset, cellLine, cursor);
	                    }

	                }

	            }
	        }

	        layoutRow.trimItems();
	    }

	    private void shiftAnchorsAfter(TextColumn section, int offset, Cursor cursor)
	    {
	        int count = section.lines.size();
	        for(int i = 0; i < count; i++)
	        {
	            LineLayout2 line = (LineLayout2)section.lines.get(i);
	            shiftAnchors(section, offset, line, cursor);
	        }

	    }

	    private void shiftFrames(Cursor cursor, LineLayout2 layoutRow, int offset)
	    {
	        ArrayList items;
	        int site = 0;
	        // On the edited page only items with a strictly negative distance move, and the row is
	        // trimmed after each one. Cells are walked recursively.
	        for(int sz = (items = layoutRow.items).size(); site < sz; site++)
	        {
	            LayoutItem item;
	            if((item = (LayoutItem)items.get(site)) instanceof SelectionRange2)
	            {
	                SelectionRange2 itemln;
	                Cursor start = (itemln = (SelectionRange2)item).getStart();
	                if(start.distanceTo(cursor) >= 0)
	                    continue;
	                itemln.shiftBy(offset);
	                layoutRow.trimItems();
	            } else
	            if(item instanceof TableLayout2)
	            {
	                TableLayout2 itemtb;
	                Timeline table;
	                // A table containing the cursor's offset also has its row's last position
	                // moved by offset, so the row end follows the added or removed text.
	                if((table = (itemtb = (TableLayout2)item).table).startPosition() <= cursor.getAbsoluteOffset() && table.startPosition() + table.length() > cursor.getAbsoluteOffset())
	                    layoutRow.last.move(offset);
	                int frameIndex = 0;
	                for(int frameCount = itemtb.frames.size(); frameIndex < frameCount; frameIndex++)
	                {
	                    TableLayout3 frameLayout;
	                    int cellIndex = 0;
	                    for(int cellCount = (frameLayout = itemtb.frames.get(frameIndex)).cells.size(); cellIndex < cellCount; cellIndex++)
	                    {
	                        CellLayout cellLayout = frameLayout.cells.get(cellIndex);
	                        LineLayout2 cellLine = cellLayout.cell;
	                        shiftFrames(cursor, cellLine, offset);
	                    }

	                }

	            }
	        }

	    }

	    private void shiftPositions(Cursor cursor, int offset)
	    {
	        TextColumn section;
	        // Without a page for the cursor, nothing is shifted.
	        if((section = findPageAt(cursor, pendingNewline)) == null)
	            return;
	        int startIndex;
	        TextColumn successor;
	        int i = 0;
	        for(int sz = section.lines.size(); i < sz; i++)
	        {
	            LineLayout2 line = (LineLayout2)section.lines.get(i);
	            shiftFrames(cursor, line, offset);
	        }

	        // After the edited page's own items and state, every later page's anchors and state
	        // shift by the same offset. Each next page is found again through indexOf.
	        section.state.applyIndex(offset);
	        successor = (startIndex = pages.indexOf(section) + 1) < pages.size() ? (TextColumn)pages.get(startIndex) : null;
	        for(; successor != null; successor = (startIndex = pages.indexOf(successor) + 1) < pages.size() ? (TextColumn)pages.get(startIndex) : null)
	        {
	            shiftAnchorsAfter(successor, offset, cursor);
	            successor.state.applyIndex(offset);
	        }

	    }

	    private void shiftRuns(Cursor cursor, int offset)
	    {
	        TextColumn section = findPageAt(cursor, false);
	        if(section == null)
	            return;
	        TextColumn lead = section;
	        ArrayList runs;
	        TextColumn successor;
	        int i = 0;
	        // On the cursor's page only gap ranges starting after the cursor's offset move. Later
	        // pages move every range, until the first page whose dirty flag is clear.
	        for(int sz = (runs = section.gaps).size(); i < sz; i++)
	        {
	            TextRange run = (TextRange)runs.get(i);
	            if(run.start.getAbsoluteOffset() <= cursor.getAbsoluteOffset())
	                continue;
	            run.start.move(offset);
	            run.end.move(offset);
	        }

	        // following pages that are laid out have their ranges shifted as well
	        successor = (i = pages.indexOf(lead) + 1) < pages.size() ? (TextColumn)pages.get(i) : null;
	        for(; successor != null; successor = (i = pages.indexOf(successor) + 1) < pages.size() ? (TextColumn)pages.get(i) : null)
	        {
	            if(!successor.dirty)
	                break;
	            int j = 0;
	            for(int sz2 = (runs = successor.gaps).size(); j < sz2; j++)
	            {
	                TextRange run = (TextRange)runs.get(j);
	                run.start.move(offset);
	                run.end.move(offset);
	            }

	        }

	    }

	    public final boolean insertText(String text)
	    {
	        // Edits are refused while not live. The result is true only when pages were recycled
	        // and the edited page laid out again.
	        if(!live)
	            return false;
	        boolean relayout = false;
	        String normalized;
	        // Newlines become paragraph marks '\r', and any mark in the text forces the full
	        // relayout path.
	        boolean hasNewline = (normalized = text.replace('\n', '\r')).indexOf('\r') != -1;
	        boolean hadSelection = !selection.isEmpty();
	        boolean atDocumentStart = false;
	        if(hadSelection)
	        {
	            // a selection from the very start keeps its last character, which is removed after inserting
	            if(selection.start.getAbsoluteOffset() == 0)
	            {
	                // For a selection from 0 to 5, the end moves to 4 and characters 0 to 3 are
	                // deleted. The text then goes in at 0, and the old character 4, now right
	                // after it, is removed below.
	                selection.end.move(-1);
	                atDocumentStart = true;
	            }
	            document.deleteRange(selection);
	            selection.setEnd(selection.start);
	            cursor.copyFrom(selection.start);
	            // Deleting a selection forces the full relayout path.
	            relayout = true;
	        }
	        Cursor caret;
	        Timeline table;
	        // A newline typed at the very start of a table's first cell moves the caret to level
	        // table.depth() - 1 before inserting.
	        if(hasNewline && !hadSelection && (table = (caret = cursor).getMarkerAt(Integer.MAX_VALUE)) != null)
	        {
	            ParagraphNode span = caret.findSpan();
	            if(span.parent instanceof TableCell3)
	            {
	                TableCell3 cell;
	                if((cell = (TableCell3)span.parent) == table.childAt(0).childAt(0))
	                {
	                    Cursor cellStart = cell.newCursor(0, false);
	                    if(caret.distanceTo(cellStart) == 0)
	                        caret.setLevel(table.depth() - 1);
	                }
	            }
	        }
	        // The insertion point before the insert. It is kept for the typing style, the page
	        // lookup and position shifting, since inserting moves the cursor.
	        Cursor oldPosition = cursor.copy();
	        TextColumn oldPage = findPageAt(oldPosition, true);
	        try
	        {
	            document.insertText(cursor, new TextBuffer3(normalized));
	        }
	        catch(Exception e)
	        {
	            Log.e("DocumentInfo", "Engine exception - InsertText", e);
	            O2Log.caughtException(e);
	            // A failing insert returns false after any selection has already been deleted.
	            return false;
	        }
	        if(atDocumentStart)
	        {
	            Cursor next;
	            (next = cursor.copy()).move(1);
	            document.deleteRange(cursor, next);
	        }
	        // Collapses the selection onto the caret after the inserted text.
	        syncSelection();
	        if(normalized.length() > 0 && normalized.charAt(normalized.length() - 1) == '\r')
	        {
	            keepPosition = true;
	            pendingNewline = false;
	        }
	        TextColumn page;
	        if((page = findPageAt(oldPosition, pendingNewline)) == null)
	            return false;
	        boolean result = false;
	        if(GraphicsUtils.isNotNull(defaultStyle))
	        {
	            // The typing style covers exactly the inserted span, from the old position to the
	            // new caret. The first insert after a style change forces relayout.
	            document.applyAttributes(oldPosition, cursor, defaultStyle);
	            if(styleChanged)
	            {
	                styleChanged = false;
	                relayout = true;
	            }
	        }
	        // Without a forced relayout or a newline, tryIncrementalLayout is consulted. When it
	        // returns false, stored positions on this page and later pages shift by the inserted
	        // length. Otherwise pages are recycled from the first page when the caret is in a
	        // table, else from the edited page, and the edited page is laid out again.
	        if(!relayout && !hasNewline && !RefCountedObject.tryIncrementalLayout(oldPosition, page, normalized.length(), this))
	        {
	            shiftPositions(oldPosition, normalized.length());
	            if(tracking)
	            {
	                SelectionRange2 run;
	                if(GraphicsUtils.isNotNull(run = page.findRun(oldPosition, keepPosition)))
	                    shiftRuns(run.getEnd(), normalized.length());
	            }
	        } else
	        {
	            if(cursor.getMarkerAt(Integer.MAX_VALUE) != null)
	                relayoutFrom((TextColumn)pages.get(0));
	            else
	                relayoutFrom(page);
	            RefCountedObject.layoutPage(page.index, this);
	            result = true;
	        }
	        // When the caret crosses to another page, keepPosition and pendingNewline are reset.
	        if(findPageAt(cursor, true) != oldPage)
	        {
	            keepPosition = true;
	            pendingNewline = false;
	        }
	        return result;
	    }

	    public final void deleteContent(TextRange range, boolean select)
	    {
	        int text;
	        Cursor start = range.start;
	        text = Math.max(0, start.getAbsoluteOffset());
	        try
	        {
	            // Errors from the delete are logged, and relayout and collapse still follow.
	            document.deleteRange(range);
	        }
	        catch(Exception e)
	        {
	            Log.e("DocumentInfo", "Engine exception - DeleteContent", e);
	            O2Log.caughtException(e);
	        }
	        // Pages are recycled from the page holding the range start; the selection then
	        // collapses to that start.
	        TextColumn section = findPageAt(range.start, false);
	        relayoutFrom(section);
	        selection.copyFrom(range);
	        collapseToStart();
	    }

	    private boolean isAtParagraphStart(Cursor cursor)
	    {
	        // Returns false while not live. At a paragraph start it is true unless the previous
	        // sibling is a Timeline, or the paragraph is its parent's first child and the previous
	        // position lies in the same container. Elsewhere it is true unless the previous
	        // position has a marker at level 0. deleteBackward removes the previous character only
	        // when this returns true.
	        boolean result = true;
	        if(live)
	        {
	            Cursor previous = cursor.moveWithMode(-1, TriState._invalid_bool);
	            if(cursor.atSpanStart())
	            {
	                ParagraphNode span = cursor.findSpan();
	                int index;
	                if((index = span.parent.indexOfChild(span)) > 0)
	                {
	                    DocNode prev;
	                    if((prev = span.parent.childAt(index - 1)) instanceof Timeline)
	                        result = false;
	                } else
	                if(previous.getContainer() == cursor.getContainer())
	                    result = false;
	            } else
	            if(GraphicsUtils.isNotNull(previous.getMarkerAt(0)))
	                result = false;
	        } else
	        {
	            result = false;
	        }
	        return result;
	    }

	    public final void syncSelection()
	    {
	        selection.start.copyFrom(cursor);
	        selection.end.copyFrom(cursor);
	    }

	    public final boolean deleteBackward()
	    {
	        int cursorPos;
	        int index;
	        TextColumn oldPage;
	        Cursor oldPosition;
	        boolean applied;
	        boolean ended;
	        Cursor previous;
	        boolean merged;
	        boolean highlightChanged;
	        boolean newPage;
	        boolean hasShifted;
	        boolean hasEnd;
	        // With a selection, the deleted text starts at the selection start. Without one, it is
	        // the character before the caret, with the index clamped to 0 for a caret at offset 0.
	        if(!selection.isEmpty())
	        {
	            cursorPos = selection.start.getAbsoluteOffset();
	            applied = true;
	        } else
	        {
	            cursorPos = cursor.getAbsoluteOffset() - 1;
	            applied = false;
	        }
	        index = Math.max(0, cursorPos);
	        ended = false;
	        oldPosition = cursor.copy();
	        oldPage = findPageAt(oldPosition, false);
	        // True when the removed character is a paragraph mark, so the deletion joins
	        // paragraphs.
	        merged = document.getCharAt(index) == '\r';
	        Cursor pageStart = oldPage != null ? oldPage.getStartPosition(this) : null;
	        // True when the deleted position is the first on its page. The distance from the page
	        // start to the old caret is then 0 with a selection, or 1 for a single character.
	        highlightChanged = pageStart != null && pageStart.distanceTo(oldPosition) == (applied ? 0 : 1);
	        previous = cursor.copy();
	        previous.move(-1);
	        keepPosition = merged;
	        pendingNewline = true;
	        // A selection is deleted and the caret moved to its start. Without a selection, the
	        // previous character goes only when isAtParagraphStart allows and the caret is past
	        // offset 0.
	        if(applied)
	        {
	            ended = true;
	            document.deleteRange(selection);
	            selection.setEnd(selection.start);
	            cursor.copyFrom(selection.start);
	        } else
	        {
	            int re = cursor.getAbsoluteOffset();
	            if(isAtParagraphStart(cursor) && re > 0)
	            {
	                TextRange deleted = document.createRange(re - 1, re);
	                // The mark that closes the section before is its break: the sections join.
	                if(deleted.start.atContainerEnd())
	                    document.toggleMark(deleted.start);
	                else
	                    document.deleteRange(deleted);
	                cursor.copyFrom(deleted.start);
	                ended = true;
	            }
	        }
	        previous = cursor.copy();
	        previous.move(-1);
	        // Recomputed after the deletion, at the caret's new position, to decide keepPosition
	        // below.
	        cursorPos = applied ? selection.start.getAbsoluteOffset() : cursor.getAbsoluteOffset() - 1;
	        int newIndex = Math.max(0, cursorPos);
	        boolean atBreak = document.getCharAt(newIndex) == '\r';
	        boolean lastChild = cursor.getNode().isLastChild();
	        Timeline currentTable = cursor.getMarkerAt(Integer.MAX_VALUE);
	        Timeline previousTable = previous.getMarkerAt(Integer.MAX_VALUE);
	        // True when both positions lie in Timelines and the current one has the lower depth.
	        hasShifted = currentTable != null && previousTable != null ? currentTable.depth() < previousTable.depth() : false;
	        // keepPosition is set after a mark is removed or reached, at a page start, at a last
	        // child, or when the table depth at the cursor is lower than the one before it.
	        hasEnd = merged || atBreak || highlightChanged || lastChild || hasShifted;
	        keepPosition = hasEnd;
	        // Starts true only when a selection was deleted; the full relayout branch below also
	        // sets it.
	        newPage = ended && applied;
	        if(ended)
	        {
	            syncSelection();
	            TextColumn currentPage = findPageAt(cursor, false);
	            if(currentPage == null)
	                return newPage;
	            boolean pageChanged = oldPage == null || currentPage.index != oldPage.index;
	            boolean columnChanged = currentPage.hasFloatAt(index);
	            // The fast path applies only to one non-mark character on the same page, with no
	            // float at that index, and only when tryIncrementalLayout returns false. Positions
	            // then shift by -1.
	            if(!applied && !merged && !pageChanged && !columnChanged && !RefCountedObject.tryIncrementalLayout(oldPosition, currentPage, -1, this))
	            {
	                pendingNewline = !highlightChanged;
	                shiftPositions(oldPosition, -1);
	                if(tracking)
	                {
	                    SelectionRange2 backward = currentPage.findRun(oldPosition, keepPosition);
	                    if(backward != null)
	                        shiftRuns(backward.getEnd(), -1);
	                }
	            } else
	            {
	                // Otherwise pages are recycled from the first page when the caret is in a
	                // table, else from the current page, and that page is laid out again.
	                Timeline crn = cursor.getMarkerAt(Integer.MAX_VALUE);
	                if(crn != null)
	                    relayoutFrom((TextColumn)pages.get(0));
	                else
	                    relayoutFrom(currentPage);
	                RefCountedObject.layoutPage(currentPage.index, this);
	                newPage = true;
	            }
	            // A deletion at the page start clears pendingNewline on both paths.
	            if(highlightChanged)
	                pendingNewline = false;
	        }
	        return newPage;
	    }

	    private void applyRunProperties(TableCell3 cell, TableParagraphFormat format)
	    {
	        // Nothing is applied when no flag is set. Each bit of format.style.flags selects one
	        // attribute: 1 bold, 2 italic, 4 background, 8 relative size, 0x10 font name, 0x20
	        // colour, 0x40 background value. Flags 0x21 thus set bold and colour only. The style
	        // covers the whole cell, from its start to start plus cell length.
	        if(format.style.flags != 0)
	        {
	            ParagraphNode para = (ParagraphNode)cell.childAt(0);
	            TextRunRecord3 inline = (TextRunRecord3)para.childAt(0);
	            if(GraphicsUtils.isNull(inline))
	                para.removeChildAt(0);
	            CharacterStyle tableStyle = new CharacterStyle(null);
	            if((format.style.flags & 1) > 0)
	                tableStyle.setBold(format.style.alignment);
	            if((format.style.flags & 2) > 0)
	                tableStyle.setItalic(format.style.borders);
	            if((format.style.flags & 4) > 0)
	                tableStyle.setBackground(format.style.tabs);
	            if((format.style.flags & 8) > 0)
	                tableStyle.setRelativeSize(format.style.level);
	            if((format.style.flags & 0x10) > 0)
	            {
	                TextBuffer3 name = new TextBuffer3(format.style.text);
	                tableStyle.setFontRef(name);
	            }
	            if((format.style.flags & 0x20) > 0)
	                tableStyle.setColor(format.style.spacing);
	            if((format.style.flags & 0x40) > 0)
	                tableStyle.setBackgroundValue(format.style.lineSpacing);
	            Cursor start = cell.newCursor(0, false);
	            Cursor end = start.moveWithMode(cell.length(), TriState._invalid_bool);
	            document.applyAttributes(start, end, tableStyle);
	        }
	    }

	    private void applyCellStyle(TableRow3 row, TableStyle4 lookup, boolean isFirstRow, boolean isLastRow)
	    {
	        int i = 0;
	        for(int count = row.childCount(); i < count; i++)
	        {
	            TableCell3 cell = (TableCell3)row.childAt(i);
	            // Header rows use tableBorder and footer rows use cellBorder, and neither gets the
	            // first-column style. In body rows the first firstColumnCount cells get
	            // firstColumnStyle: with a count of 1 only cell 0, with 0 none. Every body cell
	            // then gets innerBorder.
	            if(isFirstRow || isLastRow)
	            {
	                if(isFirstRow)
	                    applyRunProperties(cell, lookup.tableBorder);
	                else
	                    applyRunProperties(cell, lookup.cellBorder);
	                continue;
	            }
	            if(i <= lookup.firstColumnCount - 1)
	                cell.applyCellStyle(lookup.firstColumnStyle, true);
	            applyRunProperties(cell, lookup.innerBorder);
	        }

	    }

	    public final void applySectionStyle(Timeline table, TableStyle4 lookup)
	    {
	        // The table-level style is applied before the rows are styled one by one.
	        table.applyStyle(lookup);
	        int rowCount;
	        int row = 0;
	        for(rowCount = table.childCount(); row < rowCount; row++)
	        {
	            TableRow3 tableRow;
	            boolean isFirstRow = false;
	            boolean isLastRow = false;
	            tableRow = (TableRow3)table.childAt(row);
	            // The first headerRows rows are headers and the last footerRows rows are footers.
	            // Headers are tested first, so a row counted in both is a header. With bandedRows,
	            // body rows alternate from the first body row: with one header row, row 1 gets
	            // bodyStyle, row 2 lastRowStyle, row 3 bodyStyle.
	            if(row <= lookup.headerRows - 1)
	            {
	                tableRow.setBackgroundShading(lookup.firstRowStyle);
	                isFirstRow = true;
	            } else
	            if(row >= rowCount - lookup.footerRows)
	            {
	                tableRow.setBackgroundShading(lookup.lastColumnStyle);
	                isLastRow = true;
	            } else
	            {
	                boolean stripedRow = false;
	                if(lookup.bandedRows && (row - lookup.headerRows) % 2 == 1)
	                    stripedRow = true;
	                tableRow.setBackgroundShading(stripedRow ? lookup.lastRowStyle : lookup.bodyStyle);
	            }
	            applyCellStyle(tableRow, lookup, isFirstRow, isLastRow);
	        }

	    }

	    public final TextColumn findPageOf(ShapeNode3 shapeInfo)
	    {
	        TextColumn found = null;
	        int i = 0;
	        // Checks each placed frame on every page. The break leaves only the inner loop, so if
	        // several pages hold the shape the last one is returned. Returns null when no page
	        // holds it.
	        for(int count = pages.size(); i < count; i++)
	        {
	            TextColumn page = (TextColumn)pages.get(i);
	            int j = 0;
	            for(int shapeCount = page.shapes.size(); j < shapeCount; j++)
	            {
	                FramePlacer shape = (FramePlacer)page.shapes.get(j);
	                if(shape.frame != null && shape.frame.getContent() == shapeInfo)
	                {
	                    found = page;
	                    break;
	                }
	            }

	        }

	        return found;
	    }

	    public final boolean isEmpty()
	    {
	        // True only when the editor or its document is missing. An existing document without
	        // text still counts as not empty.
	        boolean isEmpty = true;
	        if(document != null && document.document != null)
	            isEmpty = false;
	        return isEmpty;
	    }

	    public final boolean isFirstPageOfSection(TextColumn section)
	    {
	        // Page 0 always counts as first. Any other page is first when its frame differs, by
	        // identity, from the previous page's frame.
	        boolean hasDifferentFrame = true;
	        TextColumn prevPage = null;
	        if(section.index > 0)
	            prevPage = (TextColumn)pages.get(pages.indexOf(section) - 1);
	        if(prevPage != null)
	            hasDifferentFrame = prevPage.frame != section.frame;
	        return hasDifferentFrame;
	    }
	}
