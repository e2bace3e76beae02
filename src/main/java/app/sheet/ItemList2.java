/*
 * Keeps an ordered list of child item shapes and two optional reference-counted text buffers,
 * which are exposed through the fill and line paint getters. Items come from newItem or are passed
 * to addItem, which makes this list their parent. Callers read items either by raw position or by
 * position among visible items only. The setters retain the new buffer and release the old one,
 * and dispose releases the children, the list and both buffers, so this object holds one reference
 * to each.
 */
package app.sheet;

public final class ItemList2
extends VisibleItemBase
{
  private ObjectList children7;
  
  private TextBuffer3 prefixText;
  
  private TextBuffer3 suffixText;
  
  public ItemList2(ShapeGroup3 parent)
  {
    super(parent);
    this.children7 = CurrencySymbols.newEmptyList();
    this.prefixText = null;
    this.suffixText = null;
  }
  
  @Override
  public final void dispose()
  {
    CurrencySymbols.releaseAll(this.children7);
    if (this.children7 != null)
    {
      this.children7.release();
      this.children7 = null;
    }
    if (this.prefixText != null)
    {
      this.prefixText.release();
      this.prefixText = null;
    }
    if (this.suffixText != null)
    {
      this.suffixText.release();
      this.suffixText = null;
    }
  }
  
  public final LayoutNoneShape newItem()
  {
    LayoutNoneShape item = new LayoutNoneShape(this.context);
    
    addItem(item);
    // Drop the creation reference; the item stays in the list.
    item.release();
    return item;
  }
  
  public final int visibleCount()
  {
    return VisibleItemBase.countVisible(this.children7);
  }
  
  public final LayoutNoneShape getVisibleItem(int index)
  {
    // The index counts visible items only, so 0 is the first visible child rather than the first
    // stored one; null comes back when there are too few visible items.
    return (LayoutNoneShape)VisibleItemBase.getVisibleAt(this.children7, index);
  }
  
  public final int totalCount()
  {
    return CurrencySymbols.sizeOf((NodeArray)this.children7);
  }
  
  public final LayoutNoneShape getItem(int index)
  {
    return (LayoutNoneShape)CurrencySymbols.itemAtRaw(this.children7, index);
  }
  
  public final void addItem(LayoutNoneShape item)
  {
    // The parent is set before the item is stored, so an item found in the list already points
    // back to this list.
    item.parent = this;
    CurrencySymbols.addItem(this.children7, item, true);
  }
  
  @Override
  public final TextBuffer3 getFillPaint()
  {
    return this.prefixText;
  }
  
  @Override
  public final TextBuffer3 getLinePaint()
  {
    return this.suffixText;
  }
  
  public final void setPrefixText(TextBuffer3 text)
  {
    // The identity check comes first because releasing the current buffer and then retaining the
    // same object could drop its last reference in between.
    if (text != this.prefixText)
    {
      if (this.prefixText != null)
      {
        this.prefixText.release();
        this.prefixText = null;
      }
      this.prefixText = (TextBuffer3)(text == null ? null : text.retain());
    }
  }
  
  public final void setSuffixText(TextBuffer3 text)
  {
    if (text != this.suffixText)
    {
      if (this.suffixText != null)
      {
        this.suffixText.release();
        this.suffixText = null;
      }
      this.suffixText = (TextBuffer3)(text == null ? null : text.retain());
    }
  }
}
