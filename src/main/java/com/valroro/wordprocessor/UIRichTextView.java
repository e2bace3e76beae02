/*
 * Shows a document's first page as a single borderless rich text page inside a CoreTextScrollView.
 * Its height comes from the laid-out lines rather than from a fixed page size. loadDocument
 * prepares the first block and the scroll view, then keeps the returned page view in firstPage,
 * which getContentHeight and updateLayout read. Most PageViewHost members here do nothing or
 * return fixed values.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.valroro.iphone.PIXEL_RECT;

import java.util.ArrayList;

import app.sheet.BulletParagraph;
import app.sheet.ContentFilter;
import app.sheet.DocumentEditor;
import app.sheet.DoubleFlagRecord;
import app.sheet.FloatPair;
import app.sheet.LineLayout2;
import app.sheet.PageViewHost;
import app.sheet.ParagraphSpacing;
import app.sheet.Sheet;
import app.sheet.TextColumn;

public class UIRichTextView extends CoreTextScrollView implements PageViewHost
{
    public boolean trackingEnabled = false;
    
    private boolean initialized = false;
    
    private CoreTextPageView firstPage;

    public UIRichTextView(Context context, BulletParagraph doc, TextColumn pageLayout, ContentFilter stateListener)
    {
        super(context);
        this.layoutListener = this;
        this.stateListener = stateListener;
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        this.pageLayout = pageLayout;
        loadDocument(doc);
    }
    
    /**
     * Zeroes the space before and after, the line spacing and the indent in the first block's
     * properties, then writes them back with setCursor.
     */
    private static void resetPageMargins(DocumentEditor doc)
    {
        Sheet block = doc.findBlockAt(0);
        ParagraphSpacing props = block.ensureCursor();
        props.setSpaceBefore(0.0);
        props.setSpaceAfter(0.0);
        props.setLineSpacing(0.0, false);
        props.setIndent(0.0, false);
        block.setCursor(props);
    }
    
    /**
     * Order matters. The first block's spacing is reset before setDocument, and zoom comes from
     * the current width in text units. The page stays 200 inches tall, so that lines typed in
     * stand on the one page shown rather than on a next page.
     */
    protected final void loadDocument(BulletParagraph doc)
    {
        doc.document.prepare();
        Sheet block = doc.findBlockAt(0);
        resetPageMargins(doc);
        block.scaleX = 0.0;
        block.scaleY = 0.0;
        DoubleFlagRecord range = block.ensureRange();
        range.second = 200.0;
        super.setDocument(doc);
        this.initialized = false;
        this.document.zoom = (float)toDocumentWidth(getWidth());
        this.document.layoutEnabled = false;
        this.visibleRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
        // The page view for index 0 is kept. Its transparent background and the unclipped
        // containers let what lies behind show through and let children draw past their bounds.
        this.firstPage = focusAndScrollNext(0);
        this.firstPage.setBackgroundColor(Color.TRANSPARENT);
        setClipChildren(false);
        this.wrapper.setBackgroundColor(Color.TRANSPARENT);
        this.wrapper.setClipChildren(false);
        // Scroll bounds are computed only after firstPage exists, because the content height is
        // measured from its lines.
        layoutContent();
    }
    
    /**
     * Sets range.first to 60 whatever offset is passed.
     */
    public final void resetSpacing(double offset)
    {
        DoubleFlagRecord range = getParagraph().findBlockAt(0).ensureRange();
        range.first = 60.0;
    }
    
    public final void setPageSpacing(double offset)
    {
        DoubleFlagRecord range = getParagraph().findBlockAt(0).ensureRange();
        range.second = offset;
    }
    
    @Override
    protected final boolean supportsLayers()
    {
        return false;
    }
    
    /**
     * The page is drawn from the top of this view, with no gap above it.
     */
    @Override
    protected final int topGap()
    {
        return 0;
    }
    
    public final BulletParagraph getParagraph()
    {
        return (BulletParagraph)this.document.document;
    }
    
    @Override
    protected final int getVisiblePageCount()
    {
        return 1;
    }
    
    @Override
    final ViewGroup getPageContainer()
    {
        return this.wrapper;
    }
    
    /**
     * Page views go in at index 0, beneath the wrapper's other children.
     */
    @Override
    protected final void addPageView(CoreTextPageView contentView)
    {
        this.wrapper.addView(contentView, 0);
    }
    
    /**
     * Does nothing; the base class's caret scrolling is not invoked.
     */
    @Override
    public void scrollToCaret(boolean flag, boolean highlight, float bounceAmount)
    {
        return;
    }
    
    @Override
    public boolean canScrollHorizontally()
    {
        boolean result;

        // Pages are refreshed only when the base class reports that horizontal scrolling is
        // possible.
        if (result = super.canScrollHorizontally())
        {
            refreshPages();
        }
        return result;
    }
    
    @Override
    final void layoutPage(CoreTextPageView pageView)
    {
        if (pageView.page != null)
        {
            // The page frame starts at the origin and spans the view width and the measured
            // content height.
            pageView.setPixelRect(PIXEL_RECT.create(0.0f, 0.0f, getWidth(), (float)getContentHeight()));
            pageView.setScale2(getZoom());
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // The wrapper is sized to the whole view; the base onLayout is not called.
        this.wrapper.layout(0, 0, right - left, bottom - top);
    }
    
    @Override
    public final void layoutContent()
    {
        this.scrollBounds = FloatPair.of(getContentWidth(), (float)getContentHeight());
    }
    
    public void getHalfWidth()
    {
        // Sets the first block's range.second to 60.
        setPageSpacing(60.0);
    }
    
    /**
     * Recomputes scroll bounds, then re-frames the first page to the new content height.
     */
    public void updateLayout()
    {
        layoutContent();
        if (this.firstPage != null)
        {
            layoutPage(this.firstPage);
        }
    }
    
    @Override
    public final double getContentHeight()
    {
        // Converts the line span in inches to pixels.
        return toPixels(notifyScrollCallbacks());
    }

    // Height of all laid-out lines in inches (72 points per inch)
    private double notifyScrollCallbacks()
    {
        // Takes the span from the highest line top to the lowest line bottom, adds 0.5 and divides
        // by 72. E.g. lines from 10 to 154 give (144 + 0.5) / 72, about 2.007; no page or no lines
        // gives 0.5 / 72.
        double documentHeight = 0.0;
        CoreTextPageView contentView = this.firstPage;
        if (contentView != null && contentView.page != null)
        {
            double topY = 0.0;
            double bottomY = 0.0;
            boolean isFirst = true;
            TextColumn page = contentView.page;
            for (LineLayout2 lineLayout : (ArrayList<LineLayout2>)page.lines)
            {
                if (isFirst)
                {
                    topY = lineLayout.rect.top;
                }
                else
                {
                    topY = Math.min(lineLayout.rect.top, topY);
                }
                if (isFirst)
                {
                    bottomY = lineLayout.rect.bottom;
                }
                else
                {
                    bottomY = Math.max(lineLayout.rect.bottom, bottomY);
                }
                if (isFirst)
                {
                    isFirst = false;
                }
            }
            documentHeight = bottomY - topY;
        }
        return (0.5 + documentHeight) / 72.0;
    }
    
    /**
     * Enabling is not supported here, so the call returns at once.
     */
    @Override
    public final void setEnabledState(boolean flag)
    {
        return;
    }
    
    @Override
    public final boolean isChecked()
    {
        return false;
    }
    
    /**
     * No author name is kept; reads give null and writes are dropped.
     */
    @Override
    public final String readAuthorName()
    {
        return null;
    }
    
    @Override
    public final void writeAuthorName(String text)
    {
        return;
    }

    @Override
    public final Context getContext2()
    {
        return getContext();
    }
    
    @Override
    public final void setShowFrame(boolean flag)
    {
        return;
    }
    
    @Override
    public final boolean isFrameShown()
    {
        return false;
    }
}
