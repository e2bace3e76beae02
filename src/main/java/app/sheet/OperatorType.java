package app.sheet;

/**
 * Codes skip 1, 6, 13 and 15, so ordinal() never matches the code. For example, _ot_add has
 * ordinal 1 but code 2.
 */
public
enum OperatorType
{

 // invalid, not set, not known
 _ot_invalid(-1),

 // addition
 _ot_add(2),

 // subtraction
 _ot_subtract(3),

 // multiply *
 _ot_multiply(4),

 // divide /
 _ot_divide(5),

 // equal to =
 _ot_equal(7),

 // not equal to <> or !=
 _ot_not_equal(8),

 // less than <
 _ot_less_than(9),

 // greater thant >
 _ot_greater_than(10),

 // greater or equal to >=
 _ot_greater_than_or_equal(11),

 // less than or equal to <=
 _ot_less_than_or_equal(12),

 // power of ^
 _ot_power(14),

 // negative
 _ot_negative(16),

 // positive
 _ot_positive(17),

 // concatenate
 _ot_concatenate(18);

 /**
  * The code argument is discarded, and no constant keeps it.
  */
 OperatorType(int i)
{
}

    // type of operator between formula operands
}
