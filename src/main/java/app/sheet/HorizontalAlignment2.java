package app.sheet;

// contains all the possible horizontal alignments applicable to a cell
public
enum HorizontalAlignment2
{

 // alignment value not specified
 _cf_ha_invalid(-1),

 // general alignment
 _cf_ha_general(0),

 // center alignment
 _cf_ha_center(1),

 // right alignment
 _cf_ha_right(2),

 // left alignment
 _cf_ha_left(3);

 /**
  * The code is discarded, and ordinal() equals the code plus one, e.g. _cf_ha_left has ordinal 4.
  */
 HorizontalAlignment2(int i)
{
}}
