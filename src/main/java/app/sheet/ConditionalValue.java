/*
 * Wraps one cfvo threshold element and reads it lazily: the first getter call parses the gte flag,
 * the type attribute as a kind code and the val text. parse returns null for any other element
 * name and for a threshold with no value. A tokenized form of the value is built on first request
 * and cached.
 */
package app.sheet;

class ConditionalValue
 extends RefCountedObject
{

 public XmlNode node;
 public boolean loaded;
 public boolean greaterOrEqual;
 private int kind;
 public TextBuffer3 value;
 private FormulaTokenizer compiledValue;

 //CONSTRUCT
 public ConditionalValue(XmlNode node) {
  super();
  this.node = null;
  loaded = false;
  // greaterOrEqual defaults to true, matching load, where an INVALID_BOOL gte state also gives
  // true.
  greaterOrEqual = true;
  kind = 0;
  value = null;
  this.node = node;
  compiledValue = null;
 }

 @Override
 public void onRelease() {
  if (value != null) {
   value.release();
   value = null;
  }
  if (compiledValue != null) {
   compiledValue.release();
   compiledValue = null;
  }
 }


 public static ConditionalValue parse(XmlNode source) {
  ConditionalValue r = null;
  if (source.equalsString("cfvo")) {
   // getValue triggers load; a wrapper whose value comes back null is released at once, so the
   // caller never receives it.
   if ((r = new ConditionalValue(source)).getValue() == null) {
    r.release();
    r = null;
   }
  }
  return r;
 }


 //READ
 public final boolean isGreaterOrEqual() { load(); return greaterOrEqual; }
 public final int getKind() { load(); return kind; }
 public final TextBuffer3 getValue() { load(); return value; }
 /**
  * Releases the old text, keeps a retained reference to the new one and writes it to the node's
  * val attribute; a null value is passed on as null.
  */
 public final void setValue(TextBuffer3 value) {
  if (this.value != null) {
   this.value.release();
   this.value = null;
  }
  this.value = value == null ? null : (TextBuffer3)value.retain();
  this.node.setAttribute("val", this.value);
 }
 public final FormulaTokenizer getCompiledValue() {
  //prepare
  getValue();
  //create
  if (compiledValue == null) {
   compiledValue = new FormulaTokenizer(value, false);
  }
  return compiledValue;
 }


 public void load() {
  if (!loaded) {
   loaded = true;
   TriState state = ChartPartConverter.getBoolAttrState(node, "gte");
   this.greaterOrEqual = state == TriState.INVALID_BOOL || state == TriState.TRUE;
   parseKind();
   value = node.getAttribute("val");
  }
 }


 //CONVERT
 public final void parseKind() {
  TextValue buf;
  if ((buf = node.findAttribute("type")) != null) {
   if (buf.equalsText(new TextBuffer3("formula"))) {
    kind = 1;
   }
   else if (buf.equalsText(new TextBuffer3("max"))) {
    kind = 2;
   }
   else if (buf.equalsText(new TextBuffer3("min"))) {
    kind = 3;
   }
   else if (buf.equalsText(new TextBuffer3("num"))) {
    kind = 4;
   }
   else if (buf.equalsText(new TextBuffer3("percent"))) {
    kind = 5;
   }
   else if (buf.equalsText(new TextBuffer3("percentile"))) {
    kind = 6;
   }
   else if (buf.equalsText(new TextBuffer3("autoMin"))) {
    kind = 7;
   }
   else if (buf.equalsText(new TextBuffer3("autoMax"))) {
    kind = 8;
   }
  }
 }

}
