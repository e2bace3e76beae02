/*
 * Draws one laid-out page of a word-processing document and hosts the frame views of the floating
 * shapes anchored on it. Two layers sit under the frames: a content view made in the constructor,
 * and an underlay added at index 0 once a page with a non-empty header or footer arrives; frames
 * whose placer has layoutInCell go to the underlay. drawPageContent and drawHeaderFooter paint in
 * text units multiplied by scale, and skip items outside the canvas clip that updateVisibleRect
 * stores; onDraw instead fills an offscreen bitmap when that mode is on. Frame gestures run
 * through positionFrame, which re-anchors the shape in the text, updates sections and has the
 * scroll view relayout. Table-handle edits come in through the TableEditCallbacks methods, and
 * inserts and deletes run between onEditStarted and onEditEnded as one undo step. setPage must run
 * before drawing or frame sync, since those methods read page.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_POINT;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.FloatingItemContainerView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.api.R;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.sheet.BitmapCache;
import app.sheet.BoolFlag;
import app.sheet.BorderOffsetFrom;
import app.sheet.BorderCellRenderer;
import app.sheet.RunProperties4;
import app.sheet.Cell;
import app.sheet.CellBorderRenderer;
import app.sheet.CellLayout;
import app.sheet.CellMargins4;
import app.sheet.TableEditCallbacks;
import app.sheet.IntPair;
import app.sheet.CharacterStyle;
import app.sheet.ChartRecord;
import app.sheet.ConnectorShape;
import app.sheet.ContainerType;
import app.sheet.Cursor;
import app.sheet.DocNode;
import app.sheet.DocumentEditor;
import app.sheet.DocumentHolder;
import app.sheet.FillFormat;
import app.sheet.FillType2;
import app.sheet.FloatingObject;
import app.sheet.FormatChange;
import app.sheet.FramePlacer;
import app.sheet.GradientFill2;
import app.sheet.GraphicsUtils;
import app.sheet.HorizontalAlignment;
import app.sheet.HorizontalRelativeTo;
import app.sheet.ByteBlock2;
import app.sheet.ByteBuffer2;
import app.sheet.IntHolder;
import app.sheet.LayoutChar;
import app.sheet.LayoutItem;
import app.sheet.LineLayout;
import app.sheet.LineLayout2;
import app.sheet.ListStyle;
import app.sheet.MultiChildNode;
import app.sheet.NumberedValues;
import app.sheet.ObjectHolder3;
import app.sheet.PageDrawView;
import app.sheet.PageGeometry;
import app.sheet.PageLayoutHolder;
import app.sheet.PageNumberItem;
import app.sheet.PageRegion;
import app.sheet.ParagraphAlignment;
import app.sheet.ParagraphNode;
import app.sheet.ParagraphProperties4;
import app.sheet.PictureShape;
import app.sheet.RefCountedObject;
import app.sheet.SectionBreakType;
import app.sheet.SelectionRange2;
import app.sheet.ShadowStyle;
import app.sheet.ShapeClipView;
import app.sheet.GroupShape;
import app.sheet.ShapeNode2;
import app.sheet.ShapeNode3;
import app.sheet.ShapeType2;
import app.sheet.Sheet;
import app.sheet.Spacing;
import app.sheet.TextBuffer3;
import app.sheet.StrokeStyle;
import app.sheet.TabAlignment;
import app.sheet.TabSpaceKind;
import app.sheet.TableCell3;
import app.sheet.TableLayout2;
import app.sheet.TableLayout3;
import app.sheet.TableStyle4;
import app.sheet.TextColumn;
import o2.PageLayoutEngine;
import app.sheet.TextLayout;
import app.sheet.TextRange;
import app.sheet.TextRenderer;
import app.sheet.TextRunRecord3;
import app.sheet.Timeline;
import app.sheet.TrackChangeEntry;
import app.sheet.VerticalAlignment2;
import app.sheet.VerticalRelativeTo;
import app.sheet.WrapType2;

public class CoreTextPageView extends FloatingItemContainerView implements TableEditCallbacks
{
    /**
     * The laid-out page being shown. resetState sets it to null and setPage fills it;
     * findFloatingItem returns null and syncFrameViews skips its work while it is null.
     */
    public TextColumn page;
    /**
     * The owning scroll view, fixed for the view's life. It holds the document engine, the
     * selection, the mode flags and the relayout calls that the edits here end with.
     */
    public final CoreTextScrollView scrollView;
    /**
     * Layer for frames in front of the text, sized to the whole view in onLayout. getGroupView
     * returns it unless the frame's placer has layoutInCell, and onChildAttached uses its child
     * index as the insertion point for frames that must draw below it.
     */
    private final ShapeClipView contentView;
    /**
     * Layer under the content view, made at most once in setPage and only for a page with a
     * non-empty header or footer. While it is null, getGroupView returns null for a behind-text
     * frame, and onChildAttached then treats that frame as a content-layer frame.
     */
    private PageDrawView underlayView;
    /**
     * The comments pane. It is non-null only between setCommentsPaneVisible(true) and
     * setCommentsPaneVisible(false), and it is the only receiver of this view's touch events.
     */
    private TrackChangesViewContainer trackChangesView;
    /**
     * Reused by updateVisibleRect for the canvas clip in pixels, so no rect is allocated per draw.
     */
    private Rect clipRect = new Rect();
    /**
     * The same clip divided by scale, in text units; isOutsideVisibleRect tests layout items
     * against it so that parts off screen are not drawn.
     */
    private TEXT_RECT visibleTextRect = new TEXT_RECT();
    /**
     * Break marker labels, read once from resources. drawPageBreaks, drawColumnBreaks and
     * drawSectionBreak hand them to drawBreakMarker.
     */
    private String pageBreakLabel;
    private String columnBreakLabel;
    private String sectionBreakContinuousLabel;
    private String sectionBreakNextPageLabel;
    /**
     * Undo label for the batch that insertImage opens and closes, made once here rather than on
     * each insert.
     */
    private TextBuffer3 insertImageUndo;
    /** The row and column handles over the table that holds the caret; null over none. */
    private TableSelectionOverlayView tableOverlay;
    /**
     * Stroke width and dash length, in pixels from a dimension resource, of the dashed outline
     * drawAnchoredShapes puts around the selected inline shape.
     */
    private final float inlineBorderThickness;
    /**
     * Decoded bullet pictures keyed by their Cell, so drawListLabel decodes each picture once.
     * resetState clears it when the page is dropped.
     */
    private HashMap bitmapCache;
    /**
     * Pixel-sized render of the underlay and content layers, filled in onDraw while
     * offscreenEnabled. It is recycled when the layout size changes, when the mode is turned off,
     * and in resetState.
     */
    Bitmap offscreenBitmap;
    /**
     * Changed only by setOffscreenEnabled.
     */
    private boolean offscreenEnabled;
    /**
     * True only while onDraw renders the layers into offscreenBitmap; drawPageContent then skips
     * the view transform and the selection, find and change overlays.
     */
    private boolean offscreenDrawing;
    /**
     * Set by onLayout and invalidate, and cleared by the next offscreen pass in onDraw, which then
     * calls refreshAfterResize once.
     */
    private boolean layoutPending;
    // Frame state for the next pass: whether this view draws its frames itself, and whether its
    // frames must be laid out, sorted and synced with the page again.
    private boolean drawsOwnFrames;
    private boolean needsFrameLayout;
    private boolean needsFrameSort;
    private boolean needsFrameSync;

    /**
     * bitmapCache is created before resetState runs, so the clear there finds it. The labels, the
     * undo label and the border thickness are resolved once from resources.
     */
    public CoreTextPageView(Context context, CoreTextScrollView coretextscrollview)
    {
        super(context);
        bitmapCache = new HashMap();
        scrollView = coretextscrollview;
        Resources resources = getResources();
        pageBreakLabel = resources.getString(R.string.o2__page_break);
        columnBreakLabel = resources.getString(R.string.o2__column_break);
        sectionBreakContinuousLabel = resources.getString(R.string.o2__section_break_continuous);
        sectionBreakNextPageLabel = resources.getString(R.string.o2__section_break_next_page);
        insertImageUndo = new TextBuffer3(resources.getString(R.string.o2__insert_image_undo_label));
        inlineBorderThickness = resources.getDimension(R.dimen.o2__default_inline_border_thickness);
        setBackgroundColor(Color.WHITE);
        resetState();
        // The page is the editing root of the frames on it: it holds their handles' overlay.
        selected = true;
        // Children may draw past their bounds here; drawChild clips most of them to the page
        // itself and leaves the comments pane unclipped.
        setClipChildren(false);
        drawsOwnFrames = false;
        // The content layer is added here, so an underlay added later at index 0 lies beneath it.
        contentView = new ShapeClipView(context, this);
        addView(contentView);
    }

    /**
     * Returns the view to its unassigned state: the offscreen bitmap goes back to BitmapCache, the
     * page is dropped and the three frame flags are raised.
     */
    @Override
    public final void resetState()
    {
        super.resetState();
        if(offscreenBitmap != null)
        {
            BitmapCache.recycle(offscreenBitmap);
            offscreenBitmap = null;
        }
        page = null;
        needsFrameLayout = true;
        needsFrameSort = true;
        needsFrameSync = true;
        // Cached bullet bitmaps are keyed by the old page's pictures and are dropped with that
        // page.
        if(bitmapCache != null)
            bitmapCache.clear();
    }

    public final int getContainerType()
    {
        return ContainerType.CORE_TEXT_PAGE;
    }

    /**
     * Assigns the page to draw. column must not be null, because the header and footer test reads
     * it at once.
     */
    final void setPage(TextColumn column)
    {
        page = column;
        // The underlay is made once, for the first page with header or footer text, and inserted
        // at index 0 so it draws beneath the content layer. Later pages keep it even when they
        // have no header or footer.
        if((page.header != null && !page.header.isEmpty() || page.footer != null && !page.footer.isEmpty()) && underlayView == null)
        {
            underlayView = new PageDrawView(getContext(), this);
            addView(underlayView, 0);
        }
        // When the scroll view shows comments, a pane is added for this page unless the page
        // already has one.
        if(scrollView.showsCommentsPane && column != null && trackChangesView == null)
            setCommentsPaneVisible(true);
    }

    @Override
    public final void setPixelRect(PIXEL_RECT pixel_rect)
    {
        super.setPixelRect(pixel_rect);
    }

    final void refreshTrackChanges()
    {
        if(trackChangesView != null)
            trackChangesView.refreshChanges();
    }

    /**
     * Null without a pane or a page. The pane starts 10 px inside the right margin, whose pixel
     * width is the right inset's share of the page width applied to the view width. Its width is
     * that margin minus 10 plus 0.17647052 of the view width, so it reaches past the view's right
     * edge. For an 850 px view of a page 8.5 wide with right inset 1, the margin is 100 px and the
     * rect has x 760 and width 240, ending 150 px beyond the edge.
     */
    public final PIXEL_RECT getCommentsPaneRect()
    {
        PIXEL_RECT pixel_rect = null;
        TextColumn column;
        if(trackChangesView != null && GraphicsUtils.isNotNull(column = page))
        {
            float pageWidth;
            // A zero page width gives fraction 0, so the pane then starts 10 px past the view's
            // right edge.
            float marginFraction = (pageWidth = column.getWidth()) != 0.0F ? column.getRightInset() / pageWidth : 0.0F;
            CoreTextScrollView.getMinimumZoomFactor();
            float marginWidth = getWidth() * marginFraction;
            pixel_rect = PIXEL_RECT.create(getWidth() - marginWidth + 10F, 0.0F, getWidth() * 0.17647052F + marginWidth - 10F, getHeight());
        }
        return pixel_rect;
    }

    /**
     * Runs from onLayout, so the pane follows every size change; its entries are refreshed against
     * the new bounds.
     */
    final void layoutCommentsPane()
    {
        PIXEL_RECT pixel_rect;
        if(trackChangesView != null && (pixel_rect = getCommentsPaneRect()) != null)
        {
            trackChangesView.setBounds(pixel_rect);
            trackChangesView.refreshChanges();
        }
    }

    /**
     * Any existing pane is removed first, so passing true rebuilds a fresh pane and passing false
     * only removes it.
     */
    final void setCommentsPaneVisible(boolean visible)
    {
        if(trackChangesView != null)
        {
            removeView(trackChangesView);
            trackChangesView = null;
        }
        if(visible)
        {
            trackChangesView = new TrackChangesViewContainer(getContext(), this);
            trackChangesView.setId(R.id.o2__comments_pane);
            addView(trackChangesView);
        }
    }

    /**
     * Does nothing unless the scroll view shows comments. In that case the entry becomes the
     * scroll view's active change and is selected in this page's pane, if there is one.
     */
    final void setTrackChangesState(TrackChangeEntry entry)
    {
        if(scrollView.showsCommentsPane)
        {
            scrollView.activeTrackChange = entry;
            if(trackChangesView != null)
                trackChangesView.selectChange(entry);
        }
    }

    /**
     * Interactive when there is no listener; otherwise the listener decides.
     */
    @Override
    public final boolean isInteractable()
    {
        return listener == null || listener.isInteractive();
    }

    /**
     * As the editing root of its frames the page is never locked: the selected frame takes a touch
     * first, then the frame under the finger.
     */
    @Override
    public final boolean isLocked()
    {
        return false;
    }

    /**
     * Returns null when the document is not editable or the cursor has no paragraph. The table is
     * inserted at the paragraph start with the spec's header, body and footer rows, for example
     * 2 + 10 + 1 = 13 rows, and its first and remaining columns.
     */
    final Timeline insertTable(TableStyle4 spec)
    {
        if(!scrollView.document.canEdit())
            return null;
        DocumentEditor documenteditor = scrollView.document.document;
        PageLayoutEngine engine = scrollView.document;
        Cursor cursor;
        ParagraphNode paragraph;
        if((paragraph = (cursor = engine.cursor).findSpan()) == null)
        {
            return null;
        } else
        {
            // The cursor moves to the start of its paragraph, and the table is inserted there
            // rather than at the caret.
            cursor.setPosition(paragraph.startPosition());
            int length = spec.headerRows + spec.bodyRows + spec.footerRows;
            Timeline timeline = documenteditor.insertTable(cursor, length, spec.firstColumnCount + spec.lastColumn);
            // The spec's style is applied to the new timeline before sections are updated and the
            // pages relaid, so the first layout after the insert already shows it.
            scrollView.document.applySectionStyle(timeline, spec);
            scrollView.document.updateSections();
            scrollView.relayout(true);
            invalidate();
            return timeline;
        }
    }

    /**
     * Shows the row and column handles over the table that holds the caret (or the selection's
     * start) on this page, or takes them away when there is none.
     */
    public final void showTableOverlay()
    {
        Cursor cursor = scrollView.document.selection.start;
        TableLayout2 table = null;
        // A table is looked up only while the scroll view can edit and the selection start's
        // getMarkerAt(Integer.MAX_VALUE) gives an object; otherwise the handles are removed below.
        if(scrollView.canEdit() && cursor.getMarkerAt(Integer.MAX_VALUE) != null)
            table = RefCountedObject.layoutPage(page.index, scrollView.document).findBlockAt(cursor, false);
        if(table == null)
        {
            if(tableOverlay != null)
                removeView(tableOverlay);
            tableOverlay = null;
            return;
        }
        // The overlay is created once and reused; later calls only retarget and relayout it.
        if(tableOverlay == null)
        {
            tableOverlay = new TableSelectionOverlayView(getContext());
            tableOverlay.editor = this;
            tableOverlay.setDensity(this.dpi);
            addView(tableOverlay);
        }
        tableOverlay.table = table;
        TEXT_RECT bounds = table.getBounds();
        // Table bounds are in text units, and multiplying each by scale gives the pixel rect the
        // handles are laid around; a table 400 wide at scale 1.5 gets 600 px.
        tableOverlay.layoutAroundTable(PIXEL_RECT.create(bounds.left * scale, bounds.top * scale, bounds.width() * scale, bounds.height() * scale));
        tableOverlay.invalidate();
    }

    /** After a change of the table's rows or columns the pages and the handles are laid out again. */
    private void tableChanged()
    {
        scrollView.document.updateSections();
        scrollView.relayout(true);
        scrollView.onPageChanged(this);
        showTableOverlay();
    }

    /** The text of the selected cells (of whole rows for a row selection) becomes the document's selection. */
    private void selectCells()
    {
        CellMargins4 selection = tableOverlay.selection;
        // selection.left is the first row and selection.right the row count, so rows left to left
        // + right - 1 are spanned. top and bottom give the first cell and the cell count in the
        // same way.
        TableLayout3 first = tableOverlay.table.frames.get(selection.left);
        TableLayout3 last = tableOverlay.table.frames.get(selection.left + selection.right - 1);
        // With autoFit set, the rows' section nodes bound the range; otherwise the first and last
        // selected cells' nodes do.
        DocNode from = selection.autoFit ? first.section : first.cells.get(selection.top).cellFormat;
        DocNode to = selection.autoFit ? last.section : last.cells.get(selection.top + selection.bottom - 1).cellFormat;
        // The range ends one before the end of the last node, on its last character, so the
        // following node is left out; a last node at 200 with length 5 ends the range at 204.
        scrollView.document.collapseSelection(scrollView.document.document.createRange(from.startPosition(), to.startPosition() + to.length() - 1));
    }

    /**
     * Redraws so the page follows the overlay's new selection.
     */
    @Override
    public void onSelectionChanged(TableSelectionOverlayView view)
    {
        invalidate();
    }

    /** Insert on a column selection: a column after it. */
    @Override
    public void onCellSelected(TableSelectionOverlayView view, int column)
    {
        // The insert runs inside a batch, so it is one undo step, and onEditEnded then relays out
        // the pages and the handles.
        onEditStarted();
        view.table.updateColumns(column);
        onEditEnded();
    }

    /** Insert on a row selection: a row after it. */
    @Override
    public void onCellDeselected(TableSelectionOverlayView view, int row)
    {
        onEditStarted();
        view.table.splitFrame(row);
        onEditEnded();
    }

    /** A double tap on the table's handles puts the caret at the text there. */
    @Override
    public void onCursorMoved(CGPoint point)
    {
        // The point is in overlay pixels. Adding the overlay's offset moves it into page pixels,
        // and dividing by dpi gives the logical units the hit test takes.
        float x = (point.x + tableOverlay.getLeft()) / this.dpi;
        float y = (point.y + tableOverlay.getTop()) / this.dpi;
        // The caret goes to the start of the line the hit test finds, and the scroll view then
        // redraws.
        scrollView.document.setCursor(page.hitTest(GraphicsUtils.toTextPoint(LOGICAL_POINT.logical(x, y)), true).getStart());
        scrollView.refreshView();
    }

    /**
     * Column x in pixels: the table's getPercent value for the column times dpi, whereas the
     * widths and heights below are scaled by scale.
     */
    @Override
    public float getCellX(TableLayout2 table, int column)
    {
        return (float)table.table.getPercent(column, true) * this.dpi;
    }

    /**
     * Cell and row sizes are text units, scaled to pixels by scale.
     */
    @Override
    public float getCellWidth(CellLayout cell)
    {
        return cell.bounds.width() * scale;
    }

    @Override
    public float getTableHeight(TableLayout3 row)
    {
        return row.getBounds().height() * scale;
    }

    /** A row handle dragged to height (pixels) sets the row's height. */
    @Override
    public void onDragHandle(float height, int row, TableSelectionOverlayView view)
    {
        // The pixel height is divided by dpi before setRowHeight; tableChanged then relays out the
        // pages and moves the handles to the new rows.
        view.table.frames.get(row).section.setRowHeight(height / this.dpi, true);
        tableChanged();
    }

    /** A column handle dragged to width (pixels) sets the column's width. */
    @Override
    public boolean hitTestHandle(float width, int column, TableSelectionOverlayView view)
    {
        // The pixel width is divided by dpi before it is stored for the column, and the pages and
        // handles are laid out again.
        view.table.table.setValueAt(column, width / this.dpi);
        tableChanged();
        // Reports the drag as handled.
        return true;
    }

    /** The changes from here to onEditEnded are one step to undo. */
    @Override
    public void onEditStarted()
    {
        scrollView.document.document.lineStyle.beginBatch();
    }

    /**
     * Closes the batch begun in onEditStarted under the new-table menu label, then relays out,
     * refreshes the handles and lets the scroll view finish the edit. The row and column inserts
     * and the deletes from the handles all end here.
     */
    @Override
    public void onEditEnded()
    {
        scrollView.document.document.lineStyle.endBatch(new TextBuffer3(getResources().getString(R.string.o2__menu_new_table)));
        tableChanged();
        scrollView.editDone();
    }

    /** The width of the page's text, which a column may grow to. */
    @Override
    public float getScrollOffset()
    {
        return RefCountedObject.getColumnWidth(page) * scale;
    }

    /** Cut of the selected cells' text. */
    @Override
    public void moveCursorUp()
    {
        // selectCells first turns the cell selection into a text selection, so the scroll view's
        // cut acts on the cells' text; tableChanged follows because the cells' content changed.
        selectCells();
        scrollView.cut();
        tableChanged();
    }

    /** Copy of the selected cells' text. */
    @Override
    public void moveCursorDown()
    {
        selectCells();
        scrollView.copy();
    }

    /** Paste into the selected cells. */
    @Override
    public void moveCursorLeft()
    {
        selectCells();
        scrollView.paste();
        tableChanged();
    }

    /** Delete of the selected columns, or else of the selected rows (the rows of selected cells). */
    @Override
    public void moveCursorRight()
    {
        CellMargins4 selection = tableOverlay.selection;
        TableLayout2 table = tableOverlay.table;
        onEditStarted();
        // locked marks a column selection, with top as the first column and bottom as the count.
        if(selection.locked)
        {
            // Columns are deleted from the highest index down, so the indices still to delete keep
            // their meaning; top 2 and bottom 3 delete column 4, then 3, then 2, from every row.
            for(int column = selection.top + selection.bottom - 1; column >= selection.top; column--)
                for(int row = 0; row < table.frames.size(); row++)
                    table.frames.get(row).deleteColumn(column);
        } else
        {
            // Rows go from the bottom up for the same reason: left 1 and right 2 delete row 2,
            // then row 1.
            for(int row = selection.left + selection.right - 1; row >= selection.left; row--)
                table.deleteRow(row);
        }
        onEditEnded();
    }

    @Override
    public boolean isEditing()
    {
        return scrollView.canEdit();
    }

    /**
     * Finds the child frame whose placer's floating object is hosted by node, comparing by
     * identity. Returns null when none of this page's frames matches.
     */
    private BaseOfficeDocumentFrameView findFrameViewFor(ShapeNode2 node)
    {
        BaseOfficeDocumentFrameView result = null;
        int i = 0;
        for(int size = childViews.size(); i < size; i++)
        {
            BaseOfficeDocumentFrameView frame = childViews.get(i);
            FramePlacer placer;
            if((placer = findFloatingItem(frame.getShape())) != null && placer.frame.host == node)
            {
                result = frame;
                break;
            }
        }

        return result;
    }

    public final void selectFrameForShape(ShapeNode2 node)
    {
        setSelectedView(findFrameViewFor(node));
    }

    /**
     * Fits the new shape in a 2 by 2 inch box. When the default sizes differ, one side is scaled
     * by their ratio, so ratio 2 gives width 2 and height 1, and ratio 0.5 gives width 1 and
     * height 2.
     */
    protected final BaseOfficeDocumentFrameView insertShape(ShapeNode3 shape)
    {
        BaseOfficeDocumentFrameView result = null;
        if(!scrollView.document.canEdit())
            return null;
        // The box is 2 by 2 by default; only a shape whose default width and height differ changes
        // one side below.
        float width = 2.0F;
        float height = 2.0F;
        float defaultWidth = (float)shape.getWidth();
        float defaultHeight;
        if((defaultHeight = (float)shape.getHeight()) != defaultWidth)
        {
            float ratio = defaultWidth / defaultHeight;
            if(ratio > 1.0F)
                height = 2.0F / ratio;
            else
                width = ratio * 2.0F;
        }
        // The anchor is the centre of the text column, half the box height below the top inset;
        // only the box height is read from the rect passed in.
        CGPoint anchor = computeAnchorPoint(PIXEL_RECT.create(0.0F, 0.0F, toPixels(width), toPixels(height)));
        // x centres the shape on the anchor, and y keeps the shape's top at least half the shape
        // height below the page top.
        float x = anchor.x / this.dpi - width / 2.0F;
        float y = Math.max(anchor.y / this.dpi - height / 2.0F, height / 2.0F);
        TEXT_POINT text_point = GraphicsUtils.toTextPoint(LOGICAL_POINT.logical(x, y));
        // The line under the shape's top-left gives the anchor cursor, and the shape's position is
        // made relative to that line's top-left corner for insertShape.
        SelectionRange2 line = page.hitTest(text_point, true);
        LOGICAL_RECT logical_rect = GraphicsUtils.toLogicalRect(line.getBounds());
        Cursor cursor = line.getStart();
        float left = x - logical_rect.left;
        float top = y - logical_rect.top;
        shape.setBounds(left, top, left + width, top + height);
        DocumentEditor documenteditor = scrollView.document.document;
        ShapeType2 type = ShapeNode3.getShapeType(shape);
        // Frames are synced before the insert and again after it, once the new floating item
        // exists.
        scrollView.syncFloatingItems();
        ShapeNode2 node;
        if((node = documenteditor.insertShape(type, cursor, left, top, width, height)) != null)
        {
            FloatingObject floating;
            (floating = node.textInfo).bringToFront();
            // The new node's content takes the picked shape's formatting through applyChanges,
            // after the new object has been brought to the front.
            ConnectorShape source = (ConnectorShape)shape;
            ((ConnectorShape)floating.getContent()).applyChanges(source, -4);
            floating.applyFormatToWriter();
            scrollView.document.updateSections();
            scrollView.relayout(true);
            scrollView.onPageChanged(this);
            // The new node's frame is looked up among this page's children and selected; the
            // result is null if no frame here holds it.
            result = findFrameViewFor(node);
            setSelectedView(result);
            scrollView.syncFloatingItems();
        }
        return result;
    }

    /**
     * A shape picked in the shape picker goes into the text as a new floating shape.
     */
    @Override
    public final BaseOfficeDocumentFrameView hasCustomTransform(ShapeNode3 shape)
    {
        return insertShape(shape);
    }

    /**
     * Adds an image as a floating picture at the top centre of the text column, inside one undo
     * batch under the insertImageUndo label. Nothing happens when the document cannot be edited.
     */
    public final void insertImage(ByteBuffer2 image)
    {
        if(!scrollView.document.canEdit())
            return;
        // Only the bounds are decoded, which gives the pixel size and the MIME type without
        // allocating the bitmap.
        BitmapFactory.Options options;
        (options = new BitmapFactory.Options()).inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image.array(), 0, image.size(), options);
        float maxWidth = getWidth() * 0.4F;
        float width = options.outWidth;
        float height = options.outHeight;
        // Images wider than 40% of the view shrink to that width and keep their aspect: 1000 by
        // 500 in an 800 px view becomes 320 by 160. Narrower images keep their pixel size.
        if(width > maxWidth)
        {
            float aspect = height / width;
            width = maxWidth;
            height = maxWidth * aspect;
        }
        CGPoint anchor = computeAnchorPoint(PIXEL_RECT.create(0.0F, 0.0F, width, height));
        // The image is centred on the anchor in pixels before the division by dpi.
        float x = (anchor.x - width / 2.0F) / this.dpi;
        float y = (anchor.y - height / 2.0F) / this.dpi;
        DocumentEditor documenteditor = scrollView.document.document;
        Cell picture = new Cell();
        picture.setPayload(image);
        picture.type = BitmapCache.fromMimeType(options.outMimeType);
        // The stored size is the pixel size in inches, converted to twips and narrowed to short.
        picture.width = (short)(int)GraphicsUtils.inchesToTwips(width / this.dpi);
        picture.height = (short)(int)GraphicsUtils.inchesToTwips(height / this.dpi);
        TEXT_POINT text_point = GraphicsUtils.toTextPoint(LOGICAL_POINT.logical(x, y));
        // The anchor cursor is the start of the line hit at the image's top-left.
        Cursor cursor = page.hitTest(text_point, true).getStart();
        documenteditor.lineStyle.beginBatch();
        // The picture is inserted with zero offsets; the settings below then make it
        // square-wrapped and absolutely placed, horizontally from the column and vertically from
        // the paragraph.
        ShapeNode2 node = documenteditor.insertTimed(cursor, 0.0D, 0.0D, picture);
        FloatingObject floating;
        (floating = node.textInfo).bringToFront();
        floating.setWrapType(WrapType2._wt_wrap_square);
        floating.hRelativeFrom = HorizontalAlignment._dha_absolute;
        floating.vRelativeFrom = VerticalAlignment2._dva_absolute;
        floating.hRelativeTo = HorizontalRelativeTo._dhrt_column;
        floating.vRelativeTo = VerticalRelativeTo._dvrt_paragraph;
        documenteditor.lineStyle.endBatch(insertImageUndo);
        // After the batch closes, sections, layout and frame views are brought up to date, and
        // then the new node's frame is selected.
        scrollView.document.updateSections();
        scrollView.relayout(true);
        scrollView.syncFloatingItems();
        setSelectedView(findFrameViewFor(node));
        invalidate();
        scrollView.onPageChanged(this);
    }

    /**
     * x is the middle of the text area between the left and right insets, in pixels; a page 8.5
     * wide with insets 1 and 1 gives 4.25 converted. y is the top inset plus half the rect's
     * height, so a box centred on the point has its top on the top margin. Only the rect's height
     * is read.
     */
    private PIXEL_POINT computeAnchorPoint(PIXEL_RECT pixel_rect)
    {
        float left = page.getLeftInset();
        return PIXEL_POINT.create(toPixels(left + (page.getWidth() - left - page.getRightInset()) / 2F), toPixels(page.getTopInset()) + pixel_rect.height() / 2F);
    }

    /**
     * Removes the frame's floating object from the document. Without a placer on this page it only
     * logs, but the relayout, the redraw and the Undo refresh below run in both cases.
     */
    public final void deleteFrame(BaseOfficeDocumentFrameView frame)
    {
        // The selection is cleared first, so the deleted frame is not left selected.
        selectedViews.clear();
        FramePlacer placer;
        if((placer = findFloatingItem(frame.getShape())) == null)
        {
            O2Log.e("CoreTextPageView", "Unable to delete shape, null floating item info");
        } else
        {
            scrollView.syncFloatingItems();
            // The caret keeps its place in the text, which loses the anchor's position.
            int caret = scrollView.document.cursor.getAbsoluteOffset();
            int anchor = placer.frame.host.startPosition();
            placer.frame.selectFloating(false);
            // A caret after the anchor moves back one: caret 120 with the anchor at 50 becomes
            // 119. A caret at or before the anchor stays where it is.
            scrollView.document.setCursor(scrollView.document.document.getLineAt(caret > anchor ? caret - 1 : caret));
            scrollView.document.updateSections();
        }
        scrollView.relayout(true);
        invalidate();
        // The host takes the new Undo state, as after a move.
        scrollView.onFrameDragFinished();
    }

    /**
     * Walks up from the shape through parent shapes, as in a group, and returns the first
     * FloatingObject. Returns null for a null shape, at the first parent that is neither kind, and
     * at the top of the chain.
     */
    private static FloatingObject findShapeOwner(ShapeNode3 shape)
    {
        if(shape != null)
        {
            for(RefCountedObject parent = shape.parent; parent != null; parent = ((ShapeNode3)parent).parent)
            {
                if(parent instanceof FloatingObject)
                    return (FloatingObject)parent;
                if(!(parent instanceof ShapeNode3))
                    return null;
            }
        }
        return null;
    }

    /**
     * Whether the floating object that holds shape sits behind the text (its layoutInCell flag,
     * which the reader sets from behindDoc).
     */
    private static boolean isBehindText(ShapeNode3 shape)
    {
        FloatingObject owner = findShapeOwner(shape);
        return owner != null && owner.layoutInCell;
    }

    /**
     * The frame's own pixel bounds are moved by the placer's position on this page, converted from
     * points through inches to pixels, and width and height are kept. A frame without a placer
     * here keeps its bounds as given.
     */
    @Override
    public final PIXEL_RECT getFrameRect(BaseOfficeDocumentFrameView frame)
    {
        PIXEL_RECT pixel_rect = frame.computePixelBounds();
        ShapeNode3 shape;
        FramePlacer placer;
        if((shape = frame.getShape()) != null && (placer = findFloatingItem(shape)) != null)
        {
            TEXT_RECT text_rect = placer.getBounds(page, false);
            float offsetX = toPixels(GraphicsUtils.pointsToInches(text_rect.left));
            float offsetY = toPixels(GraphicsUtils.pointsToInches(text_rect.top));
            float left = pixel_rect.left;
            float top = pixel_rect.top;
            float width = pixel_rect.width();
            float height = pixel_rect.height();
            pixel_rect.left = offsetX + left;
            pixel_rect.top = offsetY + top;
            pixel_rect.right = pixel_rect.left + width;
            pixel_rect.bottom = pixel_rect.top + height;
        }
        return pixel_rect;
    }

    /**
     * cgrect is the requested frame rect in page pixels. It is converted to points through inches,
     * and the text position under its top-left becomes the placer's new anchor.
     */
    @Override
    public final void applyRectToChild(BaseOfficeDocumentFrameView frame, CGRect cgrect)
    {
        float left = GraphicsUtils.inchesToPoints(cgrect.left / this.dpi);
        float top = GraphicsUtils.inchesToPoints(cgrect.top / this.dpi);
        float width = GraphicsUtils.inchesToPoints(cgrect.width() / this.dpi);
        float height = GraphicsUtils.inchesToPoints(cgrect.height() / this.dpi);
        ShapeNode3 shape;
        FramePlacer placer;
        if((shape = frame.getShape()) != null && (placer = findFloatingItem(shape)) != null)
        {
            int position = page.hitTest(CGPoint.of(left, top), true).getStart().getAbsoluteOffset();
            placer.placeWithin(TEXT_RECT.create(left, top, width, height), position, page, false);
            // The anchor may have left its paragraph: the frame's rect is read from pages laid out anew.
            scrollView.document.updateSections();
            scrollView.relayout(false);
        }
        // super gets the rect measured from where getFrameRect now puts the frame after the
        // relayout, so only the remaining difference is applied.
        CGRect current = getFrameRect(frame);
        super.applyRectToChild(frame, CGRect.of(cgrect.left - current.left, cgrect.top - current.top, cgrect.width(), cgrect.height()));
    }

    /**
     * Brings the child frames in line with page.shapes in three passes. Frames whose shape still
     * has a placer are reset, the others are removed, and a frame is created for each placer
     * without one. The scroll view's active frame is exempt from removal and creation, so a frame
     * being dragged or resized keeps its view.
     */
    public final void syncFrameViews()
    {
        // The frames of an editable page move, resize and rotate with their handles.
        interactive = scrollView.canEdit();
        if(page != null)
        {
            // Orphans are collected first and removed afterwards, because a removal inside the
            // first loop would shift childViews under its fixed size.
            ArrayList orphans = new ArrayList();
            int size = childViews.size();
            for(int i = 0; i < size; i++)
            {
                BaseOfficeDocumentFrameView frame = childViews.get(i);
                if(findFloatingItem(frame.getShape()) != null)
                    frame.resetFrame();
                else
                    orphans.add(frame);
            }

            BaseOfficeDocumentFrameView activeFrame = scrollView.activeFrame;
            int orphanCount = orphans.size();
            for(int i = 0; i < orphanCount; i++)
            {
                BaseOfficeDocumentFrameView orphan;
                if((orphan = (BaseOfficeDocumentFrameView)orphans.get(i)).getShape() != (activeFrame != null ? activeFrame.getShape() : null))
                    removeChildView(orphan);
            }

            ArrayList items;
            (items = new ArrayList()).addAll(page.shapes);
            int itemCount = items.size();
            for(int i = 0; i < itemCount; i++)
            {
                ShapeNode3 shape = ((FramePlacer)items.get(i)).frame.getContent();
                BaseOfficeDocumentFrameView current = scrollView.activeFrame;
                if(shape != (current != null ? current.getShape() : null) && findFrameView(shape) == null)
                {
                    BaseOfficeDocumentFrameView created = createView(shape);
                    // The placers are in z-order: a frame put in anew goes under the frames of
                    // the shapes above it in its layer.
                    for(int j = itemCount - 1; j > i && created != null; j--)
                    {
                        BaseOfficeDocumentFrameView above = findFrameView(((FramePlacer)items.get(j)).frame.getContent());
                        // Only frames of the same layer, behind text or not, that are drawn under
                        // the new frame count here. The new frame moves to such a frame's index,
                        // just below it; for placers A, B, C from bottom to top, a new view for B
                        // added after C's is moved under C.
                        if(above != null && above.getParent() == this && isBehindText(above) == isBehindText(created) && indexOfChild(above) < indexOfChild(created))
                        {
                            removeView(created);
                            addView(created, indexOfChild(above));
                        }
                    }
                    invalidate();
                }
            }

            items.clear();
            refreshTrackChanges();
        }
    }

    /**
     * Puts a new frame at its drawing position. In the content layer, or with no underlay, a
     * behind-text frame moves just under the content view and other frames keep their place. In
     * the underlay, a frame moves just under the content view, or under the underlay itself when
     * it is behind text. Frames whose placer has layoutInCell are then disabled.
     */
    @Override
    public final void onChildAttached(BaseOfficeDocumentFrameView frame)
    {
        super.onChildAttached(frame);
        ShapeNode3 shape = frame.getShape();
        View layer = getGroupView(frame);
        int index = indexOfChild(contentView);
        if(layer == contentView || underlayView == null)
        {
            if(isBehindText(shape))
            {
                removeView(frame);
                addView(frame, index);
            }
        } else
        if(layer == underlayView)
        {
            removeView(frame);
            if(isBehindText(shape))
                index = indexOfChild(underlayView);
            addView(frame, index);
        }
        RefCountedObject container;
        // For a shape held directly by a floating object, the floating object's content shape is
        // the one looked up.
        if((container = shape.resolveParent()) instanceof FloatingObject)
            shape = ((FloatingObject)container).getContent();
        FramePlacer placer;
        if((placer = findFloatingItem(shape)) != null && placer.frame.layoutInCell)
            frame.setEnabled(false);
    }

    /**
     * Matches by identity on the frame's shape. The first match wins, and null means no frame here
     * shows the shape.
     */
    public final BaseOfficeDocumentFrameView findFrameView(ShapeNode3 shape)
    {
        BaseOfficeDocumentFrameView result = null;
        int size = childViews.size();
        for(int i = 0; i < size; i++)
        {
            BaseOfficeDocumentFrameView frame;
            if((frame = childViews.get(i)).getShape() == shape)
            {
                result = frame;
                break;
            }
        }

        return result;
    }

    /**
     * Finds the placer on this page whose floating object is the shape's nearest FloatingObject
     * ancestor, comparing by identity. Returns null while no page is set or when none matches.
     * positionFrame, getFrameRect and the layer choice all depend on it.
     */
    final FramePlacer findFloatingItem(ShapeNode3 shape)
    {
        FramePlacer result = null;
        if(page != null)
        {
            FloatingObject owner = findShapeOwner(shape);
            int size = page.shapes.size();
            for(int i = 0; i < size; i++)
            {
                FramePlacer placer;
                if((placer = (FramePlacer)page.shapes.get(i)).frame == owner)
                    return placer;
            }

        }
        return result;
    }

    /**
     * Moves the shape's anchor to follow its frame. finished false is the drag-time pass from
     * onFrameMoved and onFrameResized: it keeps the anchor on this page and relays out lightly.
     * finished true is the pass from refreshFrame after a gesture: it may anchor on another page
     * and runs a full relayout. Nothing changes when the touch point lies on no page or no placer
     * is found.
     */
    private void positionFrame(BaseOfficeDocumentFrameView frame, boolean finished)
    {
        ShapeNode3 shape = frame.getShape();
        FramePlacer placer = findFloatingItem(shape);
        TEXT_RECT text_rect = toTextRect(getFrameRect(frame));
        BoolFlag holder = new BoolFlag(false);
        int i = 0;
        int position = 0;
        int offsetTop = RefCountedObject.offsetTopIn(frame, this);
        // pageTop is the frame's top in scroll content pixels, this page's offset plus the frame's
        // offset within it; adding the touch y picks the page under the finger.
        double pageTop = scrollView.pageOffset(page.index) + offsetTop;
        int pageIndex;
        if((pageIndex = scrollView.getPageAt(pageTop + frame.touchOffset.y)) != Integer.MAX_VALUE)
        {
            TextColumn column = scrollView.document.getPage(pageIndex, true);
            // The placer is looked for on this page first, then on the view of the page under the
            // finger.
            if(placer == null && (placer = scrollView.pageViewFor(column).findFloatingItem(shape)) == null)
            {
                column = scrollView.document.findPageOf(shape);
                position = RefCountedObject.positionAtPoint(TEXT_POINT.create(text_rect.left, text_rect.top), column, holder);
                i = 1;
            }
            boolean otherPage = column != page;
            boolean laterPage = column != null && column.index > page.index;
            TEXT_POINT text_point = TEXT_POINT.create(text_rect.left, text_rect.top);
            if(placer != null)
            {
                position = RefCountedObject.positionAtPoint(text_point, column, holder);
                if(otherPage)
                {
                    // The text point moves into the target page's coordinates by the pages' pixel
                    // distance in text units; offsets 2200 and 1100 at scale 1.1 shift it up by
                    // 1000.
                    float shift = (float)(scrollView.pageOffset(column.index) - scrollView.pageOffset(page.index)) / this.scale;
                    text_point.y -= shift;
                    // On a later page the anchor is that page's first position; on an earlier page
                    // it is the text under the shifted point.
                    if(laterPage)
                        position = column.getStartPosition(scrollView.document).getAbsoluteOffset();
                    else
                        position = RefCountedObject.positionAtPoint(text_point, column, holder);
                    if(!finished)
                    {
                        // Keep the anchor within this page while dragging
                        LineLayout2 lastColumn = (LineLayout2)GraphicsUtils.lastElement(page.lines);
                        LineLayout2 firstColumn = (LineLayout2)page.lines.get(0);
                        SelectionRange2 firstLine = page.resolveRun(firstColumn);
                        SelectionRange2 lastLine = page.resolveRunOrNull(lastColumn);
                        Cursor firstCursor = firstLine.getStart();
                        Cursor lastCursor = lastLine.getStart();
                        // The bounds are the start positions of the runs resolved for this page's
                        // first and last columns; with bounds 100 and 640, a position of 900
                        // becomes 640 and 50 becomes 100.
                        int min = firstCursor.getAbsoluteOffset();
                        int max = lastCursor.getAbsoluteOffset();
                        if(position > max)
                            position = max;
                        else
                        if(position < min)
                            position = min;
                    }
                }
                i = 1;
            }
            if(i != 0 && placer != null)
            {
                // A cursor from the document root carries the position to findRun.
                DocumentEditor documenteditor = placer.frame.host.findRoot();
                Cursor cursor;
                (cursor = documenteditor.getLineAt(0)).setPosition(position);
                SelectionRange2 line;
                // When the column lacks the line, the page under the finger is fetched again and
                // searched.
                if((line = column.findRun(cursor, true)) == null)
                {
                    if((column = scrollView.document.getPage(pageIndex, true)) != null)
                        line = column.findRun(cursor, true);
                }
                if(GraphicsUtils.isNotNull(line))
                {
                    Cursor start = line.getStart();
                    // On a finished move to another page, the top is the point already shifted
                    // into that page's coordinates; otherwise the rect's own top is kept.
                    if(otherPage && finished)
                    {
                        float top = finished ? text_point.y : text_rect.top;
                        placer.placeWithin(TEXT_RECT.create(text_rect.left, top, text_rect.width(), text_rect.height()), start.getAbsoluteOffset(), column, false);
                    } else
                    {
                        placer.placeWithin(TEXT_RECT.create(text_rect.left, text_rect.top, text_rect.width(), text_rect.height()), start.getAbsoluteOffset(), column, false);
                    }
                    // The caret follows to the start of the anchor line.
                    scrollView.document.setCursor(start);
                    // The anchor may have left its paragraph: the pages are laid out anew before
                    // the frame is placed from them again.
                    scrollView.document.updateSections();
                    // Only the finished pass asks for relayout(true).
                    if(finished)
                        scrollView.relayout(true);
                    else
                        scrollView.relayout(false);
                    // The frame is then selected on the view that shows the other page.
                    if(otherPage)
                        propagateToPage(placer, column);
                    invalidate();
                }
            }
        }
    }

    /**
     * Finds, among the scroll view's page views, the one showing the column's page index, and
     * selects the placer's frame there. Nothing happens when no such view exists.
     */
    private void propagateToPage(FramePlacer placer, TextColumn column)
    {
        CoreTextPageView target = null;
        CoreTextPageView pages[];
        int length = (pages = scrollView.pageViews).length;
        for(int i = 0; i < length; i++)
        {
            CoreTextPageView pageView;
            if((pageView = pages[i]) != null && pageView.page != null && pageView.page.index == column.index)
            {
                target = pageView;
                break;
            }
        }

        if(target != null)
            target.selectFrameForShape(placer.frame.host);
    }

    @Override
    public final void onFrameMoved(BaseOfficeDocumentFrameView frame)
    {
        // A tap that only selects the frame moved nothing: the anchor and the undo list stay.
        boolean moved = frame.isHandleMoved() || frame.getTranslationX() != 0.0F || frame.getTranslationY() != 0.0F;
        super.onFrameMoved(frame);
        if(!moved)
            return;
        PIXEL_POINT touch = frame.touchOffset;
        // The frame-relative touch point is turned into scroll content pixels (offsets within the
        // scroll view plus its scroll position) and scrolled into view.
        scrollView.scrollToShow(new PIXEL_POINT(touch.x + RefCountedObject.offsetLeftIn(frame, scrollView) + scrollView.getScrollX(), touch.y + RefCountedObject.offsetTopIn(frame, scrollView) + scrollView.getScrollY()));
        // The drag-time pass re-anchors the shape, and onFrameDragFinished then lets the host
        // refresh its Undo state.
        positionFrame(frame, false);
        scrollView.onFrameDragFinished();
    }

    /** A frame's Delete. */
    @Override
    public final void onFrameChanged(BaseOfficeDocumentFrameView frame)
    {
        deleteFrame(frame);
    }

    /** A finished rotation is reported here: the host refreshes its state as after a move. */
    @Override
    public final void onFrameDeleted(BaseOfficeDocumentFrameView frame)
    {
        scrollView.onFrameDragFinished();
    }

    /**
     * Resizes use the drag-time pass; the finished pass runs from onFrameDragEnded.
     */
    @Override
    public final void onFrameResized(BaseOfficeDocumentFrameView frame)
    {
        positionFrame(frame, false);
    }

    public final void onFramesRefreshed()
    {
    }

    /**
     * Draws the page's header and footer text, each followed by the inline shapes anchored in it,
     * so the shapes paint over their text. Nothing is drawn without a document or in
     * wrap-to-screen mode. The visible rect is taken from this canvas first, so drawColumn skips
     * parts outside its clip.
     */
    public final void drawHeaderFooter(Canvas canvas)
    {
        if(hasDocument())
        {
            updateVisibleRect(canvas);
            if(!scrollView.document.isWrapToScreen())
            {
                boolean marks = scrollView.showsFormattingMarks();
                if(page.header != null)
                {
                    drawColumn(page.header, marks, canvas);
                    drawAnchoredShapes(canvas, true, false);
                }
                if(page.footer != null)
                {
                    drawColumn(page.footer, marks, canvas);
                    drawAnchoredShapes(canvas, false, true);
                }
            }
        }
    }

    /**
     * Draws the bullet or number in front of a paragraph's first line; paragraphs whose list style
     * is none draw nothing. x starts at the line edge or the first text line's edge, and
     * labelOffset is the paragraph's indent in pixels. Alignment pulls the label left by all or
     * half its width before it is drawn at the scaled position.
     */
    private void drawListLabel(SelectionRange2 line, LineLayout layout, ParagraphNode paragraph, Canvas canvas)
    {
        ParagraphProperties4 props;
        if((props = paragraph.getParagraphProperties()).getListStyle() != ListStyle._pls_none)
        {
            // A paragraph's visible flag is its right-to-left direction.
            boolean rtl = paragraph.isVisible();
            boolean reading = scrollView.document.isWrapToScreen();
            ArrayList lines;
            TextLayout firstLine = (lines = LineLayout.getLines(layout, true)).size() > 0 ? (TextLayout)lines.get(0) : null;
            // indent is in inches: the indent width plus the first-line indent, which may be
            // negative.
            double indent = props.getIndentWidth() + props.getFirstLineIndent();
            if(reading)
            {
                // In wrap-to-screen mode a negative indent becomes 0, and the page scales the rest
                // for the current zoom.
                if(indent < 0.0D)
                    indent = 0.0D;
                float textScale = scrollView.document.zoom;
                indent = page.scaleOffset((float)indent, textScale);
            }
            float x = rtl ? line.getBounds().right : line.getBounds().left;
            // When a first text line exists, the label is placed relative to that line's edge,
            // shifted back by the first-line indent of the paragraph's layout ranges; the right end
            // is used for right-to-left text.
            if(firstLine != null)
            {
                float offset = layout.source.rangeAt(0).left;
                x = rtl ? firstLine.bounds.left + firstLine.getWidth() + offset : firstLine.bounds.left - offset;
            }
            float ascent = firstLine != null ? firstLine.left : 0.0F;
            float scale = this.scale;
            // baseline and labelOffset are in pixels: the line top minus the first text line's
            // left value, and the indent converted to points, each times scale.
            float baseline = scale * (line.getBounds().top - ascent);
            float labelOffset = scale * (float)GraphicsUtils.inchesToPoints(indent);
            boolean inChart = paragraph.getContainer() instanceof ChartRecord;
            boolean placeholder = line.isPlaceholder();
            boolean showPlaceholders = scrollView.showsPlaceholders();
            // A placeholder paragraph in a chart shows its label only while placeholders are
            // shown.
            if(!inChart || !placeholder || showPlaceholders)
            {
                TextRunRecord3 numbering;
                CharacterStyle style;
                // A numbered paragraph takes the bullet run's style; otherwise the character style
                // found before position 1 of the paragraph is used.
                if((numbering = paragraph.createBulletRun()) != null)
                    style = numbering.getCharacterStyle(true);
                else
                    style = paragraph.newCursor(1, false).findPrecedingText();
                // Defaults used when no style is found: Helvetica, size 11, black, and no gradient
                // or shadow.
                String fontName = "Helvetica";
                float fontSize = 11F;
                boolean bold = false;
                boolean italic = false;
                int color = 0xff000000;
                GradientFill2 gradient = null;
                StrokeStyle shadow = null;
                if(style != null)
                {
                    TextBuffer3 name;
                    if((name = style.getFontValue()) != null)
                        s_assign:
                        fontName = name.toString();
                    fontSize = (float)style.getFontScale();
                    bold = style.isBold();
                    italic = style.isItalic();
                    color = style.getTextColour();
                    FillFormat fill;
                    if((fill = style.getFill()) != null && fill.fillType == FillType2._ft_gradient)
                        gradient = fill.gradient;
                    StrokeStyle styleShadow;
                    if((styleShadow = style.getOutline()) != null && styleShadow.enabled && styleShadow.capStyle == ShadowStyle._ss_outer)
                        shadow = styleShadow;
                }
                if(placeholder && inChart)
                {
                    // A chart placeholder's label keeps its colour at alpha 0x40, about a quarter
                    // opacity, and has no shadow; 0xff336699 becomes 0x40336699.
                    color = (color & 0xffffff) + 0x40000000;
                    shadow = null;
                }
                ParagraphAlignment alignment = props.getTextAlignment();
                if(numbering == null)
                {
                    Cell picture = paragraph.getBulletCell();
                    Bitmap bitmap;
                    // A bullet picture is decoded once at up to 500 by 500 and then served from
                    // bitmapCache. A failed decode is not cached and is tried again on the next
                    // draw.
                    if((bitmap = (Bitmap)bitmapCache.get(picture)) == null && picture != null)
                    {
                        if((bitmap = GraphicsUtils.decodeImage(picture.payload, picture.type, 500, 500)) != null)
                            bitmapCache.put(picture, bitmap);
                    }
                    // The bullet is 0.68 of the font size tall, times the bullet scale and scale;
                    // size 12 at scale 2 and bullet scale 1 gives 16.32 px. The width follows the
                    // picture's aspect, or equals the height without a picture.
                    float bulletHeight = scale * fontSize * 0.68F * (float)paragraph.getBulletScale();
                    float bulletWidth = bitmap != null ? bitmap.getWidth() * (bulletHeight / bitmap.getHeight()) : bulletHeight;
                    float labelWidth = bulletWidth;
                    // With a space after the label, a space's width in the label's font is added
                    // to the width used for alignment, but not to the drawn size.
                    if(props.getTabStop() == TabSpaceKind._ns_space)
                    {
                        TextRenderer renderer;
                        (renderer = GraphicsUtils.stateCache()).drawTextWithFlags(fontName, bold, italic, fontSize * scale);
                        labelWidth += renderer.measureText(" ");
                    }
                    // Right and end alignment pull the label back by its full width, centre
                    // alignment by half, and other alignments leave it in place.
                    if(alignment != ParagraphAlignment._na_right && alignment != ParagraphAlignment._na_end)
                    {
                        if(alignment == ParagraphAlignment._na_center)
                            labelOffset -= labelWidth / 2.0F;
                    } else
                    {
                        labelOffset -= labelWidth;
                    }
                    // A right-to-left label ends at the offset instead of starting there.
                    float left = rtl ? scale * x - labelOffset - bulletWidth : scale * x + labelOffset;
                    if(bitmap == null)
                    {
                        // No bullet picture: draw a small dot instead
                        float half = bulletWidth / 2.0F;
                        // The dot's radius is 0.3 of half the bullet width, and the dot is centred
                        // half a bullet above the baseline; a 16 px bullet gives radius 2.4.
                        float radius = half * 0.3F;
                        canvas.drawCircle(left + half, baseline - half, radius, GraphicsUtils.fillPaint(color));
                        return;
                    }
                    canvas.drawBitmap(bitmap, null, new RectF(left, baseline - bulletHeight, left + bulletWidth, baseline), null);
                } else
                {
                    TextBuffer3 text;
                    // Missing number text gives an empty label, and a trailing space is added
                    // under the same rule as for bullets.
                    String label = (text = numbering.getText()) != null ? text.toString() : "";
                    if(props.getTabStop() == TabSpaceKind._ns_space)
                        label = label + " ";
                    TextRenderer renderer;
                    (renderer = GraphicsUtils.stateCache()).drawTextWithFlags(fontName, bold, italic, fontSize * scale);
                    float labelWidth = renderer.measureText(label);
                    if(alignment != ParagraphAlignment._na_right && alignment != ParagraphAlignment._na_end)
                    {
                        if(alignment == ParagraphAlignment._na_center)
                            labelOffset -= labelWidth / 2.0F;
                    } else
                    {
                        labelOffset -= labelWidth;
                    }
                    float left = rtl ? scale * x - labelOffset - labelWidth : scale * x + labelOffset;
                    // The shadow is drawn first, so the label lies over it.
                    if(shadow != null)
                        drawTextShadow(canvas, renderer, firstLine, label, left, baseline, scale, shadow);
                    drawTextRun(canvas, renderer, firstLine, label, left, baseline, scale, color, gradient);
                }
            }
        }
    }

    /**
     * Fakes an outer text shadow. The distance (skewY) is scaled from 72 points by the font size,
     * for example 4 at 36 pt gives 2. The direction (width, in degrees) is negated because screen
     * y grows downward; skewX is the blur radius.
     */
    private void drawTextShadow(Canvas canvas, TextRenderer renderer, TextLayout line, String text, float x, float y,
            float scale, StrokeStyle shadow)
    {
        double distance = (float)(shadow.skewY * renderer.scale / 72.0D);
        double angle = Math.toRadians(-shadow.width);
        float dx = (float)(distance * Math.cos(angle));
        float dy = (float)(distance * Math.sin(angle));
        float blur = (float)(shadow.skewX / 3.0D * scale);
        int shadowColor;
        // The blur copies use a fifth of the shadow colour's alpha; 255 gives 51.
        int alpha = Color.alpha(shadowColor = shadow.getPaint().getValue()) / 5;
        if(blur != 0.0F && alpha != 0)
        {
            // Approximate the blur with faint copies around the offset position
            int blurColor = shadowColor & 0xffffff | alpha << 24;
            // Five copies are drawn: one at the offset, and one a blur radius above, below, left
            // and right of it.
            drawTextRun(canvas, renderer, line, text, x + dx, y + dy, scale, blurColor, null);
            drawTextRun(canvas, renderer, line, text, x + dx, y + dy - blur, scale, blurColor, null);
            drawTextRun(canvas, renderer, line, text, x + dx, y + dy + blur, scale, blurColor, null);
            drawTextRun(canvas, renderer, line, text, x + dx - blur, y + dy, scale, blurColor, null);
            drawTextRun(canvas, renderer, line, text, x + dx + blur, y + dy, scale, blurColor, null);
        } else
        if(shadowColor != 0)
        {
            // Without blur or blur alpha, one copy is drawn in the full shadow colour, and none
            // when that colour is 0.
            drawTextRun(canvas, renderer, line, text, x + dx, y + dy, scale, shadowColor, null);
        }
    }

    /**
     * Draws one label string. A gradient sets a shader for this call only and removes it
     * afterwards, so the shared renderer's next text is plain. Lines with separators use the
     * right-to-left draw call.
     */
    private static void drawTextRun(Canvas canvas, TextRenderer renderer, TextLayout line, String text, float x, float y,
            float scale, int color, GradientFill2 gradient)
    {
        renderer.setColor(color);
        if(gradient != null)
            renderer.setShader(LineLayout.createGradientShader(scale, renderer, line, gradient, y));
        if(line != null && line.hasSeparators)
            renderer.drawRtlText(text, 0, text.length(), x, y, canvas);
        else
            renderer.drawText(text, 0, text.length(), x, y, canvas);
        if(gradient != null)
            renderer.setShader((Shader)null);
    }

    /**
     * Draws a labelled rule across the rect's vertical middle in light blue, with text at 11 times
     * scale. When the label fits, the rule stops 2 times scale on each side of the centred text: a
     * 300 px rect with a 60 px label at scale 1 gets a rule from 0 to 118, text at 120 and a rule
     * from 182 to 300. Otherwise one unbroken rule is drawn.
     */
    private void drawBreakMarker(String label, PIXEL_RECT pixel_rect, boolean flag, float strokeWidth, Canvas canvas)
    {
        Paint paint;
        (paint = GraphicsUtils.sharedPaint()).reset();
        paint.setTextSize(11F * this.scale);
        float textWidth = paint.measureText(label);
        float gap = 2.0F * this.scale;
        paint.setColor(Color.argb(255, 111, 180, 219));
        Path path = GraphicsUtils.sharedPath();
        float centerY = pixel_rect.top + pixel_rect.height() / 2.0F;
        if(textWidth < pixel_rect.width())
        {
            GraphicsUtils.moveTo(path, pixel_rect.left, centerY);
            GraphicsUtils.lineTo(path, pixel_rect.left + (pixel_rect.width() - textWidth) / 2.0F - gap, centerY);
            // paint.ascent() is negative, so subtracting it divided by 2.5 moves the baseline
            // below the middle and brings the glyphs near the centre line.
            float textY = pixel_rect.top + pixel_rect.height() / 2.0F - paint.ascent() / 2.5F;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawText(label, pixel_rect.left + (pixel_rect.width() - textWidth) / 2.0F, textY, paint);
            GraphicsUtils.moveTo(path, pixel_rect.left + (pixel_rect.width() - textWidth) / 2.0F + textWidth + gap, centerY);
            GraphicsUtils.lineTo(path, pixel_rect.left + pixel_rect.width(), centerY);
        } else
        {
            GraphicsUtils.moveTo(path, pixel_rect.left, centerY);
            GraphicsUtils.lineTo(path, pixel_rect.left + pixel_rect.width(), centerY);
        }
        // The text is filled and anti-aliased; the rule is an aliased stroke of strokeWidth.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(false);
        canvas.drawPath(path, paint);
    }

    /**
     * For each page break item, a marker is drawn on the last text line of the run resolved for
     * the page's last column. It runs from the break point to the line's right end, or from the
     * line's left end to the break for a right-to-left paragraph. The break point is tried with
     * the flag true, then false when that gives null.
     */
    private void drawPageBreaks(Canvas canvas)
    {
        ArrayList breaks;
        int size = (breaks = page.rules).size();
        for(int i = 0; i < size; i++)
        {
            PageLayoutHolder item = (PageLayoutHolder)breaks.get(i);
            Cursor cursor;
            (cursor = scrollView.document.document.getLineAt(0)).setPosition(item.breakNode.startPosition());
            TEXT_POINT text_point;
            if(!GraphicsUtils.isNotNull(text_point = RefCountedObject.pointAt(cursor, page, true)))
                text_point = RefCountedObject.pointAt(cursor, page, false);
            LineLayout2 column = (LineLayout2)GraphicsUtils.lastElement(page.lines);
            SelectionRange2 line;
            if(GraphicsUtils.isNotNull(line = page.resolveRunOrNull(column)))
            {
                TEXT_RECT lastRect = RefCountedObject.lineRect(line, LineLayout.getLines(line.layout, true).size() - 1);
                TEXT_RECT markerRect;
                if(cursor.findSpan().isVisible())
                {
                    TEXT_RECT bounds;
                    markerRect = TEXT_RECT.create((bounds = line.getBounds()).left, lastRect.top, text_point.x - bounds.left, lastRect.height());
                } else
                {
                    markerRect = TEXT_RECT.create(text_point.x, lastRect.top, line.getBounds().left + line.getBounds().width() - text_point.x, lastRect.height());
                }
                PIXEL_RECT pixel_rect = toPixelRect(markerRect);
                drawBreakMarker(pageBreakLabel, pixel_rect, false, 1.0F * this.scale, canvas);
            }
        }

    }

    /**
     * Works like drawPageBreaks, but the marker sits in the column that holds the break's position
     * rather than in the page's last column.
     */
    private void drawColumnBreaks(Canvas canvas)
    {
        ArrayList breaks;
        int size = (breaks = page.borders).size();
        for(int i = 0; i < size; i++)
        {
            DocumentHolder item = (DocumentHolder)breaks.get(i);
            Cursor cursor = scrollView.document.document.getLineAt(0);
            int position = item.document.startPosition();
            cursor.setPosition(position);
            TEXT_POINT text_point;
            if(!GraphicsUtils.isNotNull(text_point = RefCountedObject.pointAt(cursor, page, true)))
                text_point = RefCountedObject.pointAt(cursor, page, false);
            LineLayout2 column = page.findLineAtIndex(position, false);
            SelectionRange2 line;
            if(GraphicsUtils.isNotNull(line = page.resolveRunOrNull(column)))
            {
                TEXT_RECT lastRect = RefCountedObject.lineRect(line, LineLayout.getLines(line.layout, true).size() - 1);
                TEXT_RECT markerRect;
                if(cursor.findSpan().isVisible())
                {
                    TEXT_RECT bounds;
                    markerRect = TEXT_RECT.create((bounds = line.getBounds()).left, lastRect.top, text_point.x - bounds.left, lastRect.height());
                } else
                {
                    markerRect = TEXT_RECT.create(text_point.x, lastRect.top, line.getBounds().left + line.getBounds().width() - text_point.x, lastRect.height());
                }
                PIXEL_RECT pixel_rect = toPixelRect(markerRect);
                drawBreakMarker(columnBreakLabel, pixel_rect, false, 1.0F * this.scale, canvas);
            }
        }

    }

    /**
     * Marks a section break in a column whose first position is the start of its section. The
     * document's first and last positions are skipped, as are columns whose last item is not a
     * text range. The rule runs from 6 units past the end of the last text line to the line's
     * right edge, or for right-to-left text from 6 units in from the left edge to the last line's
     * start. It is labelled continuous or next page by the section's type.
     */
    private void drawSectionBreak(LineLayout2 column, Canvas canvas)
    {
        Cursor start;
        MultiChildNode section;
        if((start = column.first) != null && (section = start.getContainer()) != null)
        {
            int sectionPosition = section.startPosition();
            int documentLength = scrollView.document.document.document.length();
            LayoutItem last = (LayoutItem)GraphicsUtils.lastElement(column.items);
            int position;
            if((position = start.getAbsoluteOffset()) != 0 && position != documentLength && position == sectionPosition && last instanceof SelectionRange2)
            {
                SelectionRange2 line = (SelectionRange2)last;
                TEXT_RECT lastRect = RefCountedObject.lineRect(line, LineLayout.getLines(line.layout, true).size() - 1);
                TEXT_RECT bounds;
                float right = (bounds = line.getBounds()).left + bounds.width();
                float left = lastRect.left + lastRect.width() + 6F;
                if(start.findSpan().isVisible())
                {
                    right = lastRect.left;
                    left = bounds.left + 6F;
                }
                Sheet sectionProperties = (Sheet)section;
                drawBreakMarker(sectionProperties.pageType == SectionBreakType._sbt_continuous ? sectionBreakContinuousLabel : sectionBreakNextPageLabel, toPixelRect(TEXT_RECT.create(left, lastRect.top, right - left, lastRect.height())), false, 1.0F * this.scale, canvas);
            }
        }
    }

    /**
     * Draws one text range item: CellBorderRenderer's paragraph decoration first, then its lines,
     * then the list label on the paragraph's first line unless the paragraph is hidden. With marks
     * on, the paragraph mark follows the last text line once the range reaches the paragraph's
     * end, in its end-of-cell form for a cell's last paragraph.
     */
    private void drawParagraph(List items, boolean marks, Canvas canvas, int index)
    {
        SelectionRange2 line = (SelectionRange2)items.get(index);
        float scale = this.scale;
        ParagraphNode paragraph = line.getStart().findSpan();
        Paint paint = GraphicsUtils.sharedPaint();
        CellBorderRenderer.draw(canvas, paint, paragraph, scrollView.document.mode, line.getBounds(), scale);
        LineLayout layout;
        (layout = line.layout).drawLines(canvas, scale, marks);
        if(line.isFirstLine() && !paragraph.isHidden())
            drawListLabel(line, layout, paragraph, canvas);
        if(marks && paragraph != null && line.getEnd().getAbsoluteOffset() >= paragraph.endOffset())
        {
            ArrayList lines;
            int last = (lines = LineLayout.getLines(layout, true)).size() - 1;
            TextLayout lastLine = (TextLayout)lines.get(last);
            LineLayout.drawParagraphMark(lastLine, scale, paragraph.parent instanceof TableCell3 && paragraph.isLastChild(), canvas);
        }
    }

    /**
     * Items outside the visible rectangle are skipped. hiddenIds is matched against the
     * item index within this column.
     */
    private void drawColumn(LineLayout2 column, boolean marks, Canvas canvas)
    {
        if(column != null)
        {
            ArrayList items;
            int size = (items = column.items).size();
            for(int i = 0; i < size; i++)
            {
                LayoutItem item = (LayoutItem)items.get(i);
                if(isOutsideVisibleRect(item.getVisibleBounds()))
                    continue;
                if(item instanceof SelectionRange2)
                {
                    SelectionRange2 line = (SelectionRange2)item;
                    // A text range whose index is in hiddenIds is skipped, while a table at the
                    // same index still draws.
                    boolean hidden = scrollView.hiddenIds != null && scrollView.hiddenIds.contains(Integer.valueOf(i));
                    if(line.layout != null && !hidden)
                        drawParagraph(items, marks, canvas, i);
                } else
                if(item instanceof TableLayout2)
                {
                    // Tables come back into drawColumn for each cell, so nested tables draw to any
                    // depth.
                    drawTable((TableLayout2)item, canvas);
                }
            }

            // The section break marker is drawn only with marks on and the column inside the clip.
            if(marks && !isOutsideVisibleRect(column.rect))
                drawSectionBreak(column, canvas);
        }
    }

    /**
     * Draws each cell's border, then its content clipped to the cell's pixel rect so the text
     * stays inside the cell. Formatting marks are off while printing. The grid goes on last,
     * highlighted when the table is hovered or selected and the page is not being printed.
     */
    private void drawTable(TableLayout2 table, Canvas canvas)
    {
        int rowCount = table.frames.size();
        Paint paint = GraphicsUtils.sharedPaint();
        float scale = this.scale;
        boolean printing = CoreTextScrollView.isPrinting();
        boolean hovered = scrollView.hoveredTable == table;
        boolean selected = scrollView.selectedTable == table;
        for(int i = 0; i < rowCount; i++)
        {
            TableLayout3 row;
            int cellCount = (row = table.frames.get(i)).cells.size();
            for(int j = 0; j < cellCount; j++)
            {
                CellLayout cell = row.cells.get(j);
                TableCell3 tableCell = cell.cellFormat;
                BorderCellRenderer.drawBorder(canvas, paint, tableCell.getTableDecoration(), cell.bounds, scale);
                PIXEL_RECT pixel_rect = toPixelRect(cell.bounds);
                boolean marks = !printing && scrollView.showsFormattingMarks();
                canvas.save();
                canvas.clipRect(pixel_rect);
                drawColumn(cell.cell, marks, canvas);
                canvas.restore();
            }

        }

        BorderCellRenderer.drawGrid(canvas, paint, table, (hovered || selected) && !printing, scale);
    }

    private void drawColumns(Canvas canvas, boolean marks)
    {
        ArrayList columns;
        int size = (columns = page.lines).size();
        for(int i = 0; i < size; i++)
            drawColumn((LineLayout2)columns.get(i), marks, canvas);

    }

    /**
     * Draws the section's four page borders. Widths and offsets come in points and are divided by
     * 72 to give inches. Measured from the page edge, each line is centred half its width in from
     * the offset: an offset of 24 pt and a width of 4.5 pt put the left line at 0.333 + 0.031 =
     * 0.365 in. Otherwise the lines sit outside the text margins, pushed out to the header's top
     * and the footer's bottom when those have text.
     */
    private void drawPageBorders(Canvas canvas)
    {
        if(shouldDrawPageBorders())
        {
            Sheet section = page.frame.section;
            RunProperties4 leftBorder = section.fillStyle;
            RunProperties4 topBorder = section.textStyle;
            RunProperties4 rightBorder = section.shadowStyle;
            RunProperties4 bottomBorder = section.lineStyle;
            float leftWidth = leftBorder != null ? (float)leftBorder.getWidth() / 72F : 0.0F;
            float topWidth = topBorder != null ? (float)topBorder.getWidth() / 72F : 0.0F;
            float rightWidth = rightBorder != null ? (float)rightBorder.getWidth() / 72F : 0.0F;
            float bottomWidth = bottomBorder != null ? (float)bottomBorder.getWidth() / 72F : 0.0F;
            float leftSpace = leftBorder != null ? (float)leftBorder.getOffset() / 72F : 0.0F;
            float topSpace = topBorder != null ? (float)topBorder.getOffset() / 72F : 0.0F;
            float rightSpace = rightBorder != null ? (float)rightBorder.getOffset() / 72F : 0.0F;
            float bottomSpace = bottomBorder != null ? (float)bottomBorder.getOffset() / 72F : 0.0F;
            float left;
            float top;
            float right;
            float bottom;
            if(section.index == BorderOffsetFrom.PAGE_EDGE)
            {
                left = leftSpace + leftWidth / 2.0F;
                top = topSpace + topWidth / 2.0F;
                right = page.getWidth() - rightSpace - rightWidth / 2.0F;
                bottom = page.getHeight() - bottomSpace - bottomWidth / 2.0F;
            } else
            {
                left = page.getLeftInset() - leftSpace - leftWidth / 2.0F;
                right = page.getWidth() - page.getRightInset() + rightSpace + rightWidth / 2.0F;
                top = page.getTopInset() - topSpace - topWidth / 2.0F;
                bottom = page.getHeight() - page.getBottomInset() + bottomSpace + bottomWidth / 2.0F;
                boolean hasHeader = page.header != null && !page.header.isEmpty();
                boolean hasFooter = page.footer != null && !page.footer.isEmpty();
                if(hasHeader)
                    top = page.getHeaderRect().top - topSpace;
                if(hasFooter)
                    bottom = page.getFooterRect().bottom + bottomSpace;
            }
            float pixelLeft = toPixels(left);
            float pixelTop = toPixels(top);
            float pixelRight = toPixels(right);
            float pixelBottom = toPixels(bottom);
            float pixelLeftWidth = toPixels(leftWidth);
            float pixelTopWidth = toPixels(topWidth);
            float pixelRightWidth = toPixels(rightWidth);
            float pixelBottomWidth = toPixels(bottomWidth);
            // Each side's line is lengthened by half of the neighbouring widths, so the corners
            // close.
            if(leftBorder != null)
                canvas.drawLine(pixelLeft, pixelTop - pixelTopWidth / 2.0F, pixelLeft, pixelBottom + pixelBottomWidth / 2.0F, GraphicsUtils.strokePaint(leftBorder.getColor().getValue(), pixelLeftWidth));
            if(topBorder != null)
                canvas.drawLine(pixelLeft - pixelLeftWidth / 2.0F, pixelTop, pixelRight + pixelRightWidth / 2.0F, pixelTop, GraphicsUtils.strokePaint(topBorder.getColor().getValue(), pixelTopWidth));
            if(rightBorder != null)
                canvas.drawLine(pixelRight, pixelTop - pixelTopWidth / 2.0F, pixelRight, pixelBottom + pixelBottomWidth / 2.0F, GraphicsUtils.strokePaint(rightBorder.getColor().getValue(), pixelRightWidth));
            if(bottomBorder != null)
                canvas.drawLine(pixelLeft - pixelLeftWidth / 2.0F, pixelBottom, pixelRight + pixelRightWidth / 2.0F, pixelBottom, GraphicsUtils.strokePaint(bottomBorder.getColor().getValue(), pixelBottomWidth));
        }
    }

    /**
     * The section's border display kind (all pages 0, first page 1, every page but the first 2)
     * plus one picks the case. Case 1 draws on every page, 2 only on the first page of the
     * section, 3 on every page but the first, and any other case draws nothing.
     */
    private boolean shouldDrawPageBorders()
    {
        boolean flag = false;
        PageGeometry geometry;
        if((geometry = page.frame) != null && geometry.section != null)
        {
            boolean draw;
            switch(geometry.section.kind + 1)
            {
            case 1:
                draw = true;
                break;

            case 2:
                draw = scrollView.document.isFirstPageOfSection(page);
                break;

            case 3:
                draw = !scrollView.document.isFirstPageOfSection(page);
                break;

            default:
                return flag;
            }
            flag = draw;
        }
        return flag;
    }

    /**
     * For each section geometry with more than one column and its dirty flag set, draws a rule
     * half of the section's ratio in pixels past the right edge of its columns. Each rule is as
     * tall as that geometry's tallest column.
     */
    private void drawColumnSeparators(Canvas canvas)
    {
        ArrayList columns;
        int columnCount = (columns = page.lines).size();
        float scale = this.scale;
        ArrayList sections;
        int sectionCount = (sections = page.frames).size();
        for(int i = 0; i < sectionCount; i++)
        {
            PageGeometry geometry;
            int remaining;
            if((geometry = (PageGeometry)sections.get(i)) != null && geometry.section != null && (remaining = geometry.section.count) > 1 && geometry.section.dirty)
            {
                float gap = toPixels(geometry.section.ratio / 2.0D);
                float height = 0.0F;
                for(int j = 0; j < columnCount; j++)
                {
                    LineLayout2 column;
                    if((column = (LineLayout2)columns.get(j)).layout == geometry)
                        height = Math.max(height, column.rect.height());
                }

                // remaining starts at columnCount and stops at 1, so 3 columns give 2 lines and
                // none follows the last column. The lines are black, 1 pt wide.
                for(int j = 0; j < columnCount && remaining > 1; j++)
                {
                    LineLayout2 column;
                    if((column = (LineLayout2)columns.get(j)).layout == geometry)
                    {
                        float x = scale * column.rect.right + gap;
                        canvas.drawLine(x, scale * column.rect.top, x, scale * (column.rect.top + height), GraphicsUtils.strokePaint(Color.BLACK, scale));
                        remaining--;
                    }
                }

            }
        }
    }

    /**
     * Decodes an inline picture once into region.bitmap. The decode target is the picture's pixel
     * size, at least 1, doubled on each side when under a million pixels: 400 by 300 decodes at
     * 800 by 600, while 1200 by 900 stays as it is. Insets crop the picture to the shape, flips
     * mirror it, and applyShapeEffects gives the final bitmap. A failed decode leaves
     * region.bitmap null, so the next draw tries again.
     */
    private void renderPictureBitmap(PageRegion region)
    {
        if(region.bitmap == null)
        {
            PictureShape picture;
            Cell data = (picture = (PictureShape)region.page.controller.target).image;
            int width = Math.round(toPixels(picture.getWidth()));
            int height = Math.round(toPixels(picture.getHeight()));
            int bitmapWidth = Math.max(1, width);
            int bitmapHeight = Math.max(1, height);
            if(bitmapWidth * bitmapHeight < 1000000)
            {
                bitmapWidth <<= 1;
                bitmapHeight <<= 1;
            }
            ByteBlock2 bytes;
            if((bytes = data.payload) != null)
            {
                Bitmap bitmap = GraphicsUtils.decodeImage(bytes, data.type, bitmapWidth, bitmapHeight);
                if(bitmap == null)
                    return;
                if(picture.hasInsets())
                    bitmap = GraphicsUtils.cropBitmapToShape(bitmap, (ShapeNode3)picture);
                boolean flipHorizontal = picture.isFlippedHorizontal();
                boolean flipVertical = picture.isFlippedVertical();
                if(flipHorizontal || flipVertical)
                {
                    float scaleX = flipHorizontal ? -1F : 1.0F;
                    float scaleY = flipVertical ? -1F : 1.0F;
                    Matrix matrix;
                    (matrix = new Matrix()).preScale(scaleX, scaleY);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                Bitmap result = GraphicsUtils.applyShapeEffects(bitmap, picture);
                if(region.bitmap != null)
                    region.bitmap.recycle();
                region.bitmap = result;
            }
        }
    }

    /**
     * Renders a non-picture inline shape once into region.bitmap. A temporary
     * FloatingItemContainerView at the shape's pixel size is attached to this view only while it
     * lays out and draws.
     */
    private void renderShapeBitmap(PageRegion region)
    {
        ChartRecord node = region.page;
        ShapeNode3 shape = node.controller.target;
        if(region.bitmap == null)
        {
            int width = Math.round(toPixels(node.getWidth()));
            int height = Math.round(toPixels(node.getHeight()));
            int bitmapWidth = Math.max(1, width);
            int bitmapHeight = Math.max(1, height);
            PIXEL_RECT pixel_rect = PIXEL_RECT.create(0.0F, 0.0F, bitmapWidth, bitmapHeight);
            // Lay the shape out in a temporary container and render it into a bitmap
            FloatingItemContainerView container;
            (container = new FloatingItemContainerView(getContext())).setPixelRect(pixel_rect);
            container.setParentView(this);
            container.listener = listener;
            container.setScale2(this.dpi);
            addView(container);
            BaseOfficeDocumentFrameView frame = container.createView(shape);
            container.relayoutChildren();
            int inset;
            Bitmap bitmap;
            // When the frame reports a border inset, the container is rebuilt with each side
            // larger by that inset so the border is not clipped, for example 100x50 with inset 4
            // gives 108x58, the frame drawn that inset in from the top left.
            if((inset = frame.computeOutset(shape)) != 0)
            {
                removeView(container);
                PIXEL_RECT insetRect;
                bitmap = Bitmap.createBitmap((int)(insetRect = PIXEL_RECT.create(0.0F, 0.0F, bitmapWidth + 2 * inset, bitmapHeight + 2 * inset)).width(), (int)insetRect.height(), Bitmap.Config.ARGB_8888);
                (container = new FloatingItemContainerView(getContext())).setPixelRect(insetRect);
                container.setParentView(this);
                container.listener = listener;
                container.setScale2(this.dpi);
                addView(container);
                container.createView(shape);
                container.relayoutChildren();
                container.setClipChildren(false);
            } else
            {
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // The translation is the inset, 0 without one, so the frame is drawn that far in from
            // the bitmap's top-left.
            canvas.translate(inset, inset);
            container.draw(canvas);
            region.bitmap = bitmap;
            removeView(container);
        }
    }

    /**
     * Draws the inline shapes of the body, header or footer, as the flags select, from their
     * cached bitmaps. Each shape's rect comes from its start and end positions in the text.
     * Regions whose column lies outside the clip are skipped, and the selected region gets a
     * dashed blue outline.
     */
    private void drawAnchoredShapes(Canvas canvas, boolean inHeader, boolean inFooter)
    {
        ArrayList regions;
        int size = (regions = page.inlines).size();
        for(int i = 0; i < size; i++)
        {
            PageRegion region;
            if((region = (PageRegion)regions.get(i)).inHeader != inHeader || region.inFooter != inFooter)
                continue;
            ChartRecord node = region.page;
            ConnectorShape shape;
            if((shape = (ConnectorShape)node.controller.target) instanceof PictureShape)
                renderPictureBitmap(region);
            else
            if(shape != null)
                renderShapeBitmap(region);
            if(region.bitmap == null)
                continue;
            DocNode document = region.page.findRoot().document;
            Cursor start;
            (start = document.newCursor(0, false)).setPosition(region.page.startPosition());
            LineLayout2 column;
            // The column used for the visibility test is the header, the footer, or the body
            // column that holds the start position.
            if(region.inHeader)
                column = page.header;
            else
            if(region.inFooter)
                column = page.footer;
            else
                column = page.findLineAtIndex(start.getAbsoluteOffset(), true);
            if(column != null && isOutsideVisibleRect(column.rect))
                continue;
            Cursor end;
            (end = start.copy()).setPosition(region.page.endOffset());
            CGPoint startPoint = RefCountedObject.pointAt(start, page, true);
            CGPoint endPoint = RefCountedObject.pointAt(end, page, false);
            // The bottom edge sits on the baseline of the end point's line (its y is the line's
            // top), and the top is that bottom minus the shape height. The left edge is the
            // smaller x, so right-to-left anchors also work.
            endPoint.y += RefCountedObject.baselineAt(end, page, false);
            float height = (float)node.getHeight();
            float width = (float)node.getWidth();
            float textHeight = GraphicsUtils.inchesToPoints(height);
            float textWidth = GraphicsUtils.inchesToPoints(width);
            PIXEL_RECT pixel_rect = toPixelRect(TEXT_RECT.create(Math.min(startPoint.x, endPoint.x), endPoint.y - textHeight, textWidth, textHeight));
            Paint paint = GraphicsUtils.sharedPaint();
            FillFormat fill;
            int alpha;
            // A picture's fill opacity becomes the paint alpha: 0.5 gives round(127.5) = 128. Full
            // opacity leaves the paint as it is.
            if(shape instanceof PictureShape && (fill = shape.getFill()) != null && (alpha = (int)Math.round(fill.getOpacity() * 255D)) != 255)
                paint.setAlpha(alpha);
            // The bitmap is clipped to its rect and drawn scaled into it.
            canvas.save();
            canvas.clipRect(pixel_rect);
            canvas.drawBitmap(region.bitmap, null, pixel_rect, paint);
            canvas.restore();
            // A picture's outline is drawn over its edge, in its line's colour and width.
            if(shape instanceof PictureShape && shape.getLineStyle() != null && shape.getLineStyle().visible && shape.getLineStyle().width > 0)
                canvas.drawRect(pixel_rect, GraphicsUtils.strokePaint(GraphicsUtils.toArgbColor(shape.getLineStyle()), toPixels(GraphicsUtils.pointsToInches((float)shape.getLineStyle().width))));
            PageRegion selected;
            if((selected = scrollView.getPageRegion()) != null && selected.page == region.page)
            {
                Paint outline;
                (outline = GraphicsUtils.strokePaint(Color.BLUE, inlineBorderThickness)).setPathEffect(new DashPathEffect(new float[] {
                    inlineBorderThickness, inlineBorderThickness
                }, 0.0F));
                // The selected-shape outline is pushed out by half its stroke, so the dashed
                // border lies outside the image.
                float halfWidth = inlineBorderThickness / 2F;
                pixel_rect.inset(-halfWidth, -halfWidth);
                canvas.drawRect(pixel_rect, outline);
                outline.setPathEffect(null);
            }
        }

    }

    /**
     * Counts text lines in drawing order, through columns' items and, inside tables, each row's
     * cells, adding to counter until it finds the text range that contains the cursor. It then
     * adds lineOffsetAt for the cursor and returns true. Nested tables recurse the same way.
     */
    private boolean findLineIndex(Cursor cursor, LineLayout2 column, IntHolder counter, boolean flag)
    {
        boolean found = false;
        ArrayList items;
        int size = (items = column.items).size();
        for(int i = 0; i < size; i++)
        {
            LayoutItem item;
            if((item = (LayoutItem)items.get(i)) instanceof SelectionRange2)
            {
                SelectionRange2 line;
                if((line = (SelectionRange2)item).contains(cursor, flag))
                {
                    counter.value = counter.value + RefCountedObject.lineOffsetAt(cursor, page, flag);
                    return true;
                }
                counter.value = counter.value + line.getLineCount();
                continue;
            }
            if(!(item instanceof TableLayout2))
                continue;
            TableLayout2 table;
            int rowCount = (table = (TableLayout2)item).frames.size();
            for(int j = 0; j < rowCount; j++)
            {
                TableLayout3 row;
                int cellCount = (row = table.frames.get(j)).cells.size();
                for(int k = 0; k < cellCount && !(found = findLineIndex(cursor, row.cells.get(k).cell, counter, flag)); k++) { }
                if(found)
                    break;
            }

            if(found)
                return found;
        }

        return found;
    }

    /**
     * Turns a cursor into a page-wide line index in the order findLineIndex walks.
     * Integer.MAX_VALUE means the cursor is not on this page, which highlightRange reads as an end
     * lying off the page.
     */
    private int lineIndexOf(Cursor cursor, boolean flag)
    {
        IntHolder counter = new IntHolder(0);
        if(page.containsPosition(cursor, true))
        {
            int size = page.lines.size();
            for(int i = 0; i < size && !findLineIndex(cursor, (LineLayout2)page.lines.get(i), counter, true); i++) { }
        } else
        {
            counter.value = Integer.MAX_VALUE;
        }
        return counter.value;
    }

    private boolean findLineAtIndex(int index, LineLayout2 column, IntHolder counter, ObjectHolder3 result, ObjectHolder3 owner)
    {
        boolean found = false;
        ArrayList items;
        int size = (items = column.items).size();
        for(int i = 0; i < size; i++)
        {
            LayoutItem item;
            if((item = (LayoutItem)items.get(i)) instanceof SelectionRange2)
            {
                SelectionRange2 line;
                int lineCount = (line = (SelectionRange2)item).getLineCount();
                int before = counter.value;
                counter.value = before + lineCount;
                if(index < counter.value)
                {
                    Object textLine = LineLayout.getLines(line.layout, true).get(index - before);
                    result.value = textLine;
                    found = true;
                    if(owner != null)
                        owner.value = line;
                    return found;
                }
                continue;
            }
            if(!(item instanceof TableLayout2))
                continue;
            TableLayout2 table;
            int rowCount = (table = (TableLayout2)item).frames.size();
            for(int j = 0; j < rowCount; j++)
            {
                TableLayout3 row;
                int cellCount = (row = table.frames.get(j)).cells.size();
                for(int k = 0; k < cellCount && !(found = findLineAtIndex(index, row.cells.get(k).cell, counter, result, owner)); k++) { }
                if(found)
                    break;
            }

            if(found)
                return found;
        }

        return found;
    }

    /**
     * Returns null when index lies past the page's last line.
     */
    private TextLayout lineAt(int index, ObjectHolder3 owner)
    {
        ObjectHolder3 result = new ObjectHolder3(null);
        IntHolder counter = new IntHolder(0);
        int size = page.lines.size();
        for(int i = 0; i < size && !findLineAtIndex(index, (LineLayout2)page.lines.get(i), counter, result, owner); i++) { }
        return (TextLayout)result.value;
    }

    /**
     * Total text lines of a column, table cells included, in the same order as the index walks, so
     * countAllLines gives the number of indices lineAt accepts.
     */
    private int countLines(LineLayout2 column)
    {
        int count = 0;
        ArrayList items;
        int size = (items = column.items).size();
        for(int i = 0; i < size; i++)
        {
            LayoutItem item;
            if((item = (LayoutItem)items.get(i)) instanceof SelectionRange2)
            {
                count += ((SelectionRange2)item).getLineCount();
                continue;
            }
            if(!(item instanceof TableLayout2))
                continue;
            TableLayout2 table;
            int rowCount = (table = (TableLayout2)item).frames.size();
            for(int j = 0; j < rowCount; j++)
            {
                TableLayout3 row;
                int cellCount = (row = table.frames.get(j)).cells.size();
                for(int k = 0; k < cellCount; k++)
                    count += countLines(row.cells.get(k).cell);

            }

        }

        return count;
    }

    private int countAllLines()
    {
        int count = 0;
        int size = page.lines.size();
        for(int i = 0; i < size; i++)
            count += countLines((LineLayout2)page.lines.get(i));

        return count;
    }

    /**
     * A thin translucent blue rectangle; drawHighlight adds it for the outline style.
     */
    private static void drawFrameOutline(PIXEL_RECT pixel_rect, Canvas canvas)
    {
        Paint paint;
        (paint = GraphicsUtils.sharedPaint()).setColor(Color.argb(102, 20, 102, 191));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
        paint.setStrokeWidth(1.0F);
        canvas.drawRect(pixel_rect, paint);
    }

    /**
     * Highlights the full bounds of the page's index-th text line and passes the line's right
     * value as the descent drawHighlight uses for underlines. An index past the end draws nothing.
     */
    private void highlightWholeLine(Canvas canvas, int index, Spacing style)
    {
        TextLayout line;
        if((line = lineAt(index, new ObjectHolder3(null))) != null)
        {
            TEXT_RECT text_rect = line.bounds;
            float descent = line.right;
            drawHighlight(canvas, toPixelRect(text_rect), style, descent);
        }
    }

    /**
     * Shades the union of the bounds of every layout item that starts or ends inside the
     * selection, across all columns. While a block is dragged, an outline of that rect cut at the
     * drag point is drawn as well: its bottom moves to the point when dragging up, and its top
     * otherwise.
     */
    private void drawBlockSelection(TextRange range, Canvas canvas)
    {
        if(!range.isEmpty() && page.hasContent(scrollView.document))
        {
            Cursor start = range.start;
            Cursor end = range.end;
            int startPosition = start.getAbsoluteOffset();
            int endPosition = end.getAbsoluteOffset();
            TEXT_RECT text_rect = null;
            int columnCount = page.lines.size();
            for(int i = 0; i < columnCount; i++)
            {
                LineLayout2 column = (LineLayout2)page.lines.get(i);
                ArrayList items;
                int size = (items = column.items).size();
                for(int j = 0; j < size; j++)
                {
                    LayoutItem item;
                    Cursor itemStart = (item = (LayoutItem)items.get(j)).getStart();
                    Cursor itemEnd = item.getEnd();
                    int itemStartPosition = itemStart.getAbsoluteOffset();
                    int itemEndPosition = itemEnd.getAbsoluteOffset();
                    if(itemStartPosition >= startPosition && itemStartPosition < endPosition || itemEndPosition > startPosition && itemEndPosition <= endPosition)
                    {
                        if(text_rect == null)
                            text_rect = item.getBounds();
                        else
                            text_rect = TEXT_RECT.union(text_rect, item.getBounds());
                    }
                }

            }

            if(text_rect == null)
                return;
            Paint paint;
            (paint = GraphicsUtils.sharedPaint()).setColor(Color.argb(76, 25, 127, 229));
            paint.setStyle(Paint.Style.FILL);
            PIXEL_RECT pixel_rect = toPixelRect(text_rect);
            canvas.drawRect(pixel_rect, paint);
            if(scrollView.isDraggingBlock)
            {
                PIXEL_POINT pixel_point = scrollView.textToPixel(scrollView.getDragPoint());
                float pageTop = (float)scrollView.pageOffset(page.index);
                // The drag point is made page-relative by subtracting this page's offset.
                pixel_point.y -= pageTop;
                paint.setAntiAlias(false);
                paint.setColor(Color.argb(484, 20, 102, 191));
                paint.setStyle(Paint.Style.STROKE);
                if(scrollView.isDraggingUp())
                    pixel_rect.bottom = pixel_rect.top + pixel_point.y - pixel_rect.top;
                else
                    pixel_rect.top = pixel_point.y;
                canvas.drawRect(pixel_rect, paint);
                paint.setStrokeWidth(2.0F);
                paint.setAntiAlias(true);
            }
        }
    }

    /**
     * Paints one highlight rect: the fill when fillColor is not 0, then a single stroked line for
     * any style but NONE. The line sits at the rect bottom by default, at 0.6 of the height for
     * strike, and at the height minus descent minus 2 for underline, each 1 px lower. For height
     * 20 and descent 5, an underline lies 14 px from the top and a strike 13 px. The outline style
     * also frames the rect.
     */
    private void drawHighlight(Canvas canvas, PIXEL_RECT pixel_rect, Spacing style, float descent)
    {
        boolean outline = style.style == NumberedValues.OUTLINE;
        Paint paint = GraphicsUtils.sharedPaint();
        if(style.fillColor != 0)
        {
            paint.setColor(style.fillColor != 0 ? style.fillColor : 0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(pixel_rect, paint);
        }
        if(style.style != NumberedValues.NONE)
        {
            paint.setStrokeWidth(style.strokeWidth);
            paint.setColor(style.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            float lineY = pixel_rect.height();
            // Dashes are 4 on and 4 off, and dots 1 on and 1 off, in pixels.
            if(style.style == NumberedValues.DASHED)
                paint.setPathEffect(new DashPathEffect(new float[] {
                    4F, 4F
                }, 0.0F));
            else
            if(style.style == NumberedValues.DOTTED)
                paint.setPathEffect(new DashPathEffect(new float[] {
                    1.0F, 1.0F
                }, 0.0F));
            else
            if(style.style == NumberedValues.STRIKE)
            {
                lineY *= 0.6F;
                paint.setPathEffect(null);
            } else
            if(style.style == NumberedValues.UNDERLINE)
            {
                lineY = lineY - descent - 2.0F;
                paint.setPathEffect(null);
            }
            Path path;
            GraphicsUtils.moveTo(path = GraphicsUtils.sharedPath(), pixel_rect.left, pixel_rect.top + lineY + 1.0F);
            GraphicsUtils.lineTo(path, pixel_rect.left + pixel_rect.width(), pixel_rect.top + lineY + 1.0F);
            paint.setAntiAlias(false);
            canvas.drawPath(path, paint);
            paint.setAntiAlias(true);
        }
        if(outline)
            drawFrameOutline(pixel_rect, canvas);
    }

    /**
     * Highlights part of one text line. from and to are offsets within the line, taken from the
     * cursors or, when a cursor is null, from the line's tabStop pair (first, first + second).
     * Each run spans start to start + type and advances x by its width. Pieces that touch or
     * overlap extend one segment, which is drawn when a gap appears and at the end. With runs 10,
     * 20 and 30 wide and the last two covered, the segment grows from 10..30 to 10..60 and is
     * drawn once.
     */
    private void highlightLinePart(int index, Cursor start, Cursor end, Canvas canvas, Spacing style)
    {
        ObjectHolder3 owner = new ObjectHolder3(null);
        TextLayout line = lineAt(index, owner);
        IntPair range = line.tabStop;
        int lineStart = ((SelectionRange2)owner.value).getStart().getAbsoluteOffset();
        int from = start != null ? start.getAbsoluteOffset() - lineStart : range.first;
        int to = end != null ? end.getAbsoluteOffset() - lineStart : range.first + range.second;
        float segmentStart = 0.0F;
        float segmentEnd = 0.0F;
        float x = 0.0F;
        ArrayList chars;
        int size = (chars = line.runs).size();
        for(int i = 0; i < size; i++)
        {
            LayoutChar run = (LayoutChar)chars.get(i);
            int runStart = run.start;
            int runEnd = runStart + run.type;
            float next = x + run.width;
            float left;
            float right;
            if(from < runEnd && to > runStart)
            {
                // A fully covered run gives its whole width. A partly covered run uses offsetOf
                // for the ends inside it; for a wrapFlag run the outer edges are swapped, and the
                // pair is then put in order.
                if(from <= runStart && to >= runEnd)
                {
                    left = x;
                    right = next;
                } else
                {
                    if(from <= runStart)
                        left = run.wrapFlag ? next : x;
                    else
                        left = line.offsetOf(from);
                    if(to >= runEnd)
                        right = run.wrapFlag ? x : next;
                    else
                        right = line.offsetOf(to);
                    if(right < left)
                    {
                        float swap = left;
                        left = right;
                        right = swap;
                    }
                }
            } else
            {
                // An uncovered run gives an empty piece at x.
                left = x;
                right = x;
            }
            // Merge adjacent pieces and draw a segment once a gap appears
            if(segmentStart < segmentEnd)
            {
                if(left > segmentEnd)
                {
                    PIXEL_RECT pixel_rect = toPixelRect(TEXT_RECT.create(segmentStart + line.bounds.left, line.bounds.top, segmentEnd - segmentStart, line.getWidth()));
                    drawHighlight(canvas, pixel_rect, style, line.right);
                } else
                {
                    left = segmentStart;
                }
            }
            segmentStart = left;
            segmentEnd = right;
            x = next;
        }

        if(segmentStart < segmentEnd)
        {
            PIXEL_RECT pixel_rect = toPixelRect(TEXT_RECT.create(segmentStart + line.bounds.left, line.bounds.top, segmentEnd - segmentStart, line.getWidth()));
            drawHighlight(canvas, pixel_rect, style, line.right);
        }
    }

    /**
     * Splits a range by the page-wide line indices of its ends. With both ends off the page, every
     * line is highlighted, except that a dashed outline with no fill is skipped. With both ends on
     * one line, that line gets a partial piece. A range starting before the page fills whole lines
     * up to the end's line, and one ending after it fills the lines after the start's line.
     * Otherwise the start and end lines are partial and those between are whole.
     */
    private void highlightRange(TextRange range, Canvas canvas, Spacing style)
    {
        boolean outlineOnly = style.style == NumberedValues.DASHED && style.fillColor == 0;
        if(range != null && !range.isEmpty() && page.isRangeVisible(range, scrollView.document))
        {
            Cursor start = range.start;
            Cursor end = range.end;
            int first = lineIndexOf(start, true);
            int last = lineIndexOf(end, true);
            if(first == Integer.MAX_VALUE && last == Integer.MAX_VALUE)
            {
                if(!outlineOnly)
                {
                    int count = countAllLines();
                    for(int i = 0; i < count; i++)
                        highlightWholeLine(canvas, i, style);

                }
            } else
            if(first == last)
            {
                highlightLinePart(first, start, end, canvas, style);
            } else
            if(first == Integer.MAX_VALUE)
            {
                for(int i = 0; i < last; i++)
                    highlightWholeLine(canvas, i, style);

                highlightLinePart(last, start, end, canvas, style);
            } else
            if(last == Integer.MAX_VALUE)
            {
                highlightLinePart(first, start, end, canvas, style);
                int count = countAllLines();
                for(int i = first + 1; i <= count; i++)
                    highlightWholeLine(canvas, i, style);

            } else
            {
                highlightLinePart(first, start, end, canvas, style);
                for(int i = first + 1; i < last; i++)
                    highlightWholeLine(canvas, i, style);

                highlightLinePart(last, start, end, canvas, style);
            }
        }
    }

    /**
     * Picks the selection's look from the scroll view's mode: a shaded block for block selection,
     * translucent orange for search results, a highlight from the start to its line's end in caret
     * mode, and translucent blue otherwise. Each floating shape whose anchor lies in the selection
     * is then framed with a 5 px stroke.
     */
    private void drawSelection(Canvas canvas)
    {
        TextRange selection;
        if(!(selection = scrollView.document.selection).isEmpty())
        {
            if(scrollView.isBlockSelection)
            {
                drawBlockSelection(selection, canvas);
            } else
            if(scrollView.isSearchMode)
            {
                Spacing style;
                (style = new Spacing()).fillColor = Color.argb(76, 255, 127, 0);
                style.strokeColor = 0;
                style.style = NumberedValues.NONE;
                style.strokeWidth = 1.0F;
                highlightRange(selection, canvas, style);
            } else
            if(scrollView.isCaretMode)
            {
                Spacing style;
                (style = new Spacing()).fillColor = Color.argb(76, 25, 127, 229);
                style.strokeColor = 0;
                style.style = NumberedValues.NONE;
                style.strokeWidth = 1.0F;
                Cursor start = selection.start;
                int index;
                if((index = lineIndexOf(start, true)) != Integer.MAX_VALUE)
                    highlightLinePart(index, start, null, canvas, style);
            } else
            {
                Spacing style;
                (style = new Spacing()).fillColor = Color.argb(76, 25, 127, 229);
                style.strokeColor = 0;
                style.style = NumberedValues.NONE;
                style.strokeWidth = 1.0F;
                highlightRange(selection, canvas, style);
            }
            int size = page.shapes.size();
            for(int i = 0; i < size; i++)
            {
                FramePlacer placer = (FramePlacer)page.shapes.get(i);
                int position = placer.frame.host.startPosition();
                if(selection.start.getAbsoluteOffset() <= position && selection.end.getAbsoluteOffset() > position)
                    canvas.drawRect(toPixelRect(placer.getBounds(page, false)), GraphicsUtils.strokePaint(-16776961, 5F));
            }

        }
    }

    /**
     * Draws the notes in page.leftFloats, in page mode only, skipping those outside the clip. A
     * half-width rule 2 units above the first drawn note is added only when the page has columns.
     */
    private void drawFootnotes(Canvas canvas)
    {
        float scale = this.scale;
        boolean drawSeparator = page.lines.size() > 0;
        if(!scrollView.document.isWrapToScreen())
        {
            ArrayList notes;
            int size = (notes = page.leftFloats).size();
            for(int i = 0; i < size; i++)
            {
                PageNumberItem note = (PageNumberItem)notes.get(i);
                TEXT_RECT text_rect = note.bounds;
                if(isOutsideVisibleRect(text_rect))
                    continue;
                note.layout.drawLines(canvas, scale, scrollView.showsFormattingMarks());
                if(drawSeparator)
                {
                    // Short separator line above the first note
                    float left = text_rect.left;
                    float right = left + text_rect.width() / 2.0F;
                    float y = text_rect.top - 2.0F;
                    canvas.drawLine(left * scale, y * scale, right * scale, y * scale, GraphicsUtils.strokePaint(-16777216, scale));
                    drawSeparator = false;
                }
            }

        }
    }

    /**
     * Works like drawFootnotes for page.rightFloats, except that notes with empty text are skipped
     * and the rule goes above the first drawn note whether or not the page has columns.
     * Wrap-to-screen mode skips every note.
     */
    private void drawEndnotes(Canvas canvas)
    {
        float scale = this.scale;
        RefCountedObject.getColumnRect(page).height();
        boolean reading = scrollView.document.isWrapToScreen();
        boolean drawSeparator = true;
        ArrayList notes;
        int size = (notes = page.rightFloats).size();
        for(int i = 0; i < size; i++)
        {
            PageNumberItem note = (PageNumberItem)notes.get(i);
            if(note.source.text.length() == 0 || reading)
                continue;
            TEXT_RECT text_rect = note.bounds;
            if(isOutsideVisibleRect(text_rect))
                continue;
            note.layout.drawLines(canvas, scale, scrollView.showsFormattingMarks());
            if(drawSeparator)
            {
                float left = text_rect.left;
                float right = left + text_rect.width() / 2.0F;
                float y = text_rect.top - 2.0F;
                canvas.drawLine(left * scale, y * scale, right * scale, y * scale, GraphicsUtils.strokePaint(-16777216, scale));
                drawSeparator = false;
            }
        }

    }

    /**
     * Underlines the found range in translucent blue, 3 times scale thick, and only while the
     * selection is empty, so an active selection is shown instead.
     */
    private void drawFindHighlight(Canvas canvas)
    {
        TextRange found = scrollView.getFindRange();
        TextRange selection = scrollView.document.selection;
        if(found != null && (selection == null || selection.isEmpty()))
        {
            Cursor start = found.start;
            Cursor end = found.end;
            int first = lineIndexOf(start, true);
            int last = lineIndexOf(end, true);
            if(!found.isEmpty() && first != Integer.MAX_VALUE || last != Integer.MAX_VALUE)
            {
                Spacing style;
                (style = new Spacing()).fillColor = 0;
                style.strokeColor = Color.argb(127, 0, 0, 255);
                style.style = NumberedValues.UNDERLINE;
                style.strokeWidth = 3F * this.scale;
                highlightRange(found, canvas, style);
            }
        }
    }

    /**
     * Each range in page.gaps gets a translucent pink dashed outline, 1.2 times scale wide.
     */
    private void drawMarkedRanges(Canvas canvas)
    {
        ArrayList ranges;
        int size = (ranges = page.gaps).size();
        for(int i = 0; i < size; i++)
        {
            TextRange range = (TextRange)ranges.get(i);
            if(range != null)
            {
                Spacing style;
                (style = new Spacing()).fillColor = 0;
                style.strokeColor = Color.argb(76, 204, 25, 102);
                style.style = NumberedValues.DASHED;
                style.strokeWidth = 1.2F * this.scale;
                highlightRange(range, canvas, style);
            } else
            {
                Spacing style;
                (style = new Spacing()).fillColor = Color.argb(76, 204, 25, 102);
                style.strokeColor = 0;
                style.style = NumberedValues.NONE;
                highlightRange(range, canvas, style);
            }
        }

    }

    /**
     * The page's selected change entry, when its change is set, is shaded in translucent pink over
     * its range.
     */
    private void drawActiveTrackChange(Canvas canvas)
    {
        TrackChangeEntry active = page.selection;
        if(active != null && GraphicsUtils.isNotNull(active.change))
        {
            TextRange range = active.change.getRange();
            Spacing style;
            (style = new Spacing()).fillColor = Color.argb(76, 204, 25, 102);
            style.strokeColor = 0;
            style.style = NumberedValues.NONE;
            highlightRange(range, canvas, style);
        }
    }

    /**
     * Deletions are dotted when markup (the comments pane) is shown and struck through when it is
     * not. Other changes get a dashed leader to the page's right edge with a small arrow when
     * change bars are on.
     * paint is only null when there are no entries, and then the loop never runs.
     */
    private void drawTrackChanges(Canvas canvas)
    {
        ArrayList changes = page.entries;
        float right = 0.0F;
        float arrowWidth = 0.0F;
        float arrowHeight = 0.0F;
        if(changes.size() > 0)
        {
            // The leader ends at the page's right edge, and the arrow is 0.04 wide and tall, both
            // in pixels.
            right = toPixels(page.getWidth());
            arrowWidth = toPixels(0.04D);
            arrowHeight = toPixels(0.04D);
        }
        int size = changes.size();
        Paint paint = null;
        if(size > 0)
        {
            (paint = GraphicsUtils.sharedPaint()).reset();
            paint.setAntiAlias(false);
        }
        boolean markup = scrollView.showsCommentsPane;
        for(int i = 0; i < size; i++)
        {
            TrackChangeEntry entry = (TrackChangeEntry)changes.get(i);
            Cursor start = entry.change.getRange().start;
            TEXT_POINT text_point = RefCountedObject.pointAt(start, page, true);
            float top = text_point.y;
            text_point.y += RefCountedObject.lineHeightAt(start, page, true);
            float bottom = text_point.y;
            PIXEL_POINT pixel_point = PIXEL_POINT.create(text_point.x * this.scale, text_point.y * this.scale);
            int color = entry.getFillColor();
            int highlightColor = entry.getLightFillColor();
            Spacing style;
            (style = new Spacing()).fillColor = 0;
            style.strokeColor = color;
            if(markup && entry.changeType == TabAlignment.RIGHT)
            {
                style.style = NumberedValues.DOTTED;
                style.strokeWidth = 1.0F;
                highlightRange(entry.change.getRange(), canvas, style);
            } else
            if(!markup && entry.changeType == TabAlignment.RIGHT)
            {
                style.style = NumberedValues.STRIKE;
                style.strokeWidth = 1.0F;
                highlightRange(entry.change.getRange(), canvas, style);
            } else
            if(scrollView.showsChangeBars)
            {
                // Dashed leader to the page edge with a small arrow at the change
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                Path path;
                // The leader rises 2 px at the change, then runs along the line bottom to the
                // right edge, dashed in steps of 2 times scale.
                GraphicsUtils.moveTo(path = GraphicsUtils.sharedPath(), pixel_point.x, pixel_point.y - 2.0F);
                GraphicsUtils.lineTo(path, pixel_point.x, pixel_point.y);
                GraphicsUtils.lineTo(path, right, pixel_point.y);
                float dash = 2.0F * this.scale;
                paint.setStrokeWidth(dash);
                paint.setPathEffect(new DashPathEffect(new float[] {
                    dash, dash
                }, 0.0F));
                canvas.drawPath(path, paint);
                path.reset();
                // A filled triangle pointing up sits on the line bottom at the change.
                GraphicsUtils.moveTo(path, pixel_point.x + arrowWidth / 2.0F, pixel_point.y);
                GraphicsUtils.lineTo(path, pixel_point.x - arrowWidth / 2.0F, pixel_point.y);
                GraphicsUtils.lineTo(path, pixel_point.x, pixel_point.y - arrowHeight);
                paint.setStyle(Paint.Style.FILL);
                path.close();
                canvas.drawPath(path, paint);
            }
            // Format changes are also shaded in a light tint of the entry's colour. Other changes
            // get a black bar 15 units left of the line that holds the change start, from that
            // line's top to its bottom.
            if(entry.change instanceof FormatChange)
            {
                Spacing highlight;
                (highlight = new Spacing()).fillColor = Color.argb(76, Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor));
                highlight.strokeColor = 0;
                highlight.style = NumberedValues.NONE;
                highlight.strokeWidth = 1.0F;
                highlightRange(entry.change.getRange(), canvas, highlight);
            } else
            {
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                SelectionRange2 line;
                if((line = page.findRun(start, true)) != null)
                {
                    float x = (line.getBounds().left - 15F) * this.scale;
                    float y1 = top * this.scale;
                    float y2 = bottom * this.scale;
                    Path path;
                    GraphicsUtils.moveTo(path = GraphicsUtils.sharedPath(), x, y1);
                    GraphicsUtils.lineTo(path, x, y2);
                    paint.setPathEffect(null);
                    canvas.drawPath(path, paint);
                }
            }
        }

    }

    private boolean hasDocument()
    {
        return GraphicsUtils.isNotNull(scrollView.document.document);
    }

    /**
     * Draws nothing on the given canvas. When offscreen mode is on and the canvas has a size, it
     * renders the underlay and content layers into offscreenBitmap, which BitmapCache reuses or
     * replaces to match the canvas. offscreenDrawing is raised around the pass, so drawPageContent
     * leaves out the transform and the selection overlays. A pending layout then triggers
     * refreshAfterResize once.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if(offscreenEnabled && canvas != null && canvas.getWidth() > 0 && canvas.getHeight() > 0)
        {
            offscreenBitmap = BitmapCache.obtain(offscreenBitmap, canvas.getWidth(), canvas.getHeight());
            Canvas offscreenCanvas = new Canvas(offscreenBitmap);
            offscreenDrawing = true;
            if(underlayView != null)
                underlayView.draw(offscreenCanvas);
            contentView.draw(offscreenCanvas);
            offscreenDrawing = false;
            if(layoutPending)
            {
                layoutPending = false;
                refreshAfterResize();
            }
        }
    }

    /**
     * Children are clipped to this view's bounds, except when the host is a ShapeTextView and for
     * the comments pane, whose rect from getCommentsPaneRect extends past the right edge.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View view, long drawingTime)
    {
        if((scrollView instanceof ShapeTextView) || view == trackChangesView)
            return super.drawChild(canvas, view, drawingTime);
        canvas.save(2);
        canvas.clipRect(0, 0, getWidth(), getHeight());
        boolean result = super.drawChild(canvas, view, drawingTime);
        canvas.restore();
        return result;
    }

    /**
     * A size change drops the offscreen bitmap, so onDraw allocates one of the new size. Both
     * layers fill the view, the comments pane is placed, and the next offscreen pass is marked to
     * call refreshAfterResize.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int width = right - left;
        int height = bottom - top;
        if(offscreenBitmap != null && (offscreenBitmap.getHeight() != height || offscreenBitmap.getWidth() != width))
        {
            BitmapCache.recycle(offscreenBitmap);
            offscreenBitmap = null;
        }
        if(underlayView != null)
            underlayView.layout(0, 0, width, height);
        contentView.layout(0, 0, width, height);
        layoutCommentsPane();
        super.onLayout(changed, left, top, right, bottom);
        layoutPending = true;
    }

    /**
     * Invalidating the page also invalidates both layers and marks the next offscreen pass to call
     * refreshAfterResize.
     */
    @Override
    public void invalidate()
    {
        if(underlayView != null)
            underlayView.invalidate();
        contentView.invalidate();
        super.invalidate();
        layoutPending = true;
    }

    /**
     * Acts only inside a ShapeTextView host, where the shape's frame view is invalidated so it
     * redraws with the page's new content.
     */
    private void refreshAfterResize()
    {
        if(scrollView instanceof ShapeTextView)
        {
            ShapeFrameView shapeframeview;
            if((shapeframeview = (ShapeFrameView)((ShapeTextView)scrollView).frame) != null)
                shapeframeview.invalidate();
        }
    }

    /**
     * Paints the body from back to front: page borders and column rules (page mode only), columns,
     * inline body shapes, break marks when marks are on, endnotes, footnotes, then the selection,
     * marked range, active change and find overlays, and tracked change marks last. Overlays are
     * left out while printing or drawing offscreen, and the view transform applies only to direct
     * drawing.
     */
    public final void drawPageContent(Canvas canvas)
    {
        updateVisibleRect(canvas);
        if(transform != null && !offscreenDrawing)
        {
            canvas.save();
            canvas.concat(transform);
        }
        if(hasDocument())
        {
            boolean marks = scrollView.showsFormattingMarks();
            if(!scrollView.document.isWrapToScreen())
            {
                drawPageBorders(canvas);
                drawColumnSeparators(canvas);
            }
            drawColumns(canvas, marks);
            drawAnchoredShapes(canvas, false, false);
            if(marks)
            {
                drawPageBreaks(canvas);
                drawColumnBreaks(canvas);
            }
            if(page.rightFloats.size() > 0)
                drawEndnotes(canvas);
            drawFootnotes(canvas);
            if(!CoreTextScrollView.isPrinting() && !offscreenDrawing)
            {
                drawSelection(canvas);
                drawMarkedRanges(canvas);
                drawActiveTrackChange(canvas);
                drawFindHighlight(canvas);
            }
            if(scrollView.revisionsShown && !CoreTextScrollView.isPrinting())
                drawTrackChanges(canvas);
        }
        if(transform != null && !offscreenDrawing)
            canvas.restore();
    }

    /**
     * Converts the canvas clip into text units; a clip of 0..1000 px at scale 2 gives 0..500,
     * which isOutsideVisibleRect tests against.
     */
    private void updateVisibleRect(Canvas canvas)
    {
        canvas.getClipBounds(clipRect);
        float scale = this.scale;
        visibleTextRect.left = clipRect.left / scale;
        visibleTextRect.top = clipRect.top / scale;
        visibleTextRect.right = clipRect.right / scale;
        visibleTextRect.bottom = clipRect.bottom / scale;
    }

    /**
     * A null rect counts as outside, so items without bounds are not drawn; the intersection is
     * tested in text units.
     */
    private boolean isOutsideVisibleRect(TEXT_RECT text_rect)
    {
        if(visibleTextRect == null)
            return false;
        return text_rect == null || !TEXT_RECT.intersects(visibleTextRect, text_rect);
    }

    /**
     * Selecting a frame first ends text editing and closes any open context menu.
     */
    @Override
    public final void setSelectedView(BaseOfficeDocumentFrameView frame)
    {
        CoreTextScrollView coretextscrollview;
        (coretextscrollview = scrollView).endEditing();
        if(coretextscrollview.menuVisible)
            coretextscrollview.hideContextMenu();
        super.setSelectedView(frame);
    }

    /**
     * Only the comments pane receives touches; without a pane the event is reported as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        boolean handled = false;
        if(trackChangesView != null)
            handled = trackChangesView.onTouchEvent(motionevent);
        motionevent.getAction();
        return handled;
    }

    @Override
    public final void invalidateChildren()
    {
        int size = childViews.size();
        for(int i = 0; i < size; i++)
            childViews.get(i).invalidate();

    }

    public final boolean isFrameSelected(BaseOfficeDocumentFrameView frame)
    {
        return selectedViews.contains(frame);
    }

    /**
     * A frame counts as floating here when its shape has a placer on this page; refreshFrame
     * re-anchors only such frames.
     */
    protected final boolean isFloatingFrame(BaseOfficeDocumentFrameView frame)
    {
        return findFloatingItem(frame.getShape()) != null;
    }

    /**
     * Marks the frame active, so syncFrameViews keeps it during the gesture, and opens the undo
     * batch that onFrameDragEnded closes.
     */
    public final void onFrameDragStarted(BaseOfficeDocumentFrameView frame)
    {
        scrollView.activeFrame = frame;
        scrollView.document.document.lineStyle.beginBatch();
    }

    /**
     * Same as a drag start: the frame becomes active and the undo batch opens.
     */
    public final void onFrameResizeStarted(BaseOfficeDocumentFrameView frame)
    {
        scrollView.activeFrame = frame;
        scrollView.document.document.lineStyle.beginBatch();
    }

    /**
     * activeFrame is cleared first, so syncFrameViews stops protecting this frame. The refresh
     * runs only if the frame moved or was resized (moved, which the frame tells: by now its
     * touch-up has made its move part of the shape).
     */
    public final void onFrameDragEnded(BaseOfficeDocumentFrameView frame, boolean moved)
    {
        scrollView.activeFrame = null;
        if(moved)
            refreshFrame(frame);
        // The moves of the gesture, begun in onFrameDragStarted or onFrameResizeStarted, are one
        // step to undo.
        scrollView.document.document.lineStyle.endBatch(null);
    }

    /**
     * The drag-time handling ran at the touch-up (onFrameMoved); floating frames then get the
     * finished pass, which commits the anchor and runs a full relayout.
     */
    private void refreshFrame(BaseOfficeDocumentFrameView frame)
    {
        if(isFloatingFrame(frame))
            positionFrame(frame, true);
    }

    @Override
    public final ArrayList collectViewsForGroup(GroupShape group)
    {
        return null;
    }

    @Override
    public final boolean isEditMode()
    {
        return super.isEditMode();
    }

    /**
     * A full relayout once frame changes are committed.
     */
    public final void onFramesCommitted()
    {
        scrollView.relayout(true);
    }

    /**
     * Forwarded to the comments pane when it is shown and ignored otherwise.
     */
    public final void updateCommentsPaneState(boolean flag, int value)
    {
        if(trackChangesView != null)
            trackChangesView.onViewportChanged(flag, value);
    }

    protected final boolean isBehindText(BaseOfficeDocumentFrameView frame)
    {
        return isBehindText(frame.getShape());
    }

    /**
     * A frame belongs to the underlay when its placer has layoutInCell, and to the content layer
     * otherwise. With no underlay this returns null, which onChildAttached treats like the content
     * layer.
     */
    @Override
    public final View getGroupView(BaseOfficeDocumentFrameView frame)
    {
        View layer = contentView;
        FramePlacer placer;
        if((placer = findFloatingItem(frame.getShape())) != null && placer.frame.layoutInCell)
            layer = underlayView;
        return layer;
    }

    /**
     * Turning offscreen mode off releases the bitmap at once; turning it on allocates nothing
     * until the next onDraw.
     */
    public final void setOffscreenEnabled(boolean enabled)
    {
        offscreenEnabled = enabled;
        if(!enabled)
        {
            BitmapCache.recycle(offscreenBitmap);
            offscreenBitmap = null;
        }
    }

    public final void releaseOffscreenBitmap()
    {
        if(offscreenBitmap != null)
        {
            BitmapCache.recycle(offscreenBitmap);
            offscreenBitmap = null;
        }
    }

    /**
     * The offset is super's offset plus this page's placement of the placer and the frame's own
     * pixel origin; frames without a placer here get super's offset alone.
     */
    @Override
    public final CGPoint getOffset(BaseOfficeDocumentFrameView frame)
    {
        CGPoint cgpoint = super.getOffset(frame);
        PIXEL_RECT pixel_rect = frame.computePixelBounds();
        FramePlacer placer;
        if((placer = findFloatingItem(frame.getShape())) != null)
        {
            TEXT_RECT text_rect = placer.getBounds(page, false);
            float offsetX = toPixels(GraphicsUtils.pointsToInches(text_rect.left));
            float offsetY = toPixels(GraphicsUtils.pointsToInches(text_rect.top));
            cgpoint.offset(offsetX + pixel_rect.left, offsetY + pixel_rect.top);
        }
        return cgpoint;
    }

    public final boolean isStandalone()
    {
        return false;
    }
}
