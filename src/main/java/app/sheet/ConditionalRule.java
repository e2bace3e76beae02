/*
 * Represents one conditional formatting rule backed by an XML node and read lazily. Every typed
 * getter calls load, which on its first call parses the node's attributes into fields, turns the
 * operator, timePeriod and type text into numeric codes, and builds objects for the colorScale,
 * dataBar, extLst, formula and iconSet children. Until load runs, the fields hold the constructor
 * defaults, and the public fields can be read or written without triggering it. onRelease releases
 * what the rule built, and PriorityComparator orders rules by the priority this class reads.
 */
package app.sheet;

class ConditionalRule
 extends RefCountedObject
{

 private XmlNode node;
 public final XmlNode getNode() { return node; }
 private ConditionalFormatting parent;
 public final ConditionalFormatting getParent() { return parent; }
 /**
  * Position set by the owner through setIndex; load neither reads nor changes it.
  */
 private int index;
 public final int getIndex() { return index; }
 public final void setIndex(int value) { index = value; }
 /**
  * The public fields below are shared with ExtConditionalRule, whose load fills them directly;
  * reading them without calling load first yields the constructor defaults.
  */
 public boolean loaded;
 public boolean aboveAverage;
 public boolean bottom;
 public int dxfId;
 private int operator;
 public boolean percent;
 public int priority;
 public int rank;
 public TextBuffer3 text;
 private int timePeriod;
 private int type;
 private ColorScale colorScale;
 public DataBarRule dataBar;
 private ExtensionList2 extLst;
 private ObjectList formulas;
 public IconSetRule iconSet;

 //CONSTRUCT
 public ConditionalRule(XmlNode node, ConditionalFormatting parent) {
  super();
  this.node = node;
  this.parent = parent;
  index = 0;
  loaded = false;
  // Defaults used before load: aboveAverage is true and dxfId is -1, while the numeric codes are
  // 0, the value the parse methods leave when an attribute is absent or unrecognized.
  aboveAverage = true;
  bottom = false;
  dxfId = -1;
  operator = 0;
  percent = false;
  priority = 0;
  rank = 0;
  text = null;
  timePeriod = 0;
  type = 0;
  colorScale = null;
  dataBar = null;
  extLst = null;
  // formulas starts as an empty list rather than null, so load can append to it and getFormulas
  // has a list to return even when there is no formula child.
  formulas = CurrencySymbols.newEmptyList();
  iconSet = null;
 }

 @Override
 public void onRelease() {
  if (text != null) {
   text.release();
   text = null;
  }
  if (colorScale != null) {
   colorScale.release();
   colorScale = null;
  }
  if (dataBar != null) {
   dataBar.release();
   dataBar = null;
  }
  if (extLst != null) {
   extLst.release();
   extLst = null;
  }
  // The formula holders in the list are released first, then the list itself.
  CurrencySymbols.releaseAll(formulas);
  if (formulas != null) {
   formulas.release();
   formulas = null;
  }
  if (iconSet != null) {
   iconSet.release();
   iconSet = null;
  }
 }


 //READ
 public final boolean isAboveAverage() { load(); return aboveAverage; }
 public final boolean isBottom() { load(); return bottom; }
 public final int getDxfId() { load(); return dxfId; }
 public final int getOperator() { load(); return operator; }
 public final boolean isPercent() { load(); return percent; }
 public final int getPriority() { load(); return priority; }
 public final int getRank() { load(); return rank; }
 public final int getTimePeriod() { load(); return timePeriod; }
 public final int getType() { load(); return type; }
 public final ColorScale getColorScale() { load(); return colorScale; }
 public final DataBarRule getDataBar() { load(); return dataBar; }
 public final ExtensionList2 getExtLst() { load(); return extLst; }
 public final NodeArray getFormulas() { load(); return formulas; }
 public final IconSetRule getIconSet() { load(); return iconSet; }


 //LOAD
 public void load() {
  // loaded flips before parsing begins, so the node is parsed at most once per object, even if
  // load is called again while it runs.
  if (!loaded) {
   loaded = true;
   TriState state = ChartPartConverter.getBoolAttrState(node, "aboveAverage");
   // An INVALID_BOOL state and TRUE both give true; any other state gives false.
   aboveAverage = state == TriState.INVALID_BOOL || state == TriState.TRUE;
   bottom = ChartPartConverter.getBoolAttr(node, "bottom", false);
   dxfId = node.getIntAttribute("dxfId");
   ChartPartConverter.getBoolAttr(node, "equalAverage", false);
   parseOperator();
   percent = ChartPartConverter.getBoolAttr(node, "percent", false);
   priority = node.getIntAttribute("priority");
   rank = node.getIntAttribute("rank");
   node.getIntAttribute("stdDev");
   ChartPartConverter.getBoolAttr(node, "stopIfTrue", false);
   text = node.getAttribute("text");
   parseTimePeriod();
   parseType();
   //children
   int l;
   XmlNode child;
   ObjectList buffer;
   // Children are scanned in document order. For a single-valued child, a repeat releases the
   // earlier object and keeps the last one. Each formula child is appended, so formulas keeps
   // every formula in order. Other names are ignored.
   l = CurrencySymbols.sizeOrZero(buffer = node.children);
   for (int i = 0; i < l; i++) {
    child = (XmlNode)CurrencySymbols.itemAtRaw(buffer, i);
    if (child.equalsString("colorScale")) {
     if (colorScale != null) {
      colorScale.release();
      colorScale = null;
     }
     colorScale = new ColorScale(child);
    }
    else if (child.equalsString("dataBar")) {
     if (dataBar != null) {
      dataBar.release();
      dataBar = null;
     }
     dataBar = new DataBarRule(child);
    }
    else if (child.equalsString("extLst")) {
     if (extLst != null) {
      extLst.release();
      extLst = null;
     }
     extLst = new ExtensionList2(child);
    }
    else if (child.equalsString("formula")) {
     FormulaHolder sub = new FormulaHolder(child);
     CurrencySymbols.addItem(formulas, sub, false);
    }
    else if (child.equalsString("iconSet")) {
     if (iconSet != null) {
      iconSet.release();
      iconSet = null;
     }
     iconSet = new IconSetRule(child);
    }
   }
  }
 }


 //CONVERT
 public final void parseOperator() {
  TextValue buf;
  if ((buf = node.findAttribute("operator")) != null) {
   if (buf.equalsText(new TextBuffer3("beginsWith"))) {
    operator = 1;
   }
   else if (buf.equalsText(new TextBuffer3("between"))) {
    operator = 2;
   }
   else if (buf.equalsText(new TextBuffer3("containsText"))) {
    operator = 3;
   }
   else if (buf.equalsText(new TextBuffer3("endsWith"))) {
    operator = 4;
   }
   else if (buf.equalsText(new TextBuffer3("equal"))) {
    operator = 5;
   }
   else if (buf.equalsText(new TextBuffer3("greaterThan"))) {
    operator = 6;
   }
   else if (buf.equalsText(new TextBuffer3("greaterThanOrEqual"))) {
    operator = 7;
   }
   else if (buf.equalsText(new TextBuffer3("lessThan"))) {
    operator = 8;
   }
   else if (buf.equalsText(new TextBuffer3("lessThanOrEqual"))) {
    operator = 9;
   }
   else if (buf.equalsText(new TextBuffer3("notBetween"))) {
    operator = 10;
   }
   else if (buf.equalsText(new TextBuffer3("notContains"))) {
    operator = 11;
   }
   else if (buf.equalsText(new TextBuffer3("notEqual"))) {
    operator = 12;
   }
  }
 }


 /**
  * Maps timePeriod to codes from 1 (last7Days) to 10 (yesterday) in alphabetical order, so today
  * gives 8; absent or unknown text leaves the field at its previous value.
  */
 public final void parseTimePeriod() {
  TextValue buf;
  if ((buf = node.findAttribute("timePeriod")) != null) {
   if (buf.equalsText(new TextBuffer3("last7Days"))) {
    timePeriod = 1;
   }
   else if (buf.equalsText(new TextBuffer3("lastMonth"))) {
    timePeriod = 2;
   }
   else if (buf.equalsText(new TextBuffer3("lastWeek"))) {
    timePeriod = 3;
   }
   else if (buf.equalsText(new TextBuffer3("nextMonth"))) {
    timePeriod = 4;
   }
   else if (buf.equalsText(new TextBuffer3("nextWeek"))) {
    timePeriod = 5;
   }
   else if (buf.equalsText(new TextBuffer3("thisMonth"))) {
    timePeriod = 6;
   }
   else if (buf.equalsText(new TextBuffer3("thisWeek"))) {
    timePeriod = 7;
   }
   else if (buf.equalsText(new TextBuffer3("today"))) {
    timePeriod = 8;
   }
   else if (buf.equalsText(new TextBuffer3("tomorrow"))) {
    timePeriod = 9;
   }
   else if (buf.equalsText(new TextBuffer3("yesterday"))) {
    timePeriod = 10;
   }
  }
 }


 /**
  * Maps type to codes from 1 (aboveAverage) to 18. The order is alphabetical except for
  * uniqueValues, which is tested right after duplicateValues and takes 18, so endsWith is 10 and
  * top10 is 17. Absent or unknown text leaves type unchanged.
  */
 public final void parseType() {
  TextValue buf;
  if ((buf = node.findAttribute("type")) != null) {
   if (buf.equalsText(new TextBuffer3("aboveAverage"))) {
    type = 1;
   }
   else if (buf.equalsText(new TextBuffer3("beginsWith"))) {
    type = 2;
   }
   else if (buf.equalsText(new TextBuffer3("cellIs"))) {
    type = 3;
   }
   else if (buf.equalsText(new TextBuffer3("colorScale"))) {
    type = 4;
   }
   else if (buf.equalsText(new TextBuffer3("containsBlanks"))) {
    type = 5;
   }
   else if (buf.equalsText(new TextBuffer3("containsErrors"))) {
    type = 6;
   }
   else if (buf.equalsText(new TextBuffer3("containsText"))) {
    type = 7;
   }
   else if (buf.equalsText(new TextBuffer3("dataBar"))) {
    type = 8;
   }
   else if (buf.equalsText(new TextBuffer3("duplicateValues"))) {
    type = 9;
   }
   else if (buf.equalsText(new TextBuffer3("uniqueValues"))) {
    type = 18;
   }
   else if (buf.equalsText(new TextBuffer3("endsWith"))) {
    type = 10;
   }
   else if (buf.equalsText(new TextBuffer3("expression"))) {
    type = 11;
   }
   else if (buf.equalsText(new TextBuffer3("iconSet"))) {
    type = 12;
   }
   else if (buf.equalsText(new TextBuffer3("notContainsBlanks"))) {
    type = 13;
   }
   else if (buf.equalsText(new TextBuffer3("notContainsErrors"))) {
    type = 14;
   }
   else if (buf.equalsText(new TextBuffer3("notContainsText"))) {
    type = 15;
   }
   else if (buf.equalsText(new TextBuffer3("timePeriod"))) {
    type = 16;
   }
   else if (buf.equalsText(new TextBuffer3("top10"))) {
    type = 17;
   }
   else if (buf.equalsText(new TextBuffer3("uniqueValues"))) {
    type = 18;
   }
  }
 }

}
