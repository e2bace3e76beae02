/*
 * Builds an area reference from a match. The first child match gives a sheet name, and the last
 * child match is parsed into an AreaReference. The area is then set to the cell that the owning
 * sheet's workbook finds for that name, or to null when there is no owning sheet.
 */
package app.sheet;

final class TimingFactory extends MatchFactory
{
 public TimingFactory()
 {
 }

 @Override
 public final RefCountedObject create(TextBuffer3 text,
   MatchState match, ParseOptions options)
 {
  FormulaBook sst = null;
  // options must be a ReferenceHolder3 when it is not null, because the cast is unchecked.
  Sheet2 sheet = options != null ? ((ReferenceHolder3)options).owner : null;
  if (sheet != null)
   sst = sheet.workbook;
  MatchState firstMatch = (MatchState)CurrencySymbols.firstElement(match.children);
  MatchState lastMatch = (MatchState)CurrencySymbols.lastElement(match.children);
  TextBuffer3 innerText = FormulaParser3.parseSheetName(firstMatch, text);
  AreaReference area = (AreaReference)lastMatch.parse(text, options);
  area.setArea(sst != null ? sst.findCellByCategory(innerText) : null, true);
  // The sheet name is released only after findCellByCategory has used it.
  if (innerText != null)
   innerText.release();
  return (RefCountedObject)area;
 }
}
