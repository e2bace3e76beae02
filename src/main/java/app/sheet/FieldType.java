/*
 * Lists seven field kinds; the constructor discards each number, so only name and order remain.
 */
package app.sheet;

public enum FieldType
{
  _ft_unknown(0),  _ft_hyperlink(1),  _ft_toc(2),  _ft_index(3),  _ft_page_number(4),  _ft_page_ref(5),  _ft_ref(6);
  
  private FieldType(int ignoredValue) {}
}
