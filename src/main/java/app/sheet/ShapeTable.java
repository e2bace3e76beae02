/*
 * Keeps records paired with their indexes, plus counters handing out record indexes, ids, shape
 * ids and positions. insertRecord and the reserve methods raise a counter past any value passed
 * in, so addRecord, nextId and nextShapeId issue values above those already used. dispose clears
 * and releases both lists and the buffer.
 */
package app.sheet;

final class ShapeTable extends IdCounter
{
  private int nextIndex;
  public ObjectList records;
  private int idCounter;
  private int shapeIdCounter;
  private int groupIdCounter;
  public CurrentUserAtom buffer;
  public ObjectList shapeList;
  public MasterStyleRecord anchor;
  public CenteredTextBytesAtom fill;
  public TextCharsAtom line;

  public ShapeTable()
  {
    this.nextIndex = 0;
    this.records = null;
    this.idCounter = 0;
    this.shapeIdCounter = 0;
    this.groupIdCounter = 0;
    this.buffer = null;
    this.shapeList = null;
    this.anchor = null;
    this.fill = null;
    this.line = null;
    // The earlier null and zero assignments are overwritten here: indexes start at 1, ids and
    // shape ids at 256, positions at 0.
    this.nextIndex = 1;
    this.records = CurrencySymbols.newEmptyList();
    this.idCounter = 256;
    this.shapeIdCounter = 256;
    this.groupIdCounter = 0;
    this.buffer = new CurrentUserAtom();
    this.shapeList = CurrencySymbols.newEmptyList();
    this.anchor = null;
    this.fill = null;
    this.line = null;
  }

  @Override
  public final void dispose()
  {
    CurrencySymbols.clearItems(this.records);
    if (this.records != null)
    {
      this.records.release();
      this.records = null;
    }
    if (this.buffer != null)
    {
      this.buffer.release();
      this.buffer = null;
    }
    CurrencySymbols.clearItems(this.shapeList);
    if (this.shapeList != null)
    {
      this.shapeList.release();
      this.shapeList = null;
    }
  }

  public final void insertRecord(RecordBase record, int index)
  {
    ChildRecordRef recordRef = new ChildRecordRef(record, index);
    CurrencySymbols.addItem(this.records, recordRef, false);
    // Keeps nextIndex above index: with nextIndex 3 and index 7 it becomes max(2, 7) + 1 = 8; with
    // index 1 it stays max(2, 1) + 1 = 3.
    this.nextIndex = (MathUtils.maxInt(this.nextIndex - 1, index) + 1);
  }

  public final int addRecord(RecordBase record)
  {
    // The index is read before insertRecord advances nextIndex, so the record's own index is
    // returned.
    int index = this.nextIndex;
    insertRecord(record, this.nextIndex);
    return index;
  }

  public final int nextId()
  {
    return this.idCounter++;
  }

  public final int nextShapeId()
  {
    return this.shapeIdCounter++;
  }

  public final int nextPosition()
  {
    return this.groupIdCounter++;
  }

  public final void reserveId(int id)
  {
    // Same rule as insertRecord: with the counter at 256, reserving 300 gives 301, while reserving
    // 10 leaves 256.
    this.idCounter = (MathUtils.maxInt(this.idCounter - 1, id) + 1);
  }

  public final void reserveShapeId(int id)
  {
    this.shapeIdCounter = (MathUtils.maxInt(this.shapeIdCounter - 1, id) + 1);
  }
}
