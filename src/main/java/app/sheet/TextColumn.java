package app.sheet;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import o2.PageLayoutEngine;

/**
 * This class holds the layout state of one column: frames, lines, floats, shapes, tracked-change
 * entries and gaps. Its raw lists take their element types from the casts in each method.
 */
public final class TextColumn
{
  /**
   * Cached column width.
   */
  
  protected float width;
  
  /**
   * Cached column height.
   */
  
  private float height;
  
  /**
   * Space subtracted from the text area height.
   */
  
  private float spaceBefore = 0;
  
  /**
   * Extra gap subtracted when space before is set.
   */
  
  private float gap = 0.1f;
  
  /**
   * Column number.
   */
  
  public int columnNumber;
  
  /**
   * Column index.
   */
  
  public final int index;
  
  /**
   * Shared layout context.
   */
  
  private PageLayoutEngine context;
  
  /**
   * Primary layout frame.
   */
  
  public PageGeometry frame;
  
  /**
   * Column frames.
   */
  
  public ArrayList frames;
  
  /**
   * Text lines.
   */
  
  public ArrayList lines;
  
  /**
   * Floating shape placers.
   */
  
  public ArrayList shapes;
  
  /**
   * Inline regions.
   */
  
  public ArrayList inlines;
  
  /**
   * Page rules.
   */
  
  public ArrayList rules;
  
  /**
   * Frame borders.
   */
  
  public ArrayList borders;
  
  /**
   * Gap ranges.
   */
  
  public ArrayList gaps;
  
  /**
   * Left floats.
   */
  
  public ArrayList leftFloats;
  
  /**
   * Right floats.
   */
  
  public ArrayList rightFloats;
  
  /**
   * Tracked-change entries.
   */
  
  public ArrayList entries;
  
  /**
   * Story mode flags.
   */
  
  public final PresetFlags story;
  
  /**
   * Dirty flag.
   */
  
  public boolean dirty = false;
  
  /**
   * True if measured.
   */
  
  public boolean measured = false;
  
  /**
   * True if hidden.
   */
  
  public boolean hidden = false;
  
  /**
   * True if locked.
   */
  
  public boolean locked = false;
  
  /**
   * True to keep the right floats when the column is reset.
   */
  
  public boolean keepRightFloats = false;
  
  /**
   * Selection state.
   */
  
  public TextSelection state;
  
  /**
   * Left exclusion zone.
   */
  
  public EmptyTextCheck leftExclusion;
  
  /**
   * Right exclusion zone.
   */
  
  public EmptyTextCheck rightExclusion;
  
  /**
   * Tracked change selection.
   */
  
  public TrackChangeEntry selection;
  
  /**
   * The header layout of the page, or null.
   */
  
  public LineLayout2 header;
  
  /**
   * The footer layout of the page, or null.
   */
  
  public LineLayout2 footer;
  
  /**
   * Default constructor.
   *
   * @param ctx   the shared layout context
   * @param index the column index, starting at zero
   */
  
  public TextColumn(PageLayoutEngine ctx, int index)
  {
    this.context = ctx;
    this.index = index;
    // The story flags are fixed to the context's mode object at construction.
    this.story = ctx.mode;
    
    this.frames = new ArrayList();
    this.lines = new ArrayList();
    this.shapes = new ArrayList();
    this.inlines = new ArrayList();
    this.borders = new ArrayList();
    this.rules = new ArrayList();
    this.gaps = new ArrayList();
    this.leftFloats = new ArrayList();
    this.rightFloats = new ArrayList();
    this.entries = new ArrayList();
    this.height = 0;
    this.width = 0;
    this.measured = false;
    this.locked = false;
    this.spaceBefore = 0;
    this.keepRightFloats = false;
    this.hidden = false;
    this.selection = null;
    this.state = new TextSelection();
  }

  /**
   * Service method.
   *
   * @return true if column is continued from previous column
   */
  
  public final boolean isContinued()
  {
    // Column 0 is never continued. Any other column is continued when the object returned for
    // index - 1 holds at least one border.
    return (this.index > 0) && !this.context.getPage(this.index - 1, true).borders.isEmpty();
  }
  
  /**
   * Returns a tracked-change entry for the specified change.
   *
   * @param change the tracked change
   * @param ctx    the layout context
   * @return a tracked-change entry for the change
   */
  
  public final TrackChangeEntry entryFor(BaseCursor change, PageLayoutEngine ctx)
  {
    TrackChangeEntry entry = null;
    
    // check for existing entry
    
    int count = this.entries.size();
    
    // There is no break, so with duplicate entries for one change the last one wins. This method
    // adds at most one entry per change.
    for (int index = 0; index < count; index++)
    {
      TrackChangeEntry item = (TrackChangeEntry)this.entries.get(index);
      
      if (item.change == change)
      {
        entry = item;
      }
    }
    
    // create entry
    
    if (entry == null)
    {
      entry = new TrackChangeEntry();
      entry.change = change;
      entry.end = change.getCellValue();
      entry.style = change.getReference();
      entry.start = change.getCell(Integer.MAX_VALUE);
      entry.count = ctx.getFontIndex(entry.end);
      
      // A non-removing CellRangeEdit maps to LEFT, a removing one to RIGHT, and a FormulaCell to
      // CENTER. Any other change keeps the entry's default type. These fields are read from the
      // change once, on creation.
      if (entry.change instanceof CellRangeEdit && !((CellRangeEdit)entry.change).removeMode)
      {
        entry.changeType = TabAlignment.LEFT;
      }
      else if ((entry.change instanceof CellRangeEdit) && ((CellRangeEdit)entry.change).removeMode)
      {
        entry.changeType = TabAlignment.RIGHT;
      }
      else if ((entry.change instanceof FormulaCell))
      {
        entry.changeType = TabAlignment.CENTER;
      }

      // add to list of entries
      
      this.entries.add(entry);
    }
    
    return entry;
  }
  
  /**
   * Removes tracked-change entries within the selected range.
   *
   * @param range the text range
   */
  
  public final void removeEntriesInRange(TextRange range)
  {
    long start = range.start.getOffset();
    long end = range.end.getOffset();
    
    ArrayList removed = new ArrayList();
    
    int count = this.entries.size();
    
    for (int index = 0; index < count; index++)
    {
      TrackChangeEntry entry = (TrackChangeEntry)this.entries.get(index);
      long pos = entry.change.startColumn();
      
      // The end is exclusive, as the changes collected for the range again: range 10..20 removes
      // entries at 10 and 19, not the entry at 20, which starts the next range.
      if ((pos >= start) && (pos < end))
      {
        removed.add(entry);
      }
    }
    
    // Matches are gathered first so the indexed loop never sees the list shrink.
    GraphicsUtils.removeAllElements(this.entries, removed);
    
    removed.clear();
  }
  
  /**
   * Finds the tracked-change containing the specified cursor.
   *
   * @param cursor       the cursor
   * @param isFirstMatch unused
   * @return a previously created tracked-change entry
   */
  
  public final TrackChangeEntry findEntryAt(Cursor cursor, boolean isFirstMatch)
  {
    TrackChangeEntry entry = null;
    
    int count = this.entries.size();
    
    for (int index = 0; index < count; index++)
    {
      TrackChangeEntry item = (TrackChangeEntry)this.entries.get(index);
      TextRange range = item.change.getRange();
      
      if (range.start.distanceTo(cursor) >= 0)
      {
        if (range.end.distanceTo(cursor) < 0)
        {
          entry = item;
          break;
        }
      }
    }
    
    return entry;
  }
  
  public final boolean hasHeight()
  {
    // This reads the field, not getHeight, so a height not yet pulled from the frame counts as
    // none.
    return (this.height != 0);
  }
  
  public final boolean hasWidth()
  {
    // This reads the field directly, so a width not yet read from the frame counts as none.
    return (this.width != 0);
  }
  
  public final float proportionalHeight(float newWidth, float checkHeight)
  {
    // This scales checkHeight by newWidth over the current width. Example: width 4, newWidth 6 and
    // checkHeight 2 give 3. A width of 0 yields Infinity or NaN from float division, not an
    // exception.
    return checkHeight * (newWidth / this.getWidth());
  }
  
  // cached height, read from the frame on first use
  
  public final float getHeight()
  {
    // Zero means not cached, so a frame whose real height is 0 is read again on every call, and
    // setHeight(0) forces a fresh read. Once non-zero, the value does not follow later frame
    // changes until reset(true) or setHeight.
    if ((this.height == 0) && (this.frame != null))
    {
      this.height = this.frame.getHeight();
    }
    
    return this.height;
  }
  
  // cached width, read from the frame on first use
  
  public final float getWidth()
  {
    // Wrapped to the screen, the page is as wide as the view shows.
    if (this.context.isWrapToScreen() && this.context.wrapWidth > 0)
    {
      return this.context.wrapWidth;
    }
    // Same caching rule as getHeight: zero is the not-cached marker.
    if ((this.width == 0) && (this.frame != null))
    {
      this.width = this.frame.getWidth();
    }
    
    return this.width;
  }
  
  /**
   * Service method.
   *
   * @return the width between the frame insets
   */
  
  public final float getAvailableWidth()
  {
    // Example: width 6 with insets 0.5 and 0.75 leaves 4.75. Without a frame, or wrapped to the
    // screen (where the text takes the width the view shows), the whole width is returned.
    float width = (this.frame != null && !this.context.isWrapToScreen()) ? this.getWidth() - this.frame.getLeftInset() - this.frame.getRightInset() : this.getWidth();
    
    return width;
  }
  
  /**
   * Service method.
   *
   * @return the available height
   */
  
  public final float getAvailableHeight()
  {
    float leftHeight = (this.frame != null && GraphicsUtils.isNotNull(this.frame.section)) ? (float)this.frame.section.scaleX : 0;
    float rightHeight = (this.frame != null && GraphicsUtils.isNotNull(this.frame.section)) ? (float)this.frame.section.scaleY : 0;
    
    // the extents only count when the matching exclusion zone exists
    
    leftHeight = (this.leftExclusion != null) ? GraphicsUtils.pointsToInches(this.leftExclusion.rect.height()) + leftHeight : 0;
    // The top reserve pairs with the left exclusion and the bottom reserve with the right one.
    // Each exclusion's height is in points and becomes inches before the extent is added; without
    // that exclusion the whole reserve is 0.
    rightHeight = (this.rightExclusion != null) ? GraphicsUtils.pointsToInches(this.rightExclusion.rect.height()) + rightHeight : 0;
    
    // An inset and its matching reserve do not add; only the larger of the two is taken off.
    // Example: height 9, top inset 1, top reserve 1.5, bottom inset 1 and bottom reserve 0 give 9
    // - 1.5 - 1 = 6.5.
    float height = this.getHeight() - GraphicsUtils.maxFloat(this.getTopInset(), leftHeight) - GraphicsUtils.maxFloat(this.getBottomInset(), rightHeight);
    
    return height;
  }
  
  /**
   * Returns text area height for the column.
   *
   * @return the text area height
   */
  
  public final float getTextAreaHeight()
  {
    // The gap is taken off only when spaceBefore is positive. Example: available 6.5 and
    // spaceBefore 0.25 give 6.5 - 0.25 - 0.1 = 6.15. A negative spaceBefore enlarges the area and
    // takes no gap.
    return this.getAvailableHeight() - this.spaceBefore - ((this.spaceBefore > 0) ? this.gap : 0);
  }
  
  /**
   * Service method.
   *
   * @return the height left below the last line
   */
  
  public final float getRemainingHeight()
  {
    // Line bounds are in points, so the available height is converted to points first and the
    // result back to inches. Only the last line's bounds height is taken off.
    float availableHeight = GraphicsUtils.inchesToPoints(this.getAvailableHeight());
    LineLayout2 last = (LineLayout2)GraphicsUtils.lastElement(this.lines);
    
    return GraphicsUtils.pointsToInches(availableHeight - last.rect.height());
  }
  
  /**
   * Service method.
   *
   * @return the bottom of the lowest line
   */
  
  public final float getContentBottom()
  {
    if ((this.frame != null) && (this.frame.section != null))
    {
      ParagraphSpacing pspc = this.frame.section.getCursor();
      
      // This starts from the top paragraph spacing and takes the maximum with every line bottom.
      // The result is in points, unlike the inch values of getAvailableHeight. With no lines it is
      // the top spacing alone.
      float height = GraphicsUtils.inchesToPoints((float)pspc.getLineSpacing());
      
      int count = this.lines.size();
      
      for (int index = 0; index < count; index++)
      {
        LineLayout2 line = (LineLayout2)this.lines.get(index);
        height = GraphicsUtils.maxFloat(height, line.rect.bottom);
      }
      
      return height;
    }
    
    return 0;
  }
  
  /**
   * Gets the current space before value.
   *
   * @return the current space before value
   */
  
  public final float getSpaceBefore()
  {
    return this.spaceBefore;
  }
  
  /**
   * Sets the current space before value.
   *
   * @param spaceBefore the current space before value
   */
  
  public final void setSpaceBefore(float spaceBefore)
  {
    this.spaceBefore = spaceBefore;
  }
  
  /**
   * Scales an offset for reading layout, where the column is the screen width at the zoom: the
   * offset shrinks as the zoom grows, so it keeps its share of the line. Example: 0.5 at zoom 2
   * gives 0.25.
   *
   * @param value an offset in inches
   * @param zoom  the zoom of the layout
   * @return the scaled offset in inches
   */
  
  public final float scaleOffset(float value, float zoom)
  {
    return value / zoom;
  }
  
  /**
   * Measures the visible left floats.
   *
   * @return the total height of the floats
   */
  
  public final float measureFloats()
  {
    TEXT_RECT textRect = TEXT_RECT.create(0, 0, RefCountedObject.getColumnWidth(this), GraphicsUtils.inchesToPoints(this.getAvailableHeight()));
    
    float textHeight = 0;
    
    int count = this.leftFloats.size();
    
    for (int index = 0; index < count; index++)
    {
      PageNumberItem placer = (PageNumberItem)this.leftFloats.get(index);
      
      if (!placer.page.isHidden())
      {
        // Hidden floats add nothing. Each visible float counts 5% extra. Example: floats of 100
        // and 200 points total 315 points, which come back as inches.
        textHeight += (float)(RefCountedObject.measureFloatHeight(placer, this.context, textRect, this) * 1.05);
      }
    }
    
    return GraphicsUtils.pointsToInches(textHeight);
  }
  
  /**
   * Lays out left floats at the bottom of the column.
   */
  
  public final void layoutFloats()
  {
    // Floats are stacked upward from the column bottom, but measureFloats adds 5% to each height
    // while each placed float moves top down by its plain height, so the stack stops short of the
    // bottom. Example: column top 0 and height 720, floats of 100 and 200 give a total of 315, so
    // top starts at 405, the floats fill 405 to 705, and 15 points stay free below.
    TEXT_RECT textRect = RefCountedObject.getColumnRect(this);
    
    float floatHeight = GraphicsUtils.inchesToPoints(this.measureFloats());
    
    float top = textRect.top + (textRect.height() - floatHeight);
    
    int count = this.leftFloats.size();
    
    for (int index = 0; index < count; index++)
    {
      PageNumberItem placer = (PageNumberItem)this.leftFloats.get(index);
      
      if (!placer.page.isHidden())
      {
        // The height is measured before textRect.top moves for this float, so every float after
        // the first is measured against the rect left by the one before it.
        float height = (float)RefCountedObject.measureFloatHeight(placer, this.context, textRect, this);

        textRect.top = top;
        placer.layout = RefCountedObject.layoutFloat(placer, this.context, textRect, this);
        placer.bounds = TEXT_RECT.create(textRect.left, top, textRect.width(), height);
        
        top += height;
      }
    }
  }
  
  public final void setHeight(float height)
  {
    this.height = height;
  }
  
  /**
   * Marks the column as waiting for a fresh layout (live) or as laid out. The layout context lays
   * a column out again while its dirty flag, which holds the laid-out state, is clear.
   *
   * @param live true when the column must be laid out again
   */
  
  public final void setLive(boolean live)
  {
    this.dirty = !live;
  }
  
  public final float getTopInset()
  {
    return (this.frame != null) ? this.frame.getTopInset() : 0;
  }
  
  public final float getBottomInset()
  {
    return (this.frame != null) ? this.frame.getBottomInset() : 0;
  }
  
  public final float getLeftInset()
  {
    return (this.frame != null) ? this.frame.getLeftInset() : 0;
  }
  
  public final float getRightInset()
  {
    return (this.frame != null) ? this.frame.getRightInset() : 0;
  }
  
  /**
   * Service method.
   *
   * @return the last frame, or null if there is none
   */
  
  public final PageGeometry getLastFrame()
  {
    return (this.frames.size() > 0) ? (PageGeometry)this.frames.get(this.frames.size() - 1) : null;
  }
  
  /**
   * Adds a page geometry frame to the column.
   *
   * @param frame a path-based frame
   */
  
  public final void addFrame(PageGeometry frame)
  {
    // Only the first frame added becomes the primary frame; later ones do not replace it.
    // Duplicates are not checked.
    if (this.frames.isEmpty())
    {
      this.frame = frame;
    }
    
    this.frames.add(frame);
  }
  
  /**
   * Returns the column number of the active column, or of this column if none is active.
   *
   * @return a column number
   */
  
  public final int getColumnNumber()
  {
    // When the context has an active column, that column's number is returned, not this one's.
    TextColumn column = (this.context.currentPage != null) ? this.context.currentPage : this;
    
    return column.columnNumber;
  }
  
  /**
   * Collects the wrap rectangles of the floating shapes that intersect a text rectangle.
   *
   * @param layout   the line layout that receives the rectangles
   * @param textRect the text rectangle
   */
  
  public final void collectWrapRects(LineLayout layout, CGRect textRect)
  {
    ArrayList rects = new ArrayList();
    
    // iterate over floats
    
    int shapeCount = this.shapes.size();
    
    for (int index = 0; index < shapeCount; index++)
    {
      FramePlacer placer = (FramePlacer)this.shapes.get(index);

      TEXT_RECT bounds = placer.getBounds(this, false);
      TEXT_RECT insetRect = TEXT_RECT.inflate(bounds, -10, -10);
      
      // Each shape's bounds shrink by 10 on every side before the test, so a shape that overlaps
      // the text only within that margin does not wrap it.
      if (CGRect.intersects(textRect, insetRect))
      {
        // add entry based on wrap mode

        insetRect.setIntersect(textRect, insetRect);
        
        WrapType2 wrapType = placer.frame.wrapType;
        
        // Square wrap excludes just the clipped shape rect. Above/below spans the full text width
        // over the shape's rows, so no text sits beside it. Other wrap types add nothing.
        if (wrapType == WrapType2._wt_wrap_square)
        {
          rects.add((insetRect));
        }
        else if (wrapType == WrapType2._wt_above_below)
        {
          rects.add((TEXT_RECT.create(textRect.left, insetRect.top, textRect.width(), insetRect.height())));
        }
      }
    }
    
    // The call happens only when at least one rect was found, so with no overlapping shape the
    // layout is not touched.
    if (rects.size() > 0)
    {
      layout.addExclusions(rects);
    }
  }
  
  /**
   * Returns the start position of the column.
   *
   * @return the start position of the column
   */
  
  public final Cursor getStartPosition(PageLayoutEngine ctx)
  {
    // get first line content
    
    LineLayout2 line = null;
    
    if (this.lines.size() > 0)
    {
      line = (LineLayout2)this.lines.get(0);
    }
    
    // get line content
    
    Cursor pos = (line != null) ? line.first : null;
    
    // get first position
    
    if (pos == null)
    {
      pos = ctx.document.getLineAt(0);
    }
    
    return pos;
  }
  
  /**
   * Resolves the first run of a line, descending into tables.
   *
   * @param line a line of layout items
   * @return a layout section
   */
  
  public final SelectionRange2 resolveRun(LineLayout2 line)
  {
    SelectionRange2 section = null;
    
    // items must not be empty, since ArrayList.get(0) throws otherwise. Tables resolve through
    // their first row and first cell, recursively. Any other item gives null.
    Object pv = line.items.get(0);
    
    if (pv instanceof SelectionRange2)
    {
      section = (SelectionRange2)pv;
    }
    else if (pv instanceof TableLayout2)
    {
      TableLayout2 block = (TableLayout2)pv;
      TableLayout3 row = block.frames.get(0);
      CellLayout cell = row.cells.get(0);
      
      section = this.resolveRun(cell.cell);
    }
    
    return section;
  }
  
  /**
   * Resolves the last run of a line, descending into tables.
   *
   * @param line a line of layout items, may be null
   * @return a layout section, or null
   */
  
  public final SelectionRange2 resolveRunOrNull(LineLayout2 line)
  {
    SelectionRange2 section = null;
    
    if (line != null)
    {
      // This mirrors resolveRun from the end: last item, last row, last cell. It gives null for a
      // null line or an item that is neither a run nor a table.
      Object pv = GraphicsUtils.lastElement(line.items);
      
      if (pv instanceof SelectionRange2)
      {
        section = (SelectionRange2)pv;
      }
      else if (pv instanceof TableLayout2)
      {
        TableLayout2 block = (TableLayout2)pv;
        TableLayout3 row = (TableLayout3)GraphicsUtils.lastElement(block.frames);
        CellLayout cell = (CellLayout)GraphicsUtils.lastElement(row.cells);
        
        section = this.resolveRunOrNull(cell.cell);
      }
    }
    
    return section;
  }
  
  /**
   * Returns the end position of the last run of the column.
   *
   * @return the end position, or null
   */
  
  public final Cursor getFirstPosition()
  {
    // This is null when the column has no lines or its last line ends in something that is neither
    // a run nor a table.
    SelectionRange2 section = this.resolveRunOrNull((LineLayout2)GraphicsUtils.lastElement(this.lines));
    
    return (section != null) ? section.getEnd() : null;
  }
  
  /**
   * Service method.
   *
   * @param range the text range
   * @param ctx   the layout context
   * @return true if selection range is visible
   */
  
  public final boolean isRangeVisible(TextRange range, PageLayoutEngine ctx)
  {
    Cursor start = this.getStartPosition(ctx);
    Cursor end = this.getFirstPosition();
    
    boolean d1 = (start != null) ? (range.end.distanceTo(start) > 0) : false;
    boolean d2 = (end != null) ? (range.start.distanceTo(end) <= 0) : false;
    
    return !(d1 || d2);
  }
  
  /**
   * Service method.
   *
   * @param ctx the layout context
   * @return true if the context selection is visible in the column
   */
  
  public final boolean hasContent(PageLayoutEngine ctx)
  {
    return this.isRangeVisible(ctx.selection, ctx);
  }
  
  /**
   * Returns true if a position is in the column.
   *
   * @param pos a cursor position
   * @return true if a position is in the column
   */
  
  public final boolean containsPosition(Cursor pos, boolean isFirstLineWins)
  {
    SelectionRange2 section = this.findRun(pos, isFirstLineWins);
    
    return (section != null);
  }
  
  /**
   * Returns the rectangle of the header layout.
   *
   * @return the header rectangle
   */
  
  public final TEXT_RECT getHeaderRect()
  {
    return this.header.rect;
  }
  
  /**
   * Returns the rectangle of the footer layout.
   *
   * @return the footer rectangle
   */
  
  public final TEXT_RECT getFooterRect()
  {
    return this.footer.rect;
  }
  
  /**
   * Returns bounds for the column.
   *
   * @return bounds for the column
   */
  
  public final LOGICAL_RECT getBounds()
  {
    return (this.frame != null) ? this.frame.getTopRect() : new LOGICAL_RECT(0, 0, 0, 0);
  }
  
  /**
   * Returns the second bounds rectangle of the column.
   *
   * @return the rectangle
   */
  
  public final LOGICAL_RECT getMarginRect()
  {
    return (this.frame != null) ? this.frame.getBottomRect() : new LOGICAL_RECT(0, 0, 0, 0);
  }
  
  /**
   * Returns the height of the tallest line in a frame.
   *
   * @return the height of the tallest line
   */
  
  public final float getFrameHeight(PageGeometry frame)
  {
    float height = 0;
    
    int count = this.lines.size();
    
    for (int index = 0; index < count; index++)
    {
      LineLayout2 line = (LineLayout2)this.lines.get(index);
      
      if (line.layout == frame)
      {
        // This is the tallest line, not the sum. A frame with no lines gives 0. Frames are
        // compared by identity.
        height = GraphicsUtils.maxFloat(height, line.rect.height());
      }
    }
    
    return height;
  }
  
  /**
   * Returns line for the specified frame.
   *
   * @param lineIndex the line index
   * @param frame     the line frame
   * @return the line for the specified frame
   */
  
  public final LineLayout2 getLineInFrame(int lineIndex, PageGeometry frame)
  {
    LineLayout2 result = null;
    
    int value = 0;
    int count = this.lines.size();
    
    for (int index = 0; index < count; index++)
    {
      LineLayout2 line = (LineLayout2)this.lines.get(index);
      
      if (line.layout == frame)
      {
        // lineIndex counts only lines of the given frame. Example: with lines A in f1, B in f2 and
        // C in f1, index 1 for f1 is C. An index out of range, or negative, gives null.
        if (value == lineIndex)
        {
          result = line;
          break;
        }
        
        value++;
      }
    }
    
    return result;
  }
  
  /**
   * Returns number of lines for the specified frame.
   *
   * @return number of lines for the specified frame
   */
  
  public final int countLinesInFrame(PageGeometry frame)
  {
    int count = 0;
    
    int item = this.lines.size();
    
    for (int index = 0; index < item; index++)
    {
      LineLayout2 line = (LineLayout2)this.lines.get(index);
      
      if (line.layout == frame)
      {
        count++;
      }
    }
    
    return count;
  }
  
  /**
   * Searches for the line layout that corresponds to a position.
   *
   * @param point a location in page coordinates.
   * @return the matching line layout
   */
  
  private LineLayout2 findLineAtPoint(CGPoint point, boolean useClosestLine)
  {
    // search for line at point
    
    LineLayout2 result = null;
    
    int count = this.lines.size();
    
    for (int index = 0; index < count; index++)
    {
      LineLayout2 line = (LineLayout2)this.lines.get(index);
      
      // In list order, the first line whose bounds contain the point wins.
      if (CGRect.containsPoint(line.rect, point))
      {
        result = line;
        break;
      }
    }
    
    // search for closest line
    
    if ((result == null) && useClosestLine)
    {
      float distance = Float.MAX_VALUE;
      
      for (int index = 0; index < count; index++)
      {
        LineLayout2 line = (LineLayout2)this.lines.get(index);
        
        // Only the left and right edges of each line are measured. Strict less-than keeps the
        // earlier line on a tie. With no lines the result stays null.
        float left = CGRect.getLeft(line.rect);
        float top = CGRect.getTop(line.rect);
        float right = CGRect.getRight(line.rect);
        float bottom = CGRect.getBottom(line.rect);
        
        CGPoint p1 = CGPoint.of(left, top);
        CGPoint p2 = CGPoint.of(right, top);
        CGPoint p3 = CGPoint.of(left, bottom);
        CGPoint p4 = CGPoint.of(right, bottom);
        
        if (GraphicsUtils.distanceToSegment(point, p1, p3) < distance)
        {
          distance = GraphicsUtils.distanceToSegment(point, p1, p3);
          result = line;
        }
        
        if (GraphicsUtils.distanceToSegment(point, p2, p4) < distance)
        {
          distance = GraphicsUtils.distanceToSegment(point, p2, p4);
          result = line;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Locates the best matching line at the specified position.
   *
   * @return the best matching line in the column
   */
  
  public final LineLayout2 findLineAtIndex(int position, boolean isFirstLineWins)
  {
    // check line by line
    
    LineLayout2 result = null;
    
    for (int pass = 0; pass < 2; pass++)
    {
      // get line at position
      
      int count = this.lines.size();
      
      for (int index = 0; index < count; index++)
      {
        LineLayout2 line = (LineLayout2)this.lines.get(index);
        
        if ((isFirstLineWins && line.first.getOffset() <= position && line.last.getOffset() > position) ||
            (!isFirstLineWins && line.first.getOffset() < position && line.last.getOffset() >= position))
        {
          result = line;
          break;
        }
      }
      
      // return the line if found
      
      if (result != null)
      {
        break;
      }
      
      // try again the other way
      
      isFirstLineWins = !isFirstLineWins;
    }
    
    return result;
  }
  
  /**
   * Finds the nested container at a position along a text line.
   *
   * @param cursor                 the caret position
   * @param line                   a text line
   * @param isFirstLineMatchWanted passed on to nested searches
   * @return a block container
   */
  
  private TableLayout2 findNestedBlock(Cursor cursor, LineLayout2 line, boolean isFirstLineMatchWanted)
  {
    TableLayout2 table = null;
    
    // scan line items for block layouts
    
    int count = line.items.size();
    
    for (int index = 0; index < count; index++)
    {
      LayoutItem item = (LayoutItem)line.items.get(index);
      
      // block layout
      
      if ((item instanceof TableLayout2) && (line.last != null))
      {
        TableLayout2 nested = (TableLayout2)item;
        
        // check line range
        
        int position = cursor.getOffset();
        int start = nested.table.startPosition();
        // The table's range is clipped to the line's last offset and is half-open. Example: start
        // 40, length 10 and line last 45 match positions 40 to 44. A line whose last is null never
        // matches a table.
        int end = Math.min(start + nested.table.length(), line.last.getOffset());
        
        if ((start <= position) && (end > position))
        {
          table = nested;
        }
      }
      
      // get rows and cells
      
      if ((table != null) && (item instanceof TableLayout2))
      {
        TableLayout2 nested = (TableLayout2)item;
        TableLayout2 run = null;
        
        int rowCount = nested.frames.size();
        
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
          TableLayout3 row = nested.frames.get(rowIndex);
          
          int cellCount = row.cells.size();
          
          for (int cellIndex = 0; cellIndex < cellCount; cellIndex++)
          {
            run = this.findNestedBlock(cursor, row.cells.get(cellIndex).cell, isFirstLineMatchWanted);
            
            if (run != null)
            {
              // A match inside a cell replaces the outer table, so the deepest container holding
              // the position is returned.
              table = run;
            }
            
            if (run != null)
            {
              break;
            }
          }
          
          // check for match
          
          if (run != null)
          {
            break;
          }
        }
        
        // check for match
        
        if (run != null)
        {
          break;
        }
      }
    }
    
    return table;
  }
  
  /**
   * Finds a block container of the specified kind along a text line.
   *
   * @param kind the block kind
   * @param line a text line
   * @return a block container
   */
  
  private TableLayout2 findBlockByKindIn(Timeline kind, LineLayout2 line)
  {
    TableLayout2 table = null;
    
    // scan line items for block layouts

    int count = line.items.size();
    
    for (int index = 0; index < count; index++)
    {
      LayoutItem item = (LayoutItem)line.items.get(index);
      
      // block layout
      
      if ((item instanceof TableLayout2) && (((TableLayout2)item).table == kind))
      {
        table = (TableLayout2)item;
      }
      
      // get rows and cells
      
      if ((table != null) && (item instanceof TableLayout2))
      {
        TableLayout2 nested = (TableLayout2)item;
        TableLayout2 run = null;
        
        int rowCount = nested.frames.size();
        
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
          TableLayout3 row = nested.frames.get(rowIndex);
          
          int cellCount = row.cells.size();
          
          for (int cellIndex = 0; cellIndex < cellCount; cellIndex++)
          {
            run = this.findBlockByKindIn(kind, row.cells.get(cellIndex).cell);
            
            if (run != null)
            {
              table = run;
            }
            
            if (run != null)
            {
              break;
            }
          }
          
          // check for match
          
          if (run != null)
          {
            break;
          }
        }
        
        // check for match
        
        if (run != null)
        {
          break;
        }
      }
    }
    
    return table;
  }
  
  /**
   * Get inline region at the specified coordinates.
   *
   * @param textPoint a mouse point in page coordinates
   * @return the matching inline region
   */
  
  public final PageRegion findInlineAt(TEXT_POINT textPoint)
  {
    // scan inline regions
    
    PageRegion result = null;
    
    int count = this.inlines.size();
    
    for (int index = 0; index < count; index++)
    {
      PageRegion item = (PageRegion)this.inlines.get(index);
      
      // Header and footer regions are never hit.
      if (item.inHeader || item.inFooter)
      {
        continue;
      }

      // check if point is in inline region
      
      int position = item.page.startPosition();
      DocumentEditor doc = this.context.document;
      Cursor cursor = doc.getLineAt(0);
      // The anchor is reached by moving a cursor from the document's first line by the anchor
      // offset. A region whose anchor point is invalid is skipped.
      cursor.move(position);
      
      TEXT_POINT point = this.context.getPointAt(cursor, false, true);
      
      if (GraphicsUtils.isValidPoint(point))
      {
        float width = GraphicsUtils.inchesToPoints((float)item.page.getWidth());
        float height = GraphicsUtils.inchesToPoints((float)item.page.getHeight());
        
        // The anchor point is the top-left corner. The chart's width and height are in inches and
        // become points here.
        TEXT_RECT bnds = TEXT_RECT.create(point.x, point.y, width, height);
        
        if (CGRect.containsPoint(bnds, textPoint))
        {
          result = item;
          break;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Gets the block container at the specified position.
   *
   * @param cursor          a cursor position during editing.
   * @param isFirstLineWins unused
   * @return a block container at the position
   */
  
  public final TableLayout2 findBlockAt(Cursor cursor, boolean isFirstLineWins)
  {
    TableLayout2 section = null;
    
    // check line by line
    
    int count = this.lines.size();
    
    for (int index = 0; index < count; index++)
    {
      LineLayout2 line = (LineLayout2)this.lines.get(index);
      
      // scan line for block container
      
      section = this.findNestedBlock(cursor, line, true);
      
      // return match
      
      if (section != null)
      {
        break;
      }
    }
    
    return section;
  }
  
  /**
   * Gets the block container of the specified kind.
   *
   * @param cursor     a cursor position
   * @param line       a text line, may be null
   * @param isFirstLineWins true to accept a position at the start of a run
   * @return a layout section at the position
   */
  
  private SelectionRange2 findRunIn(Cursor cursor, LineLayout2 line, boolean isFirstLineWins)
  {
    if (line == null)
    {
      return null;
    }
    
    // scan line items for runs
    
    SelectionRange2 section = null;
    
    int count = line.items.size();
    
    for (int index = 0; index < count; index++)
    {
      LayoutItem item = (LayoutItem)line.items.get(index);
      
      // run layout
      
      if (item instanceof SelectionRange2)
      {
        SelectionRange2 current = (SelectionRange2)item;
        
        // the last run on the line also accepts a position at its start
        
        int position = cursor.getOffset();
        // Example: with runs 0..5 and 5..9 and position 5, first-wins false matches 0..5 through
        // the closed end, while first-wins true skips it and matches 5..9.
        boolean isLastRunOnLine = isFirstLineWins || (index == count - 1);
        
        if ((isLastRunOnLine && current.getStart().getOffset() <= position && current.getEnd().getOffset() > position)
          || (!isFirstLineWins && current.getStart().getOffset() < position && current.getEnd().getOffset() >= position))
        {
          section = current;
          break;
        }
      }
      
      // get rows and cells
      
      else if (item instanceof TableLayout2)
      {
        TableLayout2 table = (TableLayout2)item;
        
        int rowCount = table.frames.size();
        
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
          TableLayout3 row = table.frames.get(rowIndex);
          
          int cellCount = row.cells.size();
          
          for (int cellIndex = 0; cellIndex < cellCount; cellIndex++)
          {
            // Cells are searched row by row, and the first cell with a match ends all loops.
            section = this.findRunIn(cursor, row.cells.get(cellIndex).cell, isFirstLineWins);
            
            if (section != null)
            {
              break;
            }
          }
          
          // check for match
          
          if (section != null)
          {
            break;
          }
        }
        
        // check for match
        
        if (section != null)
        {
          break;
        }
      }
    }
    
    return section;
  }
  
  /**
   * Returns the first block container of the specified kind.
   *
   * @param kind the block kind
   * @return first matching block container
   */
  
  public final TableLayout2 findFirstBlock(Timeline kind)
  {
    // scan lines for match
    
    TableLayout2 block = null;
    
    int count = this.lines.size();
    
    for (int index = 0; index < count; index++)
    {
      LineLayout2 line = (LineLayout2)this.lines.get(index);
      
      // check line for match
      
      block = this.findBlockByKindIn(kind, line);
      
      if (block != null)
      {
        break;
      }
    }
    
    return block;
  }
  
  /**
   * Returns the run at the specified cursor.
   *
   * @param anchor     a cursor position
   * @param firstMatch true to accept a position at the start of a run
   * @return a layout section
   */
  
  public final SelectionRange2 findRun(Cursor anchor, boolean firstMatch)
  {
    SelectionRange2 section = null;
    
    if (GraphicsUtils.isNotNull(anchor) && anchor.getNode() instanceof ChainedNode)
    {
      // Positions in chained nodes are looked up in the exclusion zones instead of the lines. A
      // null exclusion yields null through the guard in findRunIn.
      section = this.findRunIn(anchor, this.leftExclusion, firstMatch);
      
      if (GraphicsUtils.isNull(section))
      {
        section = this.findRunIn(anchor, this.rightExclusion, firstMatch);
      }
    }
    else
    {
      int count = this.lines.size();
      
      for (int index = 0; index < count; index++)
      {
        LineLayout2 line = (LineLayout2)this.lines.get(index);
        
        section = this.findRunIn(anchor, line, firstMatch);
        
        if (section != null)
        {
          break;
        }
      }
    }
    
    return section;
  }
  
  /**
   * Gets the run at the specified coordinates.
   *
   * @param point  a mouse point in page coordinates
   * @param finite true to fall back to the closest item
   * @return a layout section
   */
  
  private SelectionRange2 hitTestRun(CGPoint point, LineLayout2 line, boolean finite)
  {
    // scan line items for runs
    
    LayoutItem result = null;
    
    ArrayList items = line.items;
    
    int count = items.size();
    
    for (int index = 0; index < count; index++)
    {
      LayoutItem item = (LayoutItem)items.get(index);

      if (item instanceof SelectionRange2)
      {
        SelectionRange2 section = (SelectionRange2)item;
        
        boolean isInExclusion = false;
        
        LineLayout exclude = section.layout;
        int excludeCount = exclude.exclusions.size();
        
        if (excludeCount > 0)
        {
          for (int excludeIndex = 0; excludeIndex < excludeCount; excludeIndex++)
          {
            CGRect rect = (CGRect)exclude.exclusions.get(excludeIndex);
            
            if (CGRect.containsPoint(rect, point))
            {
              isInExclusion = true;
              break;
            }
          }
        }
        
        // A point inside one of the run's section exclusions misses the run even when it lies
        // within the run's bounds.
        if (!isInExclusion && CGRect.containsPoint(section.getBounds(), point))
        {
          result = section;
          break;
        }
      }
      
      // get rows and cells
      
      else if ((item instanceof TableLayout2) && CGRect.containsPoint(((TableLayout2)item).getBounds(), point))
      {
        TableLayout2 table = (TableLayout2)item;
        
        int rowCount = table.frames.size();
        
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
          TableLayout3 row = table.frames.get(rowIndex);
          
          int cellCount = row.cells.size();
          
          for (int cellIndex = 0; cellIndex < cellCount; cellIndex++)
          {
            CellLayout cell = row.cells.get(cellIndex);
            
            if (CGRect.containsPoint(cell.bounds, point))
            {
              // Inside the cell that holds the point, an exact hit is tried first and then the
              // closest run. The row loop stops at that cell even when both find nothing.
              result = this.hitTestRun(point, cell.cell, false);

              if (result == null)
              {
                result = this.hitTestRun(point, cell.cell, true);
              }
              
              break;
            }
          }
          
          if (result != null)
          {
            break;
          }
        }
      }
    }
    
    // check closest item
    
    if ((result == null) && finite)
    {
      float distance = Float.MAX_VALUE;
      
      for (int index = 0; index < count; index++)
      {
        LayoutItem item = (LayoutItem)items.get(index);
        
        TEXT_RECT itemBounds = item.getBounds();
        
        float left = CGRect.getLeft(itemBounds);
        float top = CGRect.getTop(itemBounds);
        float right = CGRect.getRight(itemBounds);
        float bottom = CGRect.getBottom(itemBounds);
        
        CGPoint p1 = CGPoint.of(left, top);
        CGPoint p2 = CGPoint.of(right, top);
        CGPoint p3 = CGPoint.of(left, bottom);
        CGPoint p4 = CGPoint.of(right, bottom);
        
        // Strict less-than keeps the earlier item on a tie. All four edges count here, while
        // findLineAtPoint uses only the left and right edges.
        if (GraphicsUtils.distanceToSegment(point, p1, p3) < distance)
        {
          distance = GraphicsUtils.distanceToSegment(point, p1, p3);
          result = item;
        }
        
        if (GraphicsUtils.distanceToSegment(point, p2, p4) < distance)
        {
          distance = GraphicsUtils.distanceToSegment(point, p2, p4);
          result = item;
        }
        
        if (GraphicsUtils.distanceToSegment(point, p1, p2) < distance)
        {
          distance = GraphicsUtils.distanceToSegment(point, p1, p2);
          result = item;
        }
        
        if (GraphicsUtils.distanceToSegment(point, p3, p4) < distance)
        {
          distance = GraphicsUtils.distanceToSegment(point, p3, p4);
          result = item;
        }
      }
      
      // get rows and cells
      
      if (result instanceof TableLayout2)
      {
        // When the closest item is a table, its cells are searched with the closest-run fallback,
        // and the first cell that yields a run wins.
        TableLayout2 container = (TableLayout2)result;
        
        int rowCount = container.frames.size();
        
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
          TableLayout3 row = container.frames.get(rowIndex);
          
          int cellCount = row.cells.size();
          
          for (int cellIndex = 0; cellIndex < cellCount; cellIndex++)
          {
            result = this.hitTestRun(point, row.cells.get(cellIndex).cell, true);
            
            if (result != null)
            {
              break;
            }
          }
          
          // check for match
          
          if (result != null)
          {
            break;
          }
        }
      }
    }
    
    return (SelectionRange2)result;
  }
  
  /**
   * Finds the run at a location.
   *
   * @param point    a mouse point in page coordinates
   * @param isFinite unused
   * @return a layout section
   */
  
  public final SelectionRange2 hitTest(CGPoint point, boolean isFinite)
  {
    SelectionRange2 section = null;
    
    // The closest line and the closest run are always accepted, so this returns null only when
    // there is no line or the line search yields nothing.
    LineLayout2 line = this.findLineAtPoint(point, true);
    
    if (line != null)
    {
      section = this.hitTestRun(point, line, true);
    }
    
    return section;
  }
  
  /**
   * Creates a line and adds it to the column.
   *
   * @return the line layout
   */
  
  public final LineLayout2 addLine()
  {
    // New lines go at the end. Every search over lines takes the first match in this order.
    LineLayout2 line = new LineLayout2();
    
    this.lines.add(line);
    
    return line;
  }
  
  /**
   * Creates an exclusion region.
   *
   * @return an exclusion region
   */
  
  public final EmptyTextCheck createExclusion()
  {
    // The zone is not stored in leftExclusion or rightExclusion here.
    return new EmptyTextCheck(this);
  }
  
  /**
   * Removes a frame from the column.
   *
   * @param frame a path-based frame
   */
  
  public final void removeFrame(PageGeometry frame)
  {
    boolean isRemoved = this.frames.remove(frame);
    
    // A new primary frame comes from the head of the list, or null. The cached width and height
    // are not cleared, so they still hold the old frame's size.
    if (isRemoved && (frame == this.frame))
    {
      this.frame = (this.frames.size() > 0) ? (PageGeometry)this.frames.get(0) : null;
    }
  }
  
  /**
   * Removes a line from the column.
   *
   * @param line a line layout
   */
  
  public final void removeLine(LineLayout2 line)
  {
    // ArrayList.remove(Object) drops only the first equal element.
    this.lines.remove(line);
  }
  
  /**
   * Service method.
   *
   * @param position an anchor position
   * @return true if column has a float at the specified position
   */
  
  public final boolean hasFloatAt(int position)
  {
    boolean result = false;
    
    int leftCount = this.leftFloats.size();
    
    for (int leftIndex = 0; leftIndex < leftCount; leftIndex++)
    {
      PageNumberItem placer = (PageNumberItem)this.leftFloats.get(leftIndex);
      
      // Hidden floats count too. Left floats are checked before right ones, and offsets must match
      // exactly.
      if (placer.page.startPosition() == position)
      {
        result = true;
        break;
      }
    }
    
    if (!result)
    {
      int rightCount = this.rightFloats.size();
      
      for (int rightIndex = 0; rightIndex < rightCount; rightIndex++)
      {
        PageNumberItem placer = (PageNumberItem)this.rightFloats.get(rightIndex);
        
        if (placer.page.startPosition() == position)
        {
          result = true;
          break;
        }
      }
    }
    
    // A floating shape counts too, and so does one whose host the delete has just removed.
    for (int shapeIndex = 0; !result && shapeIndex < this.shapes.size(); shapeIndex++)
    {
      ShapeNode2 host = ((FramePlacer)this.shapes.get(shapeIndex)).frame.host;
      result = host == null || host.startPosition() == position;
    }
    
    return result;
  }
  
  /**
   * Gets or creates a placer for left floats.
   *
   * @param page a floating page
   * @return a placer for the float
   */
  
  public final PageNumberItem getOrCreateLeftFloat(NoteRecord page)
  {
    PageNumberItem result = null;
    
    int count = this.leftFloats.size();
    
    for (int index = 0; index < count; index++)
    {
      PageNumberItem placer = (PageNumberItem)this.leftFloats.get(index);
      
      // There is no break, so with duplicate placers the last one wins. Pages are compared by
      // identity.
      if (placer.page == page)
      {
        result = placer;
      }
    }
    
    if (result == null)
    {
      result = new PageNumberItem(page);
      
      this.leftFloats.add(result);
    }
    
    return result;
  }
  
  /**
   * Gets or creates a placer for right floats.
   *
   * @param page a floating page
   * @return a placer for the float
   */
  
  public final PageNumberItem getOrCreateRightFloat(NoteRecord page)
  {
    PageNumberItem result = null;
    
    int count = this.rightFloats.size();
    
    for (int index = 0; index < count; index++)
    {
      PageNumberItem placer = (PageNumberItem)this.rightFloats.get(index);
      
      // As for left floats, the last identical page wins and a new placer goes at the end.
      if (placer.page == page)
      {
        result = placer;
      }
    }
    
    if (result == null)
    {
      result = new PageNumberItem(page);
      
      this.rightFloats.add(result);
    }
    
    return result;
  }
  
  /**
   * Get or create bordered frame.
   */
  
  public final DocumentHolder getOrCreateBorder(BlockContainer2 border)
  {
    DocumentHolder result = null;
    
    int count = this.borders.size();
    
    for (int index = 0; index < count; index++)
    {
      DocumentHolder placer = (DocumentHolder)this.borders.get(index);
      
      if (placer.document == border)
      {
        result = placer;
      }
    }
    
    if (result == null)
    {
      result = new DocumentHolder();
      result.document = border;
      
      this.borders.add(result);
    }
    
    return result;
  }
  
  /**
   * Get or create rule shape.
   */
  
  public final PageLayoutHolder getOrCreateRule(ShapeTextNode rule)
  {
    PageLayoutHolder result = null;
    
    int count = this.rules.size();
    
    for (int index = 0; index < count; index++)
    {
      PageLayoutHolder placer = (PageLayoutHolder)this.rules.get(index);
      
      if (placer.breakNode == rule)
      {
        result = placer;
      }
    }
    
    if (result == null)
    {
      result = new PageLayoutHolder();
      result.breakNode = rule;
      
      this.rules.add(result);
    }
    
    return result;
  }
  
  /**
   * Gets or creates a placer for floating shapes.
   *
   * @param shape a floating shape
   * @return the placer for the specified shape
   */
  
  public final FramePlacer getOrCreateShape(FloatingObject shape)
  {
    FramePlacer result = null;
    
    int count = this.shapes.size();
    
    for (int index = 0; index < count; index++)
    {
      FramePlacer placer = (FramePlacer)this.shapes.get(index);
      
      if (placer.frame == shape)
      {
        result = placer;
        break;
      }
    }
    
    if (result == null)
    {
      result = new FramePlacer(shape, this.context);
      
      // Re-sorting after each add shifts the indexes of existing placers in shapes.
      this.shapes.add(result);
      
      // keep the placers sorted
      
      Collections.sort(this.shapes, shapeOrder);
    }
    
    return result;
  }
  
  /**
   * Gets or creates an inline region for a chart.
   */
  
  public final PageRegion getOrCreateInline(ChartRecord chart)
  {
    PageRegion result = null;
    
    int count = this.inlines.size();
    
    for (int index = 0; index < count; index++)
    {
      PageRegion item = (PageRegion)this.inlines.get(index);
      
      if (item.page == chart)
      {
        result = item;
      }
    }
    
    if (result == null)
    {
      result = new PageRegion(chart, this);
      
      this.inlines.add(result);
    }
    
    return result;
  }
  
  /**
   * Replaces a shape.
   *
   * @param oldShape the old shape
   * @param newShape the new shape
   */
  
  public final void replaceShape(FloatingObject oldShape, FloatingObject newShape)
  {
    if (GraphicsUtils.isNotNull(newShape))
    {
      FramePlacer placer = null;
      
      int count = this.shapes.size();
      
      for (int index = 0; index < count; index++)
      {
        FramePlacer current = (FramePlacer)this.shapes.get(index);
        
        if (current.frame == oldShape)
        {
          placer = current;
          break;
        }
      }
      
      if (GraphicsUtils.isNotNull(placer))
      {
        // The list is not re-sorted after the swap, and only the first placer showing oldShape
        // changes. A null newShape changes nothing.
        placer.frame = newShape;
      }
    }
  }
  
  /**
   * Remove all gaps between the specified cursor positions.
   *
   * @param from the cursor start position
   * @param to   the cursor end position
   */
  
  public final void removeGapsBetween(Cursor from, Cursor to)
  {
    ArrayList removed = new ArrayList();
    
    int start = from.getOffset();
    int end = to.getOffset();
    
    int gapCount = this.gaps.size();
    
    for (int gapIndex = 0; gapIndex < gapCount; gapIndex++)
    {
      TextRange gap = (TextRange)this.gaps.get(gapIndex);
      
      // check if cursors are in range
      
      int gs = gap.start.getOffset();
      int ge = gap.end.getOffset();
      
      // A gap is dropped when it covers the start, covers the end, or lies inside both. Example:
      // for 10..20, the gaps 5..12, 12..15, 18..25 and 20..30 are removed, and 0..10 and 25..30
      // are kept.
      if (((gs <= start) && (ge > start)) || ((gs <= end) && (ge > end)) || ((gs >= start) && (ge <= end)))
      {
        removed.add(gap);
      }
    }
    
    // remove gaps from collection
    
    int removeCount = removed.size();
    
    // Matches are collected first and removed afterwards so the indexed loop above never sees the
    // list shrink; remove(Object) drops the first equal element.
    for (int removeIndex = 0; removeIndex < removeCount; removeIndex++)
    {
      TextRange gap = (TextRange)removed.get(removeIndex);
      
      this.gaps.remove(gap);
    }
  }
  
  /**
   * Updates exclusion zones.
   */
  
  public final void updateExclusions()
  {
    if (GraphicsUtils.isNotNull(this.leftExclusion))
    {
      // The left zone takes the frame's top rect and the right zone its bottom rect. Without a
      // frame both become zero rects.
      this.leftExclusion.rect = GraphicsUtils.toTextRect(this.getBounds());
    }
    
    if (GraphicsUtils.isNotNull(this.rightExclusion))
    {
      this.rightExclusion.rect = GraphicsUtils.toTextRect(this.getMarginRect());
    }
  }
  
  /**
   * Resets the column, resets width and height if requested and clears content.
   *
   * @param resetWidth true to reset column width and height
   */
  
  public final void reset(boolean resetWidth)
  {
    // The frame field is not cleared, but frames is emptied, so the next addFrame replaces it. The
    // exclusions, selection, state, hidden and locked survive a reset.
    this.dirty = false;
    this.measured = false;
    this.spaceBefore = 0;
    
    // Without resetWidth the cached width and height stay set, and getWidth and getHeight keep
    // returning them even after the frames are gone.
    if (resetWidth)
    {
      this.width = 0;
      this.height = 0;
    }
    
    this.lines.clear();
    this.frames.clear();
    this.shapes.clear();
    this.inlines.clear();
    this.borders.clear();
    this.rules.clear();
    this.gaps.clear();
    this.leftFloats.clear();
    
    // Right floats survive a reset only while keepRightFloats is set; left floats are always
    // cleared.
    if (!this.keepRightFloats)
    {
      this.rightFloats.clear();
    }
    
    this.entries.clear();
  }
  
  /**
   * Comparator used to sort shapes.
   */
  
  private static final Comparator shapeOrder = new PositionComparator();
}
