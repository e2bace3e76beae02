package app.sheet;

// contains all the possible vertical alignments applicable to a cell
public
enum VerticalAlignment4
{

 // no alignment specified
 _cf_va_invalid(-1),

 // top alignment
 _cf_va_top(0),

 // center alignment
 _cf_va_center(1),

 // bottom alignment
 _cf_va_bottom(2);

 /**
  * The code is discarded, and ordinal() equals the code plus one, e.g. _cf_va_bottom has ordinal
  * 3.
  */
 VerticalAlignment4(int i)
{
}}
