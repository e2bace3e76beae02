/*
 * Fraction display styles, from digit limits up to fixed denominators; _ft_invalid is -1 and the
 * numbers are not stored.
 */
package app.sheet;

public enum FractionType{

	_ft_invalid(-1),
	_ft_up_to_one_digit(1),
	_ft_up_to_two_digit(2),
	_ft_up_to_three_digit(3),
	_ft_as_halves(4),
	_ft_as_quarters(5),
	_ft_as_eighths(6),
	_ft_as_sixteenths(7),
	_ft_as_tenths(8),
	_ft_as_hundredths(9);

FractionType(int i)
{
}

}
