package com.valroro.wordprocessor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.sheet.Bits;
import app.sheet.BoolFlag;
import app.sheet.CellRangeEdit;
import app.sheet.ChartRecord;
import app.sheet.CharacterStyle;
import app.sheet.Cursor;
import app.sheet.DocumentEditor;
import app.sheet.DocumentFrameCallback;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.FloatPair;
import app.sheet.GraphicsUtils;
import app.sheet.Hyperlink2;
import app.sheet.KeyboardHost;
import app.sheet.ListStyle;
import app.sheet.PageRegion;
import app.sheet.PageViewHost;
import app.sheet.ParagraphNode;
import app.sheet.ParagraphProperties4;
import app.sheet.ParagraphSpacing;
import app.sheet.RefCountedObject;
import app.sheet.ScrollDelayTimer;
import app.sheet.SelectionHandles;
import app.sheet.ShapeNode3;
import app.sheet.SectionBreakType;
import app.sheet.TabLeaderType;
import app.sheet.TabStopType;
import app.sheet.TabStops2;
import app.sheet.TableHeaderEvent;
import app.sheet.TableLayout2;
import app.sheet.TextAlignment2;
import app.sheet.TextBuffer3;
import app.sheet.TextColumn;
import app.sheet.TextRange;
import app.sheet.TrackChangeEntry;
import app.sheet.TriState;
import o2.PageLayoutEngine;

/**
 * The word processor's scrolling view. A single wrapper child holds one CoreTextPageView per laid
 * out page, at the left edge and stacked top to bottom with a gap above, between and below the
 * pages. Positions inside the document are in text units (points); the zoom of the layout engine
 * gives the pixels per text unit.
 */
public class CoreTextScrollView extends FullScrollView
{
    /**
     * Gap in pixels above the first page, between pages and below the last one.
     */
    private static final int PAGE_GAP = 16;

    /**
     * True while a print job draws pages, so that pages leave out screen-only marks.
     */
    private static boolean printing = false;

    /**
     * Lowest zoom, as a factor of the fitting zoom, while the comments pane is shown.
     */
    private static final float REVISION_MIN_ZOOM = 0.5f;

    public PageLayoutEngine document;

    public PageViewHost layoutListener;

    public DocumentFrameCallback frameCallback;

    /**
     * The part of the screen that shows the document, in pixels.
     */
    public RectF visibleRect;

    protected FloatPair scrollBounds;

    protected TextColumn pageLayout;

    /**
     * The single child of the scroll view; it holds the page views.
     */
    protected final FrameLayout wrapper;

    public CoreTextPageView[] pageViews = new CoreTextPageView[0];

    public boolean menuVisible;

    public BaseOfficeDocumentFrameView activeFrame;

    public TrackChangeEntry activeTrackChange;

    /**
     * The selected inline object, or null.
     */
    public PageRegion regionSelection;

    /**
     * Hides the floating menu when it runs out; null while the menu is not shown.
     */
    private ScrollDelayTimer hideTimer;

    /**
     * Points of the print canvas per text unit of the page being printed.
     */
    private float printScale = 1.0f;

    /**
     * Gives the input method manager of the screen, or null until a host is set.
     */
    private KeyboardHost keyboardHost;

    private SelectionHandles selectionHandles;

    /**
     * Finds the taps and double taps among the touches that reach the view; made at the first
     * touch.
     */
    private GestureDetector tapDetector;

    /**
     * The keyboard's way into the text last handed out; a tap ends the word it composes.
     */
    private InputConnection inputConnection;

    /**
     * The end of the selection whose handle is dragged: 1 its start, 2 its end, 0 none.
     */
    private int draggedHandle;

    /**
     * The page at the top of the screen when a resize began, and how far its top was scrolled
     * past; Integer.MAX_VALUE when none.
     */
    private int resizeAnchorPage = Integer.MAX_VALUE;

    private double resizeAnchorOffset;

    /**
     * Indices of the page items that are not drawn.
     */
    public List<Integer> hiddenIds;

    public TableLayout2 hoveredTable;

    public TableLayout2 selectedTable;

    public boolean isDraggingBlock;

    public boolean isBlockSelection;

    public boolean isSearchMode;

    /**
     * The match of the search that is shown, or null; drawn underlined while nothing is selected.
     */
    private TextRange findRange;

    public boolean isCaretMode;

    public boolean showsChangeBars;

    public boolean showsCommentsPane;

    public boolean revisionsShown;

    public boolean focused;

    public float maxZoom = Float.MAX_VALUE;

    public float minZoom = 0.0f;

    public float wrapZoom = 1.0f;

    private boolean showsMarks;

    private int currentPage;

    public CoreTextScrollView(Context context)
    {
        super(context);
        wrapper = new FrameLayout(context);
        addView(wrapper);
    }

    public CoreTextScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        wrapper = new FrameLayout(context);
        addView(wrapper);
    }

    /**
     * Starts showing doc: a new layout engine at the current zoom, and no page views until they
     * are asked for.
     */
    public void setDocument(DocumentEditor doc)
    {
        float zoom = document != null ? document.zoom : 1.0f;
        removePageViews();
        document = new PageLayoutEngine(doc, zoom, layoutListener);
        document.zoom = zoom;
        currentPage = 0;
    }

    private void removePageViews()
    {
        ViewGroup container = getPageContainer();
        for (CoreTextPageView pageView : pageViews)
        {
            container.removeView(pageView);
        }
        pageViews = new CoreTextPageView[0];
    }

    public static boolean isPrinting()
    {
        return printing;
    }

    public final void beginPrint()
    {
        printing = true;
    }

    public final void endPrint()
    {
        printing = false;
        refreshPages();
    }

    /**
     * Whether the text may be changed: the layout engine allows it and the screen is not in view
     * mode (the screen's isEmpty answers whether editing is allowed).
     */
    public final boolean canEdit()
    {
        return document != null && document.canEdit() && (stateListener == null || stateListener.isEmpty());
    }

    public final float getZoom()
    {
        return document.zoom;
    }

    /**
     * Sets the pixels per text unit and lays the pages out again at the new size, each page with
     * its view.
     */
    public final void setZoom(float zoom)
    {
        document.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        updatePages();
        refreshPages();
    }

    public final double toPixels(double textUnits)
    {
        return textUnits * getZoom();
    }

    public final float toPixelsF(float textUnits)
    {
        return textUnits * getZoom();
    }

    /**
     * A length in pixels as text units.
     */
    public final double toDocumentWidth(double pixels)
    {
        return pixels / getZoom();
    }

    /**
     * A point in a page's text units, as pixels from that page's top left corner.
     */
    public final PIXEL_POINT textToPixel(TEXT_POINT point)
    {
        return PIXEL_POINT.create(toPixelsF(point.x), toPixelsF(point.y));
    }

    public final boolean showsFormattingMarks()
    {
        return showsMarks;
    }

    /**
     * Whether the list labels of empty paragraphs in shape text are shown (faded): while the text
     * holds the typing focus.
     */
    public final boolean showsPlaceholders()
    {
        return focused;
    }

    public final void setShowParagraphMarks(boolean show)
    {
        showsMarks = show;
        refreshPages();
    }

    /**
     * Shows or hides the change bars and the comments pane of tracked revisions. The pane stands
     * past the page's right edge, so the pages are not clipped while it shows.
     */
    public final void setShowRevisions(boolean show)
    {
        revisionsShown = show;
        showsChangeBars = show;
        showsCommentsPane = show;
        wrapper.setClipChildren(!show);
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.setCommentsPaneVisible(show);
        }
        refreshPages();
    }

    protected boolean supportsLayers()
    {
        return true;
    }

    /**
     * The number of pages the layout engine has laid out so far.
     */
    protected int getVisiblePageCount()
    {
        return document.pages.size();
    }

    public final int getPageCount()
    {
        return getVisiblePageCount();
    }

    ViewGroup getPageContainer()
    {
        return wrapper;
    }

    protected void addPageView(CoreTextPageView pageView)
    {
        getPageContainer().addView(pageView);
    }

    /**
     * Places pageView at its page's offset, sized to the page at the current zoom.
     */
    void layoutPage(CoreTextPageView pageView)
    {
        if (pageView.page != null)
        {
            int width = (int)Math.ceil(toPixelsF(pageView.page.getWidth()));
            int height = (int)Math.ceil(toPixelsF(pageView.page.getHeight()));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.topMargin = (int)pageOffset(pageView.page.index);
            pageView.setLayoutParams(params);
            pageView.setScale2(getZoom());
        }
    }

    /**
     * Gap in pixels above the first page.
     */
    protected int topGap()
    {
        return PAGE_GAP;
    }

    /**
     * Top of page index in pixels from the top of the content.
     */
    public final double pageOffset(int index)
    {
        double offset = topGap();
        for (int i = 0; i < index; i++)
        {
            offset += toPixels(document.getPage(i, false).getHeight()) + PAGE_GAP;
        }
        return offset;
    }

    /**
     * The index of the page that covers offset (pixels from the top of the content), or
     * Integer.MAX_VALUE when offset falls in a gap or outside the pages.
     */
    public final int getPageAt(double offset)
    {
        double top = topGap();
        int count = getVisiblePageCount();
        for (int i = 0; i < count; i++)
        {
            double bottom = top + toPixels(document.getPage(i, false).getHeight());
            if (offset >= top && offset < bottom)
            {
                return i;
            }
            top = bottom + PAGE_GAP;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The view of page index, created and laid out when there is none yet; the page becomes the
     * focused one and is scrolled into view.
     */
    protected CoreTextPageView focusAndScrollNext(int index)
    {
        CoreTextPageView pageView = ensurePageView(index);
        currentPage = index;
        scrollToY((int)pageOffset(index) - PAGE_GAP);
        return pageView;
    }

    private CoreTextPageView ensurePageView(int index)
    {
        TextColumn column = document.getPage(index, false);
        CoreTextPageView pageView = pageViewFor(column);
        if (pageView == null)
        {
            pageView = new CoreTextPageView(getContext(), this);
            // Its frames take the screen as their controller for the Go To item of their menu.
            pageView.controller = stateListener;
            pageView.setPage(column);
            CoreTextPageView[] views = new CoreTextPageView[pageViews.length + 1];
            System.arraycopy(pageViews, 0, views, 0, pageViews.length);
            views[pageViews.length] = pageView;
            pageViews = views;
            addPageView(pageView);
            layoutPage(pageView);
            pageView.syncFrameViews();
        }
        return pageView;
    }

    /**
     * Brings the page views in line with the pages of the layout engine: one view for each page,
     * placed at its offset, and none for a page that is gone.
     */
    public final void updatePages()
    {
        int count = getVisiblePageCount();
        ArrayList<CoreTextPageView> kept = new ArrayList<CoreTextPageView>();
        for (CoreTextPageView pageView : pageViews)
        {
            if (pageView.page != null && pageView.page.index < count && document.pages.get(pageView.page.index) == pageView.page)
            {
                kept.add(pageView);
            }
            else
            {
                getPageContainer().removeView(pageView);
            }
        }
        pageViews = kept.toArray(new CoreTextPageView[kept.size()]);
        for (int i = 0; i < count; i++)
        {
            layoutPage(ensurePageView(i));
        }
        layoutContent();
    }

    public final CoreTextPageView pageViewFor(TextColumn column)
    {
        for (CoreTextPageView pageView : pageViews)
        {
            if (pageView.page == column)
            {
                return pageView;
            }
        }
        return null;
    }

    public final CoreTextPageView getFocusedPage()
    {
        for (CoreTextPageView pageView : pageViews)
        {
            if (pageView.page != null && pageView.page.index == currentPage)
            {
                return pageView;
            }
        }
        return null;
    }

    public final void setCurrentPage(int index)
    {
        currentPage = index;
    }

    /**
     * Scrolls page index to the top of the view.
     */
    public final void setPageOffset(int index)
    {
        scrollToY((int)pageOffset(index) - PAGE_GAP);
    }

    /**
     * A page's content changed: it becomes the focused page and is drawn again.
     */
    public final void onPageChanged(CoreTextPageView pageView)
    {
        if (pageView.page != null)
        {
            currentPage = pageView.page.index;
        }
        pageView.invalidate();
    }

    public final void refreshPages()
    {
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.invalidate();
        }
    }

    public final void refreshView()
    {
        refreshPages();
        invalidate();
    }

    public final void invalidateFrames()
    {
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.invalidateChildren();
        }
    }

    public final void syncFloatingItems()
    {
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.syncFrameViews();
        }
    }

    public final void relayout()
    {
        relayout(false);
    }

    /**
     * Gives every page view its page from the layout engine again, brings the page views in line
     * with the pages and draws them; withFrames also brings the floating frames of the pages up
     * to date.
     */
    public final void relayout(boolean withFrames)
    {
        for (CoreTextPageView pageView : pageViews)
        {
            TextColumn column;
            if (pageView.page != null && (column = document.getPage(pageView.page.index, true)) != null)
            {
                pageView.setPage(column);
            }
        }
        updatePages();
        if (withFrames)
        {
            syncFloatingItems();
        }
        refreshPages();
    }

    /**
     * Width of the widest page in pixels, and while the comments pane is shown of the page and the
     * pane beside it, which reaches 0.17647052 of the page's width past its right edge
     * (CoreTextPageView.getCommentsPaneRect).
     */
    public float getContentWidth()
    {
        float width = 0.0f;
        int count = getVisiblePageCount();
        for (int i = 0; i < count; i++)
        {
            width = Math.max(width, toPixelsF(document.getPage(i, false).getWidth()));
        }
        return showsCommentsPane ? width * 1.17647052f : width;
    }

    public double getContentHeight()
    {
        return pageOffset(getVisiblePageCount());
    }

    public void layoutContent()
    {
        scrollBounds = FloatPair.of(getContentWidth(), (float)getContentHeight());
        wrapper.setMinimumWidth((int)scrollBounds.x);
        wrapper.setMinimumHeight((int)scrollBounds.y);
        requestLayout();
    }

    public boolean canScrollHorizontally()
    {
        return getContentWidth() > getWidth();
    }

    public final boolean hasTextSelection()
    {
        return document != null && document.selection != null && !document.selection.isEmpty();
    }

    /**
     * The text a format change applies to: the selection, after selecting all of the text when
     * whole is given (a shape's text takes its formatting as a whole).
     */
    private TextRange targetRange(Boolean whole)
    {
        if (whole != null)
        {
            DocumentEditor editor = document.document;
            document.collapseSelection(editor.createRange(0, editor.document.length()));
        }
        return document.selection;
    }

    public final boolean isSelectionActive()
    {
        return hasTextSelection();
    }

    /**
     * After a change to all of the text, which selects it, a selection that was not active
     * before is collapsed again.
     */
    public final void restoreSelection(boolean wasActive)
    {
        if (!wasActive)
        {
            document.collapseToStart();
            refreshPages();
        }
    }

    /**
     * A format of the text changed: the pages are laid out again and drawn.
     */
    final void formatChanged()
    {
        document.updateSections();
        relayout();
    }

    /**
     * Applies the character attributes of style to the target text. An empty selection, or a
     * shape's text that holds no character but its paragraph mark, takes them as the style of
     * the next typed text.
     */
    private void applyCharacterStyle(CharacterStyle style, Boolean whole)
    {
        TextRange range = targetRange(whole);
        if (range.isEmpty() || whole != null && document.document.document.length() == 1)
        {
            document.applyStyle(style);
        }
        else
        {
            document.document.applyAttributes(range, style);
            formatChanged();
        }
    }

    public final void setBold(boolean bold, Boolean whole)
    {
        CharacterStyle style = new CharacterStyle();
        style.setBold(bold);
        applyCharacterStyle(style, whole);
    }

    public final void setItalic(boolean italic, Boolean whole)
    {
        CharacterStyle style = new CharacterStyle();
        style.setItalic(italic);
        applyCharacterStyle(style, whole);
    }

    public final void setUnderline(boolean underline, Boolean whole)
    {
        CharacterStyle style = new CharacterStyle();
        style.setUnderlineFlag(underline);
        applyCharacterStyle(style, whole);
    }

    public final void setFontName(String name, Boolean whole)
    {
        CharacterStyle style = new CharacterStyle();
        style.setFontRef(new TextBuffer3(name));
        applyCharacterStyle(style, whole);
    }

    /**
     * size is in points.
     */
    public final void setFontSize(float size, Boolean whole)
    {
        CharacterStyle style = new CharacterStyle();
        style.setRelativeSize(size);
        applyCharacterStyle(style, whole);
    }

    /**
     * color is an Android ARGB color; the palette's "no colour" (0x00FFFFFF) gives the text the
     * automatic colour, opaque black.
     */
    public final void setTextColor(int color, Boolean whole)
    {
        CharacterStyle style = new CharacterStyle();
        style.setColorInt(Bits.encodeValue(color == 0x00ffffff ? 0xff000000 : color));
        applyCharacterStyle(style, whole);
    }

    public final void setHighlightColor(int color, Boolean whole)
    {
        CharacterStyle style = new CharacterStyle();
        style.setBackground(color);
        applyCharacterStyle(style, whole);
    }

    private void applyAlignment(TextAlignment2 alignment, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        props.setAlignment(alignment);
        document.document.applyStyle(targetRange(whole), props);
        formatChanged();
    }

    public final void alignLeft(Boolean whole)
    {
        applyAlignment(TextAlignment2._ta_left, whole);
    }

    public final void alignCenter(Boolean whole)
    {
        applyAlignment(TextAlignment2._ta_center, whole);
    }

    public final void alignRight(Boolean whole)
    {
        applyAlignment(TextAlignment2._ta_right, whole);
    }

    public final void justify(Boolean whole)
    {
        applyAlignment(TextAlignment2._ta_justified, whole);
    }

    /**
     * Sets the writing direction of each paragraph of the target text: right to left or left to
     * right.
     */
    public final void setRightToLeft(boolean rightToLeft, Boolean whole)
    {
        TextRange range = targetRange(whole);
        ParagraphNode last = range.end.findSpan();
        for (ParagraphNode paragraph = range.start.findSpan(); paragraph != null;
             paragraph = paragraph == last ? null : paragraph.getNextParagraph())
        {
            paragraph.setVisible(rightToLeft);
        }
        formatChanged();
    }

    /**
     * Whether the paragraph that holds the caret is written right to left.
     */
    public final boolean isRightToLeft()
    {
        return document.cursor.findSpan().isVisible();
    }

    /**
     * Indents the paragraphs of the target text one step (half an inch).
     */
    public final void increaseIndent(Boolean whole)
    {
        document.document.indentRange(targetRange(whole), 0.5);
        formatChanged();
    }

    public final void decreaseIndent(Boolean whole)
    {
        document.document.outdentRange(targetRange(whole), 0.5);
        formatChanged();
    }

    /**
     * The space above the paragraphs, in points; the paragraph spacing keeps it, in inches, as its
     * line spacing (its space before and after are the left and right indents).
     */
    public final void setSpaceBefore(float points, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        props.ensureSpacing().setLineSpacing(points / 72.0, false);
        document.document.applyStyle(targetRange(whole), props);
        formatChanged();
    }

    /**
     * The space below the paragraphs, in points; the paragraph spacing keeps it, in inches, as its
     * indent.
     */
    public final void setSpaceAfter(float space, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        props.ensureSpacing().setIndent(space / 72.0, false);
        document.document.applyStyle(targetRange(whole), props);
        formatChanged();
    }

    /**
     * Line spacing as a multiple of the single line height.
     */
    public final void setLineSpacingMultiple(float multiple, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        props.ensureLineSpacing().setSpacing(multiple, 0.0);
        document.document.applyStyle(targetRange(whole), props);
        formatChanged();
    }

    /**
     * Line spacing as an exact height in points.
     */
    public final void setLineSpacingPoints(float points, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        props.ensureLineSpacing().setSpacingRule(points, true);
        document.document.applyStyle(targetRange(whole), props);
        formatChanged();
    }

    /**
     * The space above the paragraph in points, or fallback when the properties have no spacing.
     */
    public static float getSpaceBefore(ParagraphProperties4 props, float fallback)
    {
        ParagraphSpacing spacing = props.getSpacing();
        return spacing != null ? (float) (spacing.getLineSpacing() * 72.0) : fallback;
    }

    /**
     * The space below the paragraph in points, or fallback when the properties have no spacing.
     */
    public static float getSpaceAfter(ParagraphProperties4 props, float fallback)
    {
        ParagraphSpacing spacing = props.getSpacing();
        return spacing != null ? (float) (spacing.getIndent() * 72.0) : fallback;
    }

    /**
     * The number of text columns of the section that holds the caret.
     */
    public final int getTableIndex()
    {
        return document.cursor.getContainer().count;
    }

    /**
     * Gives the sections of the selection count text columns (one to twelve).
     */
    public final void setTableIndex(int count)
    {
        if (canEdit())
        {
            document.document.addStructure(document.selection.start, document.selection.end, count);
            formatChanged();
        }
    }

    /**
     * Types text at the caret, over the selection, and draws or lays out the pages again. The
     * selection's removal and the typing are one step to undo.
     */
    public final void insertText(String text)
    {
        if (!canEdit())
        {
            return;
        }
        document.document.lineStyle.beginBatch();
        boolean relaidOut = document.insertText(text);
        document.document.lineStyle.endBatch(null);
        if (relaidOut)
        {
            textDidChange();
        }
        else
        {
            refreshPages();
        }
        editDone();
    }

    /**
     * Ends a paragraph at the caret; with autoScroll the caret is then scrolled into view.
     */
    public void insertParagraphBreak(Boolean autoScroll)
    {
        insertText("\r");
        scrollAfterEdit(autoScroll);
    }

    /**
     * Breaks the line at the caret within its paragraph (a line separator); with autoScroll the
     * caret is then scrolled into view.
     */
    public void insertLineBreak(Boolean autoScroll)
    {
        insertText("\u2028");
        scrollAfterEdit(autoScroll);
    }

    /**
     * The text was edited: the pages and their floating frames are laid out again.
     */
    protected void textDidChange()
    {
        relayout(true);
    }

    /**
     * Deletes the selection, or the character before the caret.
     */
    public void deleteBackward(Boolean autoScroll)
    {
        if (!canEdit())
        {
            return;
        }
        if (document.deleteBackward())
        {
            textDidChange();
        }
        else
        {
            refreshPages();
        }
        editDone();
        scrollAfterEdit(autoScroll);
    }

    /**
     * Deletes the selection, or the character after the caret; the last paragraph mark stays.
     */
    public void deleteForward(Boolean autoScroll)
    {
        if (!canEdit())
        {
            return;
        }
        TextRange range = document.selection;
        Cursor mark = null;
        Cursor end = null;
        if (range.isEmpty())
        {
            if (document.cursor.getAbsoluteOffset() >= document.document.document.length() - 1)
            {
                return;
            }
            end = document.cursor.copy();
            end.move(1);
            range = new TextRange(document.cursor, end);
            // A section's end (here, or right after the last paragraph's mark) is its break: the
            // sections join, as Backspace after the break joins them.
            mark = range.start.atContainerEnd() ? range.start : end.atContainerEnd() && end.findSpan() == null ? end : null;
        }
        if (mark != null)
        {
            document.document.toggleMark(mark);
            document.updateSections();
        }
        else
        {
            document.deleteContent(range, false);
        }
        if (end != null)
        {
            end.release();
        }
        textDidChange();
        editDone();
        scrollAfterEdit(autoScroll);
    }

    private void scrollAfterEdit(Boolean autoScroll)
    {
        if (Boolean.TRUE.equals(autoScroll))
        {
            scrollToCaret(false, false, 0.0f);
        }
    }

    public final void insertTab()
    {
        insertText("\t");
    }

    public final void insertPageBreak()
    {
        if (canEdit())
        {
            document.document.unwrapBlock(document.cursor);
            document.updateSections();
            relayout();
            editDone();
        }
    }

    public final void insertColumnBreak()
    {
        if (canEdit())
        {
            document.document.wrapBlock(document.cursor);
            document.updateSections();
            relayout();
            editDone();
        }
    }

    public final void insertContinuousSectionBreak()
    {
        insertSectionBreak(SectionBreakType._sbt_continuous);
    }

    public final void insertNextPageSectionBreak()
    {
        insertSectionBreak(SectionBreakType._sbt_new_page);
    }

    private void insertSectionBreak(SectionBreakType type)
    {
        if (canEdit())
        {
            // The caret goes on past the break, to the start of the new section.
            int position = document.cursor.getAbsoluteOffset() + 1;
            document.document.setProperty(document.cursor, type);
            Cursor next = document.document.getLineAt(position);
            document.setCursor(next);
            next.release();
            document.updateSections();
            relayout();
            editDone();
        }
    }

    /**
     * Puts the selected text on the clipboard, paragraph marks as line breaks.
     */
    public final void copy()
    {
        if (hasTextSelection())
        {
            ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, document.getText(document.selection)));
        }
    }

    public final void cut()
    {
        if (hasTextSelection() && canEdit())
        {
            copy();
            document.deleteContent(document.selection, false);
            relayout(true);
            editDone();
        }
    }

    /**
     * Types the clipboard's text at the caret; its line breaks become paragraph marks.
     */
    public final void paste()
    {
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0)
        {
            CharSequence text = clip.getItemAt(0).coerceToText(getContext());
            if (text != null && text.length() > 0)
            {
                insertText(text.toString().replace("\r\n", "\r").replace('\n', '\r'));
            }
        }
    }

    /**
     * Scrolls the caret into view, bounceAmount pixels clear of the edges; animate scrolls
     * smoothly and redraw draws the caret's page again.
     */
    public void scrollToCaret(boolean animate, boolean redraw, float bounceAmount)
    {
        TextColumn column = scrollToPosition(document.cursor, animate, bounceAmount);
        if (redraw && column != null)
        {
            CoreTextPageView pageView = pageViewFor(column);
            if (pageView != null)
            {
                pageView.invalidate();
            }
        }
    }

    /**
     * Scrolls the place of cursor into view; the caret stays where it is.
     */
    public final void scrollToCursor(Cursor cursor)
    {
        scrollToPosition(cursor, false, 0.0f);
    }

    /**
     * Scrolls by as little as brings the place of cursor margin pixels clear of the edges, and
     * returns the page of that place (null when it is on no page).
     */
    private TextColumn scrollToPosition(Cursor cursor, boolean animate, float margin)
    {
        TextColumn column = document.findPageAt(cursor, false);
        if (column == null)
        {
            return null;
        }
        TEXT_POINT point = document.getPointAt(cursor, false, false);
        scrollIntoView(toPixelsF(GraphicsUtils.pointsToInches(point.x)), (float)pageOffset(column.index) + toPixelsF(GraphicsUtils.pointsToInches(point.y)), animate, margin);
        return column;
    }

    /**
     * Scrolls so that point, in pixels of the scroll content, is on the screen.
     */
    public final void scrollToShow(PIXEL_POINT point)
    {
        scrollIntoView(point.x, point.y, false, 0.0f);
    }

    /**
     * Scrolls by as little as brings (px, py), in pixels of the scroll content, margin pixels
     * clear of the edges.
     */
    private void scrollIntoView(float px, float py, boolean animate, float margin)
    {
        int x = getScrollX();
        int y = getScrollY();
        if (px - margin < x)
        {
            x = (int)(px - margin);
        }
        else if (px + margin > x + getWidth())
        {
            x = (int)(px + margin) - getWidth();
        }
        if (py - margin < y)
        {
            y = (int)(py - margin);
        }
        else if (py + margin > y + getHeight() - getPaddingBottom())
        {
            y = (int)(py + margin) - getHeight() + getPaddingBottom();
        }
        if (animate)
        {
            smoothScrollTo(Math.max(0, x), Math.max(0, y));
        }
        else
        {
            scrollTo(Math.max(0, x), Math.max(0, y));
        }
    }

    /**
     * The character style of the selection's first character, or at the caret the style that
     * typing there takes: the text's before it, with the typing style picked there over it.
     */
    public final CharacterStyle getCharacterStyle()
    {
        if (hasTextSelection())
        {
            return getSelectionCharacterStyle();
        }
        CharacterStyle style = document.getStyleAt(document.cursor);
        style.copyFrom(document.defaultStyle, false);
        return style;
    }

    /**
     * The character style of the selection's first character; without a selection, of the text
     * before the caret, which typing there takes.
     */
    public final CharacterStyle getSelectionCharacterStyle()
    {
        int start = document.selection.start.getAbsoluteOffset();
        return document.getStyleAt(hasTextSelection() ? document.document.getLineAt(start + 1) : document.selection.start);
    }

    /**
     * The paragraph properties at the caret.
     */
    public final ParagraphProperties4 getParagraphProperties()
    {
        return PageLayoutEngine.getParagraphAt(document.cursor);
    }

    /**
     * _true when the test holds for every character of the selection (for the style at the caret
     * when nothing is selected), _false when it holds for none of them, else _invalid_bool.
     */
    private TriState selectionState(Predicate<CharacterStyle> test)
    {
        if (!hasTextSelection())
        {
            return test.test(getCharacterStyle()) ? TriState._true : TriState._false;
        }
        DocumentEditor editor = document.document;
        int start = document.selection.start.getAbsoluteOffset();
        int end = document.selection.end.getAbsoluteOffset();
        boolean any = false;
        boolean all = true;
        for (int i = start; i < end; i++)
        {
            if (test.test(document.getStyleAt(editor.getLineAt(i + 1))))
            {
                any = true;
            }
            else
            {
                all = false;
            }
        }
        return all ? TriState._true : any ? TriState._invalid_bool : TriState._false;
    }

    public final TriState getBoldState()
    {
        return selectionState(CharacterStyle::isBold);
    }

    public final TriState getItalicState()
    {
        return selectionState(CharacterStyle::isItalic);
    }

    public final TriState getUnderlineState()
    {
        return selectionState(CharacterStyle::hasUnderline);
    }

    /**
     * Lets go of the page views and their offscreen bitmaps when the view is done with.
     */
    public final void cleanup()
    {
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.releaseOffscreenBitmap();
        }
        removePageViews();
    }

    public final int getViewportWidth()
    {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * The top and bottom of this view on the screen, in pixels: the range in which the selection
     * handles are shown.
     */
    public int[] getScreenLocation()
    {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new int[] { location[1], location[1] + getHeight() };
    }

    /**
     * Takes the focus for typing; false when the view could not take it.
     */
    public boolean becomeFirstResponder()
    {
        focused = requestFocus();
        return focused;
    }

    /**
     * Only a view that holds the typing focus can give it up.
     */
    public boolean canResignFirstResponder()
    {
        return focused;
    }

    /**
     * Gives the typing focus up and hides the keyboard; false when the view keeps the focus.
     */
    public boolean resignFirstResponder()
    {
        if (!canResignFirstResponder())
        {
            return false;
        }
        focused = false;
        hideKeyboard();
        return true;
    }

    /**
     * The rotation in degrees that this view and the views holding it give the text.
     */
    public final float getTextRotation()
    {
        float degrees = getRotation();
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent())
        {
            degrees += ((View)parent).getRotation();
        }
        return degrees;
    }

    public final void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Closes the open undo step of the document, so that the edit that follows is undone on its
     * own and does not merge with the one before.
     */
    public final void prepareEdit()
    {
        if (document != null && document.document != null)
        {
            document.document.lineStyle.endBatch(null);
        }
    }

    /**
     * Brings the page views in line with the pages of the layout engine and the floating frames
     * in line with their pages.
     */
    public final void syncLayout()
    {
        updatePages();
        syncFloatingItems();
    }

    /**
     * Draws again the pages that show a part of range; with scroll the end of the range is then
     * scrolled into view.
     */
    public final void refreshSelection(TextRange range, boolean scroll)
    {
        for (CoreTextPageView pageView : pageViews)
        {
            if (pageView.page != null && pageView.page.isRangeVisible(range, document))
            {
                pageView.invalidate();
            }
        }
        if (scroll)
        {
            scrollToCursor(range.end);
        }
    }

    /**
     * Draws again the page that holds the caret.
     */
    public final void refreshCaret()
    {
        TextColumn column = document.findPageAt(document.cursor, false);
        CoreTextPageView pageView = column != null ? pageViewFor(column) : null;
        if (pageView != null)
        {
            pageView.invalidate();
        }
    }

    /**
     * True when the caret stands in a table.
     */
    public final boolean isInTable()
    {
        return document.cursor.getMarkerAt(Integer.MAX_VALUE) != null;
    }

    /**
     * True when text, a frame or an inline object is selected.
     */
    public final boolean hasSelection()
    {
        return hasTextSelection() || activeFrame != null || regionSelection != null;
    }

    /**
     * The selected inline object, or null.
     */
    public final PageRegion getPageRegion()
    {
        return regionSelection;
    }

    /**
     * Selects an inline object (null selects none) and draws the pages again.
     */
    public final void setPageRegion(PageRegion region)
    {
        regionSelection = region;
        refreshPages();
    }

    /**
     * Selects the inline object of record, on the page of the caret; null selects none.
     */
    public final void setSelectedRecord(ChartRecord record)
    {
        setPageRegion(record != null ? new PageRegion(record, document.findPageAt(document.cursor, false)) : null);
    }

    /**
     * Gives the list style to the paragraphs of the target text; nested puts them one list level
     * below the paragraph at the caret.
     */
    private void applyListStyle(ListStyle style, boolean nested, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        if (nested)
        {
            props.setLevel(getParagraphProperties().level + 1);
        }
        props.setListStyle(style);
        document.document.applyStyle(targetRange(whole), props);
        formatChanged();
    }

    public final void applyBullets(boolean nested, Boolean whole)
    {
        applyListStyle(ListStyle._pls_bulleted, nested, whole);
    }

    public final void applyNumbering(boolean nested, Boolean whole)
    {
        applyListStyle(ListStyle._pls_numbered, nested, whole);
    }

    public final void removeList(Boolean whole)
    {
        applyListStyle(ListStyle._pls_none, false, whole);
    }

    /**
     * Adds a left tab stop to the paragraphs of the selection at the caret's distance from the
     * left edge of the text; the tab stops the paragraph at the caret has stay.
     */
    public final void insertTabStop()
    {
        TextColumn column = document.findPageAt(document.cursor, false);
        if (column == null || !canEdit())
        {
            return;
        }
        TEXT_POINT point = document.getPointAt(document.cursor, false, false);
        ParagraphProperties4 props = new ParagraphProperties4();
        // The caret's distance from the column's left edge (in inches), from points to the inches of a tab stop.
        props.ensureBorders().addTabStop(Math.max(0.0f, point.x - column.getLeftInset() * 72.0f) / 72.0, TabStopType._tst_left, TabLeaderType._tslt_none);
        TabStops2 stops = getParagraphProperties().getBorders();
        if (stops != null)
        {
            props.getBorders().copyTabStopsFrom(stops);
        }
        document.document.applyStyle(document.selection, props);
        formatChanged();
    }

    /**
     * Ends editing from the keyboard: the keyboard goes away and the selection menu closes.
     */
    public final void endEditing()
    {
        hideKeyboard();
        resetMenuState();
        clearFocus();
    }

    /**
     * Scrolls range into view, its start last so that the start is shown when the range is
     * taller than the screen; withEnd scrolls to its end first.
     */
    public final void scrollToRange(TextRange range, boolean animate, boolean withEnd)
    {
        if (withEnd)
        {
            scrollToPosition(range.end, animate, 0.0f);
        }
        scrollToPosition(range.start, animate, 0.0f);
    }

    public final TextRange getFindRange()
    {
        return findRange;
    }

    /**
     * Shows range as the match of the search (null shows none) and draws the pages again.
     */
    public final void setFindRange(TextRange range)
    {
        findRange = range;
        refreshPages();
    }

    /**
     * Scrolls so that the start of the selection stands in the middle of the screen, across
     * (horizontally) and down (vertically), at least margin pixels from the edges; redraw draws
     * its page again.
     */
    public final void centerOnRange(boolean animate, boolean horizontally, boolean vertically, boolean redraw, float margin)
    {
        TextColumn column = document.findPageAt(document.selection.start, false);
        if (column == null)
        {
            return;
        }
        TEXT_POINT point = document.getPointAt(document.selection.start, false, false);
        float px = toPixelsF(GraphicsUtils.pointsToInches(point.x));
        float py = (float)pageOffset(column.index) + toPixelsF(GraphicsUtils.pointsToInches(point.y));
        int x = horizontally ? (int)(px - getWidth() / 2.0f) : getScrollX();
        int y = vertically ? (int)(py - getHeight() / 2.0f) : getScrollY();
        x = (int)Math.min(x, px - margin);
        y = (int)Math.min(y, py - margin);
        if (animate)
        {
            smoothScrollTo(Math.max(0, x), Math.max(0, y));
        }
        else
        {
            scrollTo(Math.max(0, x), Math.max(0, y));
        }
        if (redraw)
        {
            CoreTextPageView pageView = pageViewFor(column);
            if (pageView != null)
            {
                pageView.invalidate();
            }
        }
    }

    /**
     * The screen that shows this view; its input method manager serves the keyboard.
     */
    public final void setHost(KeyboardHost host)
    {
        keyboardHost = host;
    }

    private InputMethodManager getInputMethodManager()
    {
        return keyboardHost != null ? keyboardHost.getInputMethodManager() : (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Takes the focus and brings up the soft keyboard for typing into the document.
     */
    public final void attachKeyboardHelper()
    {
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager imm = getInputMethodManager();
        if (imm != null)
        {
            imm.showSoftInput(this, 0);
        }
    }

    /**
     * Tells the keyboard where the selection now is, so that its suggestions and composing text
     * follow the caret.
     */
    public final void updateCompositionCursor()
    {
        InputMethodManager imm = getInputMethodManager();
        if (imm != null && document != null)
        {
            imm.updateSelection(this, document.selection.start.getAbsoluteOffset(), document.selection.end.getAbsoluteOffset(), -1, -1);
        }
    }

    /**
     * The view takes typing from the keyboard.
     */
    @Override
    public boolean onCheckIsTextEditor()
    {
        return true;
    }

    /**
     * The keyboard's way into the text: committed text is typed at the caret, deleted
     * surrounding text goes as Backspace and Delete take it, the word being composed is shown at
     * the caret until it is committed, and keys the keyboard sends (DEL, ENTER, composed text)
     * arrive at onKeyDown and onKeyMultiple.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo info)
    {
        info.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        info.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        if (document != null)
        {
            info.initialSelStart = document.selection.start.getAbsoluteOffset();
            info.initialSelEnd = document.selection.end.getAbsoluteOffset();
        }
        return inputConnection = new BaseInputConnection(this, false)
        {
            /** How many characters before the caret are the word being composed. */
            private int composing;

            /** Where the word being composed ends. */
            private int composingEnd;

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition)
            {
                // The word being composed, as it changes, and the text committed for it are one
                // step to undo.
                if (composedLength() == 0)
                {
                    document.document.lineStyle.beginBatch();
                }
                replaceComposing(text);
                composing = text.length();
                composingEnd = document.cursor.getAbsoluteOffset();
                if (composing == 0)
                {
                    document.document.lineStyle.endBatch(null);
                }
                return true;
            }

            @Override
            public boolean finishComposingText()
            {
                if (composedLength() > 0)
                {
                    document.document.lineStyle.endBatch(null);
                }
                composing = 0;
                return true;
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition)
            {
                boolean composed = composedLength() > 0;
                replaceComposing(text);
                if (composed)
                {
                    document.document.lineStyle.endBatch(null);
                }
                return true;
            }

            /** The word being composed is shown at the caret; what comes takes its place. */
            private void replaceComposing(CharSequence text)
            {
                for (; composing > 0; composing--)
                {
                    deleteBackward(Boolean.TRUE);
                }
                typeText(text.toString());
            }

            /**
             * The length of the word being composed; a move of the caret away from its end has
             * ended the composition, and its undo step.
             */
            private int composedLength()
            {
                if (composing > 0 && document.cursor.getAbsoluteOffset() != composingEnd)
                {
                    composing = 0;
                    document.document.lineStyle.endBatch(null);
                }
                return composing;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength)
            {
                composedLength();
                for (int i = 0; i < beforeLength; i++)
                {
                    deleteBackward(Boolean.TRUE);
                }
                for (int i = 0; i < afterLength; i++)
                {
                    deleteForward(Boolean.TRUE);
                }
                return true;
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event)
            {
                composedLength();
                return event.dispatch(CoreTextScrollView.this, getKeyDispatcherState(), CoreTextScrollView.this);
            }
        };
    }

    /**
     * Keys typed on a hardware keyboard or sent by the soft one: DEL deletes backwards,
     * FORWARD_DEL forwards, ENTER ends the paragraph and a key that gives a character types it.
     * Other keys, and every key while the text can't be edited, scroll as before.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int character = event.getUnicodeChar();
        if (!canEdit())
        {
            return super.onKeyDown(keyCode, event);
        }
        else if (keyCode == KeyEvent.KEYCODE_DEL)
        {
            deleteBackward(Boolean.TRUE);
        }
        else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL)
        {
            deleteForward(Boolean.TRUE);
        }
        else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
        {
            insertParagraphBreak(Boolean.TRUE);
        }
        else if (character > 0 && !event.isCtrlPressed())
        {
            typeText(String.valueOf((char)character));
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Text that comes as one key event (the keyboard's composed text) is typed at the caret.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        if (canEdit() && keyCode == KeyEvent.KEYCODE_UNKNOWN && event.getCharacters() != null)
        {
            typeText(event.getCharacters());
            return true;
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Types text from the keyboard at the caret, over the selection, and scrolls the caret into
     * view.
     */
    private void typeText(String text)
    {
        insertText(text);
        scrollAfterEdit(Boolean.TRUE);
    }

    /**
     * After an edit the keyboard and the host learn where the caret now is, and the host brings
     * up to date what hangs on the text and its history, such as the Undo and Redo items.
     */
    void editDone()
    {
        // An inline object selected before the edit is selected no longer (it may be gone).
        regionSelection = null;
        // The caret's page becomes the focused one: the page of the last tap may be gone.
        TextColumn column = document.findPageAt(document.cursor, false);
        if (column != null)
        {
            setCurrentPage(column.index);
        }
        caretMoved();
        if (frameCallback != null)
        {
            frameCallback.onSelectionUpdated();
        }
    }

    /**
     * The caret or the selection moved: the keyboard and the host hear of it, and the selection
     * handles follow.
     */
    private void caretMoved()
    {
        updateCompositionCursor();
        notifyCaretMoved();
    }

    /**
     * Touches that reach the view: a tap places the caret at the touched character (and opens a
     * link there), a double tap selects the word, and a touch that goes down on a selection
     * handle (the handles pass their touches on here) drags that end of the selection. Other
     * touches scroll and zoom as before.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (tapDetector == null)
        {
            tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onDown(MotionEvent down)
                {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent up)
                {
                    // A page's comments pane reaches past its right edge, where the page gets no
                    // touch: a tap there is the pane's (it reads the touch on the screen).
                    MotionEvent down = MotionEvent.obtain(up);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    for (CoreTextPageView pageView : pageViews)
                    {
                        if (pageView.onTouchEvent(down) && pageView.onTouchEvent(up))
                        {
                            down.recycle();
                            return true;
                        }
                    }
                    down.recycle();
                    tapAt(up.getX(), up.getY());
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent down)
                {
                    selectWordAt(down.getX(), down.getY());
                    return true;
                }
            });
        }
        if (dragHandle(event))
        {
            return true;
        }
        boolean scrolled = super.onTouchEvent(event);
        return tapDetector.onTouchEvent(event) || scrolled;
    }

    /**
     * A tap at (x, y), pixels on this view: the caret goes to the touched character, and a link
     * there is opened by the screen; otherwise the keyboard comes up while the text can be
     * edited; a selected shape is let go. A tap beside the pages does nothing.
     */
    public final void tapAt(float x, float y)
    {
        if (getPageAt(y + getScrollY()) == Integer.MAX_VALUE)
        {
            return;
        }
        // A tap ends the word being composed, and its undo step, as the keyboard expects.
        if (inputConnection != null)
        {
            inputConnection.finishComposingText();
        }
        // A tap on the text ends the selection of a shape.
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.clearSelection();
        }
        if (scrollListener != null)
        {
            scrollListener.onPointSelected(new Point((int)x, (int)y));
        }
        else
        {
            selectAt(x, y);
        }
        caretMoved();
        Hyperlink2 link = document.cursor.getStyle();
        if (link != null && stateListener != null && stateListener.accepts(link))
        {
            stateListener.addChunk(link);
        }
        else if (canEdit())
        {
            attachKeyboardHelper();
        }
    }

    /**
     * Selects the word at (x, y), pixels on this view; between words the caret stays where the
     * touch placed it.
     */
    public final void selectWordAt(float x, float y)
    {
        selectAt(x, y);
        TextRange word = document.cursor.selectWord(false);
        if (word == null || word.isEmpty())
        {
            word = document.cursor.selectWord(true);
        }
        if (word != null && !word.isEmpty())
        {
            // The typing style picked at the caret stays behind: typing over the word takes its own.
            document.applyStyle(null);
            document.collapseSelection(word);
        }
        refreshPages();
        caretMoved();
    }

    /**
     * Moves an end of the selection while its handle is dragged. The end follows the point that
     * the handle hangs from, just above the handle's top, at the bottom of the line; it doesn't
     * pass the other end. false when the touch didn't go down on a handle.
     */
    private boolean dragHandle(MotionEvent event)
    {
        PIXEL_POINT point = PIXEL_POINT.create(event.getX() + getScrollX(), event.getY() + getScrollY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            // Of two handles close together, the nearer one is taken.
            draggedHandle = selectionHandles == null || !selectionHandles.visible ? 0
                    : selectionHandles.distanceToLeft(point) <= selectionHandles.distanceToRight(point)
                    ? (selectionHandles.containsLeft(point, true) ? 1 : 0) : (selectionHandles.containsRight(point, true) ? 2 : 0);
        }
        if (draggedHandle == 0)
        {
            return false;
        }
        float x = point.x + selectionHandles.dragOffset.x;
        float y = point.y + selectionHandles.dragOffset.y - selectionHandles.handleHeight * 0.25f - 1.0f;
        int index = getPageAt(y);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && index != Integer.MAX_VALUE)
        {
            Cursor end = document.cursor.copy();
            TEXT_POINT location = toTextPoint(x, (float)(y - pageOffset(index)));
            RefCountedObject.hitTestCursor(end, location, document.getPage(index, false), new BoolFlag(false));
            TextRange selection = document.selection;
            if (draggedHandle == 1 && end.getAbsoluteOffset() < selection.end.getAbsoluteOffset())
            {
                selection.setStart(end);
                document.cursor.copyFrom(end);
            }
            else if (draggedHandle == 2 && end.getAbsoluteOffset() > selection.start.getAbsoluteOffset())
            {
                selection.setEnd(end);
            }
            end.release();
            refreshPages();
            caretMoved();
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
        {
            draggedHandle = 0;
        }
        return true;
    }

    /**
     * The keyboard came up (keyboardHeight pixels high) or went away: the bottom of the view is
     * kept clear of it and the caret is scrolled into the part that stays visible.
     */
    public final void updateCaretBounds(boolean keyboardShown, int keyboardHeight)
    {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), keyboardShown ? keyboardHeight : 0);
        if (keyboardShown && document != null)
        {
            scrollToCaret(true, false, 20.0f);
        }
    }

    /**
     * Places the selection handles at the ends of the selection, or hides them when nothing is
     * selected.
     */
    public final void updateSelectionHandles()
    {
        if (selectionHandles == null)
        {
            selectionHandles = new SelectionHandles(getContext(), this);
        }
        selectionHandles.layout = document;
        if (hasTextSelection())
        {
            selectionHandles.updateHandles(document.selection, 0.0f);
            selectionHandles.show();
        }
        else if (selectionHandles.visible)
        {
            selectionHandles.hide();
        }
    }

    /**
     * The bounds of the paragraph at the caret, in pixels of its page: the width of the text area
     * and the height from its first line to its last.
     */
    public final CGRect getParagraphBounds()
    {
        TextColumn column = document.findPageAt(document.cursor, false);
        if (column == null)
        {
            return CGRect.empty();
        }
        ParagraphNode paragraph = document.cursor.findSpan();
        Cursor first = document.cursor.copy();
        first.setPosition(paragraph.startPosition());
        Cursor last = document.cursor.copy();
        last.setPosition(Math.max(paragraph.startPosition(), paragraph.startPosition() + paragraph.length() - 1));
        TEXT_POINT top = document.getPointAt(first, false, false);
        TEXT_POINT bottom = document.getPointAt(last, false, false);
        first.release();
        last.release();
        return CGRect.of(toPixelsF(column.getLeftInset()), toPixelsF(GraphicsUtils.pointsToInches(Math.min(top.y, bottom.y))), toPixelsF(column.getAvailableWidth()), toPixelsF(GraphicsUtils.pointsToInches(Math.abs(bottom.y - top.y))));
    }

    /**
     * A zoom gesture ended: the pages are placed and drawn again at the new zoom.
     */
    public final void zoomFinished()
    {
        for (CoreTextPageView pageView : pageViews)
        {
            layoutPage(pageView);
        }
        layoutContent();
        syncFloatingItems();
        refreshPages();
    }

    /**
     * The zoom changed during a gesture: the frames follow their pages.
     */
    public final void zoomChanged()
    {
        invalidateFrames();
        syncFloatingItems();
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.updateCommentsPaneState(true, currentPage);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.updateCommentsPaneState(false, currentPage);
        }
    }

    /**
     * Notes which page stands at the top of the screen, and where, before the size of the view
     * changes.
     */
    public final void beginResize()
    {
        resizeAnchorPage = getPageAt(getScrollY());
        resizeAnchorOffset = resizeAnchorPage != Integer.MAX_VALUE ? getScrollY() - pageOffset(resizeAnchorPage) : 0.0;
    }

    /**
     * After the size changed, the content is laid out for it and the page noted by beginResize is
     * brought back to the same place at the top.
     */
    public final void endResize()
    {
        layoutContent();
        if (resizeAnchorPage != Integer.MAX_VALUE && resizeAnchorPage < getPageCount())
        {
            scrollToY((int)(pageOffset(resizeAnchorPage) + resizeAnchorOffset));
        }
        resizeAnchorPage = Integer.MAX_VALUE;
    }

    /**
     * Zooms so that the widest page fills the width of the screen.
     */
    public final void fitContentToScreen()
    {
        float width = 0.0f;
        int count = getVisiblePageCount();
        for (int i = 0; i < count; i++)
        {
            width = Math.max(width, document.getPage(i, false).getWidth());
        }
        if (width > 0.0f)
        {
            setZoom(getViewportWidth() / width);
        }
    }

    /**
     * Sizes the scroll content to the pages again, after full screen or revision mode changed it,
     * and keeps the scroll position inside it.
     */
    public final void restoreContentSize()
    {
        layoutContent();
        scrollTo(Math.max(0, Math.min(getScrollX(), (int)scrollBounds.x - getWidth())), Math.max(0, Math.min(getScrollY(), (int)scrollBounds.y - getHeight())));
    }

    /**
     * Lowest zoom, as a factor of the fitting zoom, while the comments pane is shown beside the
     * pages.
     */
    public static float getMinimumZoomFactor()
    {
        return REVISION_MIN_ZOOM;
    }

    /**
     * Shows the comments pane beside each page and sizes the content to hold it.
     */
    public final void enterRevisionMode()
    {
        showsCommentsPane = true;
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.setCommentsPaneVisible(true);
        }
        layoutContent();
    }

    public final void exitRevisionMode()
    {
        showsCommentsPane = false;
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.setCommentsPaneVisible(false);
        }
        layoutContent();
    }

    /**
     * Lays the document out anew after its text changed underneath the layout (all revisions
     * accepted or rejected); keepCaret puts the caret back at its offset, as far as the text
     * still reaches.
     */
    public final void reloadDocument(boolean keepCaret)
    {
        int offset = document.cursor.getAbsoluteOffset();
        boolean tracking = document.tracking;
        boolean live = document.live;
        DocumentEditor editor = document.document;
        setDocument(editor);
        document.tracking = tracking;
        document.setLive(live);
        if (keepCaret)
        {
            document.setCursor(editor.getLineAt(Math.max(0, Math.min(offset, editor.document.length() - 1))));
        }
        // The new layout engine has no pages yet: the first is laid out, as when the document opened.
        document.getPage(0, true);
        updatePages();
    }

    /**
     * Accepts the active tracked change: inserted text stays as plain text and deleted text goes.
     * Comments are not changes of the text and are left alone.
     */
    public final void acceptEdit()
    {
        if (activeTrackChange != null && activeTrackChange.change instanceof CellRangeEdit)
        {
            ((CellRangeEdit)activeTrackChange.change).applyWithUndo();
            activeTrackChange = null;
            reloadDocument(true);
            editDone();
        }
    }

    /**
     * Rejects the active tracked change: inserted text goes and deleted text comes back.
     */
    public final void rejectEdit()
    {
        if (activeTrackChange != null && activeTrackChange.change instanceof CellRangeEdit)
        {
            ((CellRangeEdit)activeTrackChange.change).applyWithRedo();
            activeTrackChange = null;
            reloadDocument(true);
            editDone();
        }
    }

    /**
     * Moves the caret to the start of the paragraph before the caret's, or to the start of its
     * own paragraph when there is none before.
     */
    public final void moveToPreviousParagraph()
    {
        ParagraphNode paragraph = document.cursor.findSpan();
        ParagraphNode previous = paragraph.getPrevSibling();
        Cursor target = document.cursor.copy();
        target.setPosition((previous != null ? previous : paragraph).startPosition());
        document.setCursor(target);
        target.release();
        refreshPages();
    }

    /**
     * A place on a page in pixels from its top left corner, in the points that the laid out text
     * measures in (the zoom gives pixels per inch).
     */
    private TEXT_POINT toTextPoint(float x, float y)
    {
        return TEXT_POINT.create(GraphicsUtils.inchesToPoints((float)toDocumentWidth(x)), GraphicsUtils.inchesToPoints((float)toDocumentWidth(y)));
    }

    /**
     * Places the caret at (x, y), pixels on this view, on the page there.
     */
    public final void selectAt(float x, float y)
    {
        float contentY = y + getScrollY();
        int index = getPageAt(contentY);
        if (index == Integer.MAX_VALUE)
        {
            return;
        }
        TextColumn column = document.getPage(index, false);
        TEXT_POINT point = toTextPoint(x + getScrollX(), (float)(contentY - pageOffset(index)));
        document.moveCursorToPoint(point, column);
        // A touch on an inline object selects it; a touch elsewhere selects none.
        regionSelection = column.findInlineAt(point);
        setCurrentPage(index);
        refreshPages();
    }

    public final void onMenuVisibilityChanged(boolean visible)
    {
        menuVisible = visible;
    }

    /**
     * The pinch gesture starts over from the zoom set now.
     */
    public final void resetZoomState()
    {
        scale = defaultScale;
        baseScale = defaultScale;
    }

    /**
     * Sizes the scroll content to frame, in pixels.
     */
    public final void setContentFrame(CGRect frame)
    {
        scrollBounds = FloatPair.of(frame.width(), frame.height());
        wrapper.setMinimumWidth((int)frame.width());
        wrapper.setMinimumHeight((int)frame.height());
        requestLayout();
    }

    /**
     * Shows the floating selection menu; it hides itself after three seconds unless the hide
     * timer is stopped.
     */
    public final void showFloatingMenu()
    {
        menuVisible = true;
        stopHideTimer();
        hideTimer = new ScrollDelayTimer(this, 3000L, 3000L);
        hideTimer.start();
        invalidate();
    }

    public final void hideContextMenu()
    {
        stopHideTimer();
        menuVisible = false;
        invalidate();
    }

    /**
     * Keeps the floating menu up: the timer that would hide it stops.
     */
    public final void stopHideTimer()
    {
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Tells the host that the caret moved.
     */
    public final void notifyCaretMoved()
    {
        if (frameCallback != null)
        {
            frameCallback.onTextSelectionChanged();
        }
    }

    /**
     * Tells the host that a frame was moved or resized and let go.
     */
    public final void onFrameDragFinished()
    {
        if (frameCallback != null)
        {
            frameCallback.onFrameChanged();
        }
    }

    /**
     * Back to plain caret editing: no menu, no block drag and no block selection.
     */
    public final void resetState()
    {
        hideContextMenu();
        isDraggingBlock = false;
        isBlockSelection = false;
        refreshPages();
    }

    /**
     * Where the finger is while a block is dragged, in text units from the top left of the scroll
     * content: the last touch this view followed, moved by the scroll offset.
     */
    public final TEXT_POINT getDragPoint()
    {
        PIXEL_POINT touch = getLastTouchPoint();
        return TEXT_POINT.create((float)toDocumentWidth(touch.x + getScrollX()), (float)toDocumentWidth(touch.y + getScrollY()));
    }

    /**
     * Whether the block is dragged upwards: the finger is above the start of the selection.
     */
    public final boolean isDraggingUp()
    {
        Cursor start = document.selection.start;
        TextColumn column = document.findPageAt(start, false);
        TEXT_POINT point = document.getPointAt(start, false, false);
        double top = (column != null ? pageOffset(column.index) : 0.0) + toPixels(GraphicsUtils.pointsToInches(point.y));
        return toPixels(getDragPoint().y) < top;
    }

    /**
     * Stops a running fade of the pages and shows them fully again.
     */
    public final void stopFadeOut()
    {
        wrapper.animate().cancel();
        wrapper.setAlpha(1.0f);
    }

    /**
     * One step of scrolling while the caret is dragged: scrolls by as little as brings the caret
     * back onto the screen.
     */
    public final void tickAutoScroll()
    {
        scrollToCaret(false, false, 20.0f);
    }

    /**
     * Width of the caret's popup anchor in pixels: one point (a 72nd of the inch that the text
     * measures in) at the current zoom, at least one pixel.
     */
    public final float getSelectionPopupOffset()
    {
        return Math.max(1.0f, toPixelsF(1.0f / 72.0f));
    }

    /**
     * Gets page pageNumber ready to print on paper of the given size in inches; the page is
     * scaled to fit the paper. false when the document has no such page.
     */
    public final boolean setupPrintPage(int pageNumber, float paperWidth, float paperHeight, boolean portrait, int dpi)
    {
        if (pageNumber < 0 || pageNumber >= getPageCount())
        {
            return false;
        }
        TextColumn column = document.getPage(pageNumber, false);
        if (column == null || !column.hasWidth() || !column.hasHeight())
        {
            return false;
        }
        // The print canvas counts 72 units to the inch, whatever the printer's resolution.
        float width = portrait ? Math.min(paperWidth, paperHeight) : Math.max(paperWidth, paperHeight);
        float height = portrait ? Math.max(paperWidth, paperHeight) : Math.min(paperWidth, paperHeight);
        printScale = Math.min(width * 72.0f / column.getWidth(), height * 72.0f / column.getHeight());
        ensurePageView(pageNumber);
        return true;
    }

    /**
     * Draws page pageNumber into canvas at the scale setupPrintPage chose.
     */
    public final void printPage(Canvas canvas, int pageNumber)
    {
        CoreTextPageView pageView = ensurePageView(pageNumber);
        canvas.save();
        canvas.scale(printScale / getZoom(), printScale / getZoom());
        pageView.drawPageContent(canvas);
        canvas.restore();
    }

    /**
     * The frame view that shows shape on one of the pages, or null.
     */
    public final BaseOfficeDocumentFrameView findFrame(ShapeNode3 shape)
    {
        for (CoreTextPageView pageView : pageViews)
        {
            BaseOfficeDocumentFrameView frame = pageView.findFrameView(shape);
            if (frame != null)
            {
                return frame;
            }
        }
        return null;
    }

    /**
     * Selects frame on the page that holds it; that page becomes the focused one.
     */
    public final void selectFrame(BaseOfficeDocumentFrameView frame)
    {
        for (CoreTextPageView pageView : pageViews)
        {
            if (pageView.findFrameView(frame.getShape()) == frame)
            {
                pageView.setSelectedView(frame);
                onPageChanged(pageView);
                return;
            }
        }
    }

    /**
     * Removes the frame views of every page, before an undo or redo changes the floating items
     * under them; syncFloatingItems builds them anew. With dropActive the frame being dragged or
     * resized goes too.
     */
    public final void discardFrames(boolean dropActive)
    {
        for (CoreTextPageView pageView : pageViews)
        {
            pageView.resetSelection();
            ArrayList<BaseOfficeDocumentFrameView> frames = new ArrayList<BaseOfficeDocumentFrameView>(pageView.childViews);
            for (BaseOfficeDocumentFrameView frame : frames)
            {
                if (dropActive || frame != activeFrame)
                {
                    pageView.removeChildView(frame);
                }
            }
        }
        if (dropActive)
        {
            activeFrame = null;
        }
    }

    /**
     * Answers a request for the properties of the table at the caret: they are posted for the
     * table pages to show. Nothing is posted when the caret is not in a table.
     */
    public final void showTableProperties()
    {
        TextColumn column = document.findPageAt(document.cursor, false);
        TableLayout2 table = column != null ? column.findBlockAt(document.cursor, false) : null;
        if (table != null)
        {
            EventBus.getInstance().post(new TableHeaderEvent(EventType.CHANGE, table.computeStyle()));
        }
    }

    /**
     * Puts the caret at cursor, in a table cell shown on page (the focused page when page is
     * null), and scrolls it into view.
     */
    public final void moveToTableCell(Cursor cursor, TextColumn page)
    {
        document.setCursor(cursor);
        TextColumn column = page != null ? page : document.findPageAt(cursor, false);
        if (column != null)
        {
            setCurrentPage(column.index);
        }
        scrollToCaret(false, true, 0.0f);
    }

    /**
     * The tab stops of the paragraph at the caret changed: its page is laid out anew and drawn.
     */
    public final void refreshTabStops()
    {
        TextColumn column = document.findPageAt(document.cursor, false);
        CoreTextPageView pageView = column != null ? pageViewFor(column) : null;
        TextColumn fresh = column != null ? document.getPage(column.index, true) : null;
        if (pageView != null && fresh != null)
        {
            pageView.setPage(fresh);
            pageView.invalidate();
        }
    }

    /**
     * The space around the pages changed with the size of the view: each page view is placed
     * again, the content sized to the pages and everything drawn.
     */
    public final void refreshMargins()
    {
        for (CoreTextPageView pageView : pageViews)
        {
            layoutPage(pageView);
        }
        layoutContent();
        refreshPages();
    }

    public final void resetMenuState()
    {
        menuVisible = false;
    }
}
