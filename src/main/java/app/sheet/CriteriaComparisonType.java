package app.sheet;

public
enum CriteriaComparisonType
{

 // no value specified
 _cct_invalid(-1),

 // text match
 _cct_text_match(0),

 // no text match
 _cct_no_text_match(1),

 // equal
 _cct_equal(2),

 // not equal
 _cct_not_equal(3),

 // less than
 _cct_less_than(4),

 // greater than
 _cct_greater_than(5),

 // less or equal
 _cct_less_or_equal(6),

 // greater or equal
 _cct_greater_or_equal(7);

 /**
  * The code is discarded, so ordinal() is the code plus one, e.g. _cct_invalid has ordinal 0.
  */
 CriteriaComparisonType(int i)
{
}}
