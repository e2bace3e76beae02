package com.valroro.wordprocessor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.ArrayList;
import java.util.Set;
import java.util.function.Predicate;

import app.sheet.Bits;
import app.sheet.CharacterStyle;
import app.sheet.Cursor;
import app.sheet.DocumentEditor;
import app.sheet.DocumentFrameCallback;
import app.sheet.DoubleHolder;
import app.sheet.FloatPair;
import app.sheet.PageViewHost;
import app.sheet.ParagraphProperties4;
import app.sheet.ParagraphSpacing;
import app.sheet.SectionBreakType;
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
     * Indices of the page items that are not drawn.
     */
    public Set<Integer> hiddenItemIndices;

    public TableLayout2 hoveredTable;

    public TableLayout2 selectedTable;

    public boolean isDraggingBlock;

    public boolean isBlockSelection;

    public boolean isSearchMode;

    public boolean isCaretMode;

    public boolean showsChangeBars;

    public boolean showsCommentsPane;

    public boolean revisionsShown;

    public boolean focused;

    public float maxZoom = 3.0f;

    public float minZoom = 0.75f;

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

    public final boolean canEdit()
    {
        return document != null && document.canEdit();
    }

    public final float getZoom()
    {
        return document.zoom;
    }

    /**
     * Sets the pixels per text unit and lays the pages out again at the new size.
     */
    public final void setZoom(float zoom)
    {
        document.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        for (CoreTextPageView pageView : pageViews)
        {
            layoutPage(pageView);
        }
        layoutContent();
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

    public final void setShowParagraphMarks(boolean show)
    {
        showsMarks = show;
        refreshPages();
    }

    /**
     * Shows or hides the change bars and the comments pane of tracked revisions.
     */
    public final void setShowRevisions(boolean show)
    {
        revisionsShown = show;
        showsChangeBars = show;
        showsCommentsPane = show;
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
        }
    }

    /**
     * Top of page index in pixels from the top of the content.
     */
    public final double pageOffset(int index)
    {
        double offset = PAGE_GAP;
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
        double top = PAGE_GAP;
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
            pageView.setPage(column);
            CoreTextPageView[] views = new CoreTextPageView[pageViews.length + 1];
            System.arraycopy(pageViews, 0, views, 0, pageViews.length);
            views[pageViews.length] = pageView;
            pageViews = views;
            addPageView(pageView);
            layoutPage(pageView);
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
     * Width of the widest page in pixels.
     */
    public float getContentWidth()
    {
        float width = 0.0f;
        int count = getVisiblePageCount();
        for (int i = 0; i < count; i++)
        {
            width = Math.max(width, toPixelsF(document.getPage(i, false).getWidth()));
        }
        return width;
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
     * Applies the character attributes of style to the target text. An empty selection takes
     * them as the style of the next typed text.
     */
    private void applyCharacterStyle(CharacterStyle style, Boolean whole)
    {
        TextRange range = targetRange(whole);
        if (whole == null && range.isEmpty())
        {
            document.applyStyle(style);
        }
        else
        {
            document.document.applyAttributes(range, style);
            relayout();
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
     * color is an Android ARGB color.
     */
    public final void setTextColor(int color, Boolean whole)
    {
        CharacterStyle style = new CharacterStyle();
        style.setColorInt(Bits.encodeValue(color));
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
        relayout();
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
     * Indents the paragraphs of the target text one step (half an inch).
     */
    public final void increaseIndent(Boolean whole)
    {
        document.document.indentRange(targetRange(whole), 0.5);
        relayout();
    }

    public final void decreaseIndent(Boolean whole)
    {
        document.document.outdentRange(targetRange(whole), 0.5);
        relayout();
    }

    public final void setIndent(float indent, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        props.setIndent(indent);
        document.document.applyStyle(targetRange(whole), props);
        relayout();
    }

    public final void setSpaceAfter(float space, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        props.ensureSpacing().setSpaceAfter(space);
        document.document.applyStyle(targetRange(whole), props);
        relayout();
    }

    /**
     * Line spacing as a multiple of the single line height.
     */
    public final void setLineSpacingMultiple(float multiple, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        props.ensureLineSpacing().setSpacing(multiple, 0.0);
        document.document.applyStyle(targetRange(whole), props);
        relayout();
    }

    /**
     * Line spacing as an exact height in points.
     */
    public final void setLineSpacingPoints(float points, Boolean whole)
    {
        ParagraphProperties4 props = new ParagraphProperties4();
        props.ensureLineSpacing().setSpacingRule(points, true);
        document.document.applyStyle(targetRange(whole), props);
        relayout();
    }

    /**
     * The left indent the properties give, or fallback when they give none.
     */
    public static float getLeftIndent(ParagraphProperties4 props, float fallback)
    {
        DoubleHolder indent = new DoubleHolder(fallback);
        props.readIndent(indent, true);
        return (float) indent.value;
    }

    /**
     * The space after the paragraph, or fallback when the properties have no spacing.
     */
    public static float getSpaceAfter(ParagraphProperties4 props, float fallback)
    {
        ParagraphSpacing spacing = props.getSpacing();
        return spacing != null ? (float) spacing.getSpaceAfter() : fallback;
    }

    /**
     * Types text at the caret, over the selection, and draws or lays out the pages again.
     */
    public final void insertText(String text)
    {
        if (!canEdit())
        {
            return;
        }
        if (document.insertText(text))
        {
            relayout();
        }
        else
        {
            refreshPages();
        }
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
            relayout();
        }
        else
        {
            refreshPages();
        }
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
        if (range.isEmpty())
        {
            if (document.cursor.getAbsoluteOffset() >= document.document.document.length() - 1)
            {
                return;
            }
            Cursor end = document.cursor.copy();
            end.move(1);
            range = new TextRange(document.cursor, end);
        }
        document.deleteContent(range, false);
        relayout();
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
            relayout();
        }
    }

    public final void insertColumnBreak()
    {
        if (canEdit())
        {
            document.document.wrapBlock(document.cursor);
            relayout();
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
            document.document.setProperty(document.cursor, type);
            relayout();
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
            relayout();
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
        scrollIntoView(toPixelsF(point.x), (float)pageOffset(column.index) + toPixelsF(point.y), animate, margin);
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
        else if (py + margin > y + getHeight())
        {
            y = (int)(py + margin) - getHeight();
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
     * The character style at the caret.
     */
    public final CharacterStyle getCharacterStyle()
    {
        return document.getStyleAt(document.cursor);
    }

    /**
     * The character style where the selection starts.
     */
    public final CharacterStyle getSelectionCharacterStyle()
    {
        return document.getStyleAt(document.selection.start);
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
            if (test.test(document.getStyleAt(editor.getLineAt(i))))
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
     * The top and bottom of this view on the screen, in pixels.
     */
    public final int[] getScreenLocation()
    {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new int[] { location[1], location[1] + getHeight() };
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

    public final void resetMenuState()
    {
        menuVisible = false;
    }
}
