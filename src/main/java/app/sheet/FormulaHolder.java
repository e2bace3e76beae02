/*
 * Wraps a formula element. Its text is read on the first getFormula call and cached, and
 * getCompiledFormula builds a FormulaTokenizer from that text once and reuses it. parse accepts
 * only elements named formula and returns null for any other element.
 */
package app.sheet;

final class FormulaHolder extends RefCountedObject {

 private XmlNode element;
 private TextBuffer3 formulaValue;
 private FormulaTokenizer compiledFormula;


 public FormulaHolder(XmlNode element) {
  super();
  formulaValue = null;
  this.element = element;
  compiledFormula = null;
 }


 @Override
 public final void onRelease() {
  if (formulaValue != null) {
   formulaValue.release();
   formulaValue = null;
  }
  if (compiledFormula != null) {
   compiledFormula.release();
   compiledFormula = null;
  }
 }


 public static FormulaHolder parse(XmlNode source) {
  FormulaHolder r = null;
  if (source.equalsString("formula")) {
   r = new FormulaHolder(source);
  }
  return r;
 }


 public final TextBuffer3 getFormula() {
  //get once
  if (formulaValue == null) {
   formulaValue = element.getText(true);
  }
  return formulaValue;
 }


 public final void setFormula(TextBuffer3 value) {
  if (formulaValue != null) {
   formulaValue.release();
   formulaValue = null;
  }
  // The new text is retained here and released on the next set or in onRelease.
  formulaValue = value == null ? null : (TextBuffer3)value.retain();
  element.setNamespace(formulaValue);
 }


 public final FormulaTokenizer getCompiledFormula() {
  //prepare
  getFormula();
  //create
  if (compiledFormula == null) {
   compiledFormula = new FormulaTokenizer(formulaValue, false);
  }
  return compiledFormula;
 }

}
