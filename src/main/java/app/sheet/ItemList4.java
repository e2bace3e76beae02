package app.sheet;

import java.util.ArrayList;
import java.util.List;

public class ItemList4
{
  List items;
  ShapeGroup3 sheet;
  int cellCount;

  /**
   * Returns the items for the given sheet, creating them on first use.
   * @return List
   */
  public List itemsFor(ShapeGroup3 sheet)
  {
    // Built once. Later calls return the same list even for a different sheet.
    if (items == null)
    {
      items = new ArrayList();
      for (int i = 0; i < countCells(); ++i)
      {
        // createItem returns null when no shape is found, so the list may hold nulls.
        items.add(createItem(sheet, i));
      }
    }
    return items;
  }

  public ShapeGroup3 getSheet()
  {
    return sheet;
  }

  public ItemList4()
  {
    super();
  }

  public ItemList4(final ShapeGroup3 sheet)
  {
    this();
    // -1 means not yet counted. The no-arg constructor leaves 0, so countCells then returns 0.
    cellCount = -1;
    this.sheet = sheet;
  }

  public int countCells()
  {
    ItemList2 section;

    // Counted once and cached afterwards.
    if (cellCount < 0)
    {
      cellCount = 0;
      for (int i = 0; i < VisibleItemBase.countVisible(sheet._slides); ++i)
      {
        section = sheet.getShapeAt(i);
        cellCount += section.visibleCount();
      }
    }
    return cellCount;
  }

  static Entry createItem(final ShapeGroup3 sheet, int index)
  {
    Entry item;

    Entry result = null;
    LayoutNoneShape cell = RefCountedObject.findShape(sheet, index);
    if (cell != null)
    {
      item = new Entry(index, createValue(cell, sheet), cell.caption != null ? cell.caption.toString() : "");
      result = item;
    }

    return result;
  }

  /**
   * A slide of the presentation that stands on layout and holds a copy of the layout's own shapes,
   * its placeholders with their text among them, or for a PPT's layout the placeholders that a new
   * slide on it gets, holding the master's text (it is not added to the presentation), to show
   * what the layout looks like. Making it leaves the presentation as changed as it was.
   */
  private static GroupShape3 createValue(final LayoutNoneShape layout, final ShapeGroup3 presentation)
  {
    GroupShape3 slide = new GroupShape3(presentation);
    slide.parent = layout;
    boolean changed = presentation.active;
    layout.copyTo(slide);
    ItemList2 master = (ItemList2) layout.parent;
    if (layout.slideAtom == null && master.slideAtom instanceof MainMasterContainer)
    {
      // A PPT's layout holds no shapes: each placeholder that applyLayout gives takes the text of
      // the master's title or body, aligned and bulleted as its own.
      ChartPartConverter.applyLayout(slide, layout);
      for (int i = 0; i < CurrencySymbols.sizeOf((NodeArray) slide.children.children); i++)
      {
        ConnectorShape placeholder = (ConnectorShape) slide.children.getChild(i);
        PlaceholderType kind = placeholder.layerType == PlaceholderType._st_title || placeholder.layerType == PlaceholderType._st_center_title
            ? PlaceholderType._st_master_title : PlaceholderType._st_master_body;
        ParagraphProperties4 own = ((ParagraphNode) placeholder.pathStyle.content.getBlock(Integer.MAX_VALUE).childAt(0)).getListInfo();
        for (int j = 0; j < Bits.countShapes(master, true); j++)
        {
          ShapeCopier copier = master.getPlaceholder(j);
          LayoutNode3 text = copier.target instanceof ConnectorShape && ((ConnectorShape) copier.target).layerType == kind
              ? ((ConnectorShape) copier.target).setHidden(false) : null;
          if (text != null)
          {
            LayoutNode3 copy = (LayoutNode3) text.wrapInNewNode(placeholder);
            for (ParagraphNode paragraph = (ParagraphNode) copy.content.getBlock(Integer.MAX_VALUE).childAt(0); paragraph != null; paragraph = paragraph.getNextParagraph())
            {
              paragraph.getListInfo().setAlignment(own.alignment);
              paragraph.getListInfo().setListStyle(own.getListStyle());
            }
            placeholder.pathStyle.release();
            placeholder.pathStyle = copy;
            text.release();
          }
          copier.release();
        }
      }
    }
    if (!changed)
    {
      presentation.disable(false);
    }
    return slide;
  }
}// class ItemList4
