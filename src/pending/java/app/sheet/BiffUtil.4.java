package app.sheet;

/**
 * Utility functions used by functions in the function registry to read and write a Biff stream.
 */
public class BiffUtil extends ChartPartConverter
{
    /**
     * Maps a BIFF built-in function code to its formula function and fills in the allowed
     * argument count range; unknown codes give _fn_invalid.
     */
public static FormulaFunction functionFromCode(char functionCode, IntHolder minArgs, IntHolder maxArgs, BooleanHolder isCustomSerialised)
    {
        // These starting values are also the result for any code that has no case: _fn_invalid,
        // zero to Integer.MAX_VALUE arguments, and not custom. There is no default branch, so
        // codes in the gaps end up with exactly these values. Examples are 0x35 to 0x37 and 0x4f
        // to 0x51.
        FormulaFunction ret = FormulaFunction._fn_invalid;
        // All three holders are overwritten on every call, including for unknown codes, so values
        // from an earlier lookup never carry over. Each holder must be non-null, or setValue
        // throws NullPointerException.
        minArgs.setValue(0);
        // Throughout this method, Integer.MAX_VALUE stands for "no upper limit". It is not a real
        // argument count.
        maxArgs.setValue(Integer.MAX_VALUE);
        // Reset here so that only the 0xff case reports true.
        isCustomSerialised.setValue(false);

        // The code is a char, an unsigned 16-bit value, which is why cases above 0xff such as
        // 0x105 can match. A code read from a signed byte must be masked with 0xff before
        // widening. Without the mask, (char)(byte)0xff is 0xFFFF, which matches no case and comes
        // back as _fn_invalid without the custom flag.
        switch (functionCode)
        {
            // Every case sets both bounds, even where they equal the starting values, so each
            // entry stands on its own. Each case ends in break, so none falls into the next and
            // the cases can be reordered freely. For example, this entry needs at least 1 argument
            // and has no upper limit.
            case 0x00:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_count;
                break;

            case 0x01:
                minArgs.setValue(1);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_if;
                break;

            case 0x02:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_na;
                break;

            case 0x03:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_error;
                break;

            case 0x04:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_sum;
                break;

            case 0x05:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_average;
                break;

            case 0x06:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_min;
                break;

            case 0x07:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_max;
                break;

            // A minimum of 0 with a maximum of 1 means the call may leave out its only argument.
            // The same applies to 0x09.
            case 0x08:
                minArgs.setValue(0);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_row;
                break;

            case 0x09:
                minArgs.setValue(0);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_column;
                break;


            // Minimum and maximum are both 0, so any argument at all is out of range. The same
            // holds for 0x13, 0x22, 0x23, 0x3f, 0x4a and 0xdd.
            case 0x0a:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_na;
                break;

            // Needs 2 or more arguments with no upper limit. This is the open-ended case with the
            // highest minimum, apart from 0x64 and 0x166, which share it.
            case 0x0b:
                minArgs.setValue(2);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_npv;
                break;

            case 0x0c:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_stdev;
                break;

            case 0x0d:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_dollar;
                break;

            case 0x0e:
                minArgs.setValue(1);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_fixed;
                break;

            case 0x0f:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_sin;
                break;

            case 0x10:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_cos;
                break;

            case 0x11:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_tan;
                break;

            case 0x12:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_atan;
                break;

            case 0x13:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_pi;
                break;

            case 0x14:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_sqrt;
                break;

            case 0x15:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_exp;
                break;

            case 0x16:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_natural_log;
                break;

            case 0x17:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_log_10;
                break;

            case 0x18:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_abs;
                break;

            case 0x19:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_int;
                break;

            case 0x1a:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_sign;
                break;

            case 0x1b:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_round;
                break;

            case 0x1c:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_lookup;
                break;

            case 0x1d:
                minArgs.setValue(2);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_index;
                break;

            case 0x1e:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_rept;
                break;

            // Two codes map to one function here: 0xd2 gives the same result as 0x1f. The same
            // pairing applies to LEN (0xd3), SEARCH (0xce), LEFT (0xd0), RIGHT (0xd1), REPLACE
            // (0xcf) and FIND (0xcd). Because of this many-to-one mapping, the returned value
            // alone does not tell which of the two codes was read.
            case 0x1f:
            case 0xd2:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_mid;
                break;

            case 0x20:
            case 0xd3: //Exactly the same as LEN: 0x20
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_len;
                break;

            case 0x21:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_value;
                break;

            case 0x22:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_true;
                break;

            case 0x23:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_false;
                break;

            case 0x24:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_and;
                break;

            case 0x25:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_or;
                break;

            case 0x26:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_not;
                break;

            case 0x27:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_modulus;
                break;

            // Every code from here to 0x2f except 0x2e, plus 0xc3, 0xc4 and 0xc7, takes exactly 3
            // arguments.
            case 0x28:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dcount;
                break;

            case 0x29:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dsum;
                break;

            case 0x2a:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_daverage;
                break;

            case 0x2b:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dmin;
                break;

            case 0x2c:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dmax;
                break;

            case 0x2d:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dstdev;
                break;

            // 0x2e sits among the 3-argument codes but is open-ended, needing at least 1 argument
            // with no upper limit.
            case 0x2e:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_var;
                break;

            case 0x2f:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dvar;
                break;

            case 0x30:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_text;
                break;

            case 0x31:
                minArgs.setValue(1);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_linest;
                break;

            case 0x32:
                minArgs.setValue(1);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_trend;
                break;

            case 0x33:
                minArgs.setValue(1);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_logest;
                break;

            case 0x34:
                minArgs.setValue(1);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_growth;
                break;

            // 0x35 to 0x37 have no case, so those codes return _fn_invalid with the starting
            // bounds of 0 to Integer.MAX_VALUE.
            case 0x38:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_pv;
                break;

            case 0x39:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_fv;
                break;

            case 0x3a:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_nper;
                break;

            case 0x3b:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_pmt;
                break;

            // This entry allows 3 to 6 arguments, one more at the top than 0x38 to 0x3b, which
            // allow 3 to 5.
            case 0x3c:
                minArgs.setValue(3);
                maxArgs.setValue(6);
                ret = FormulaFunction._fn_rate;
                break;

            case 0x3d:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_mirr;
                break;

            case 0x3e:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_irr;
                break;

            case 0x3f:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_rand;
                break;

            case 0x40:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_match;
                break;

            case 0x41:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_date;
                break;

            case 0x42:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_time;
                break;

            case 0x43:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_day;
                break;

            case 0x44:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_month;
                break;

            case 0x45:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_year;
                break;

            case 0x46:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_weekday;
                break;

            case 0x47:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_hour;
                break;

            case 0x48:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_minute;
                break;

            case 0x49:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_second;
                break;

            case 0x4a:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_now;
                break;

            case 0x4b:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_areas;
                break;

            case 0x4c:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_rows;
                break;

            case 0x4d:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_columns;
                break;

            case 0x4e:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_offset;
                break;

            // 0x4f to 0x51 have no case and fall through to the starting values.
            case 0x52:
            case 0xce:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_search;
                break;

            case 0x53:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_transpose;
                break;

            case 0x54:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_error;
                break;

            case 0x56:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_type;
                break;

            case 0x61:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_atan2;
                break;

            case 0x62:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_asin;
                break;

            case 0x63:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_acos;
                break;

            // Open-ended, but with a minimum of 2 rather than 1.
            case 0x64:
                minArgs.setValue(2);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_choose;
                break;

            case 0x65:
                minArgs.setValue(3);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_hlookup;
                break;

            case 0x66:
                minArgs.setValue(3);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_vlookup;
                break;

            case 0x69:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_ref;
                break;

            case 0x6d:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_log;
                break;

            case 0x6f:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_char;
                break;

            case 0x70:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_lower;
                break;

            case 0x71:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_upper;
                break;

            case 0x72:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_proper;
                break;

            case 0x73:
            case 0xd0:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_left;
                break;

            case 0x74:
            case 0xd1:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_right;
                break;

            case 0x75:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_exact;
                break;

            case 0x76:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_trim;
                break;

            // Exactly 4 arguments under either code; both bounds are the same.
            case 0x77:
            case 0xcf:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_replace;
                break;

            case 0x78:
                minArgs.setValue(3);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_substitute;
                break;

            case 0x79:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_code;
                break;

            case 0x7c:
            case 0xcd:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_find;
                break;

            case 0x7d:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_cell;
                break;

            case 0x7e:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_err;
                break;

            case 0x7f:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_text;
                break;

            case 0x80:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_number;
                break;

            case 0x81:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_blank;
                break;

            case 0x82:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_t;
                break;

            case 0x83:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_n;
                break;

            case 0x8c:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_date_value;
                break;

            case 0x8d:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_time_value;
                break;

            case 0x8e:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_sln;
                break;

            case 0x8f:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_syd;
                break;

            case 0x90:
                minArgs.setValue(4);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_ddb;
                break;

            case 0x94:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_indirect;
                break;

            case 0xa2:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_clean;
                break;

            case 0xa3:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_mdeterm;
                break;

            case 0xa4:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_minverse;
                break;

            case 0xa5:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_mmult;
                break;

            case 0xa7:
                minArgs.setValue(4);
                maxArgs.setValue(6);
                ret = FormulaFunction._fn_ipmt;
                break;

            case 0xa8:
                minArgs.setValue(4);
                maxArgs.setValue(6);
                ret = FormulaFunction._fn_ppmt;
                break;

            case 0xa9:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_counta;
                break;

            case 0xb7:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_product;
                break;

            case 0xb8:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_factorial;
                break;

            case 0xbe:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_non_text;
                break;

            case 0xc1:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_stdevp;
                break;

            case 0xc2:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_varp;
                break;

            case 0xc3:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dstdevp;
                break;

            case 0xc4:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dvarp;
                break;

            case 0xc5:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_trunc;
                break;

            case 0xc6:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_logical;
                break;

            case 0xc7:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dcounta;
                break;

            case 0xd4:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_round_up;
                break;

            case 0xd5:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_round_down;
                break;

            case 0xd6:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_asc;
                break;

            case 0xd8:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_rank;
                break;

            case 0xd9:
                minArgs.setValue(1);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_rankeq;
                break;

            case 0xda:
                minArgs.setValue(1);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_rankavg;
                break;

            case 0xdb:
                minArgs.setValue(2);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_address;
                break;

            case 0xdc:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_days360;
                break;

            case 0xdd:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_today;
                break;

            // This entry has the highest minimum in the table: 5 arguments, with up to 7 allowed.
            case 0xde:
                minArgs.setValue(5);
                maxArgs.setValue(7);
                ret = FormulaFunction._fn_vdb;
                break;

            case 0xe3:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_median;
                break;

            case 0xe4:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_sumproduct;
                break;

            case 0xe5:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_sinh;
                break;

            case 0xe6:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_cosh;
                break;

            case 0xe7:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_tanh;
                break;

            case 0xe8:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_asinh;
                break;

            case 0xe9:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_acosh;
                break;

            case 0xea:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_atanh;
                break;

            case 0xf4:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_info;
                break;

            case 0xf7:
                minArgs.setValue(4);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_db;
                break;

            case 0xfc:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_frequency;
                break;

            // 0xff is the only code that sets isCustomSerialised. It still returns _fn_invalid, so
            // a caller must test the flag before treating _fn_invalid as an unknown code. Its
            // bounds of 0 to Integer.MAX_VALUE place no limit on the argument count.
            case 0xff:
                minArgs.setValue(0);
                maxArgs.setValue(Integer.MAX_VALUE);
                isCustomSerialised.setValue(true);
                ret = FormulaFunction._fn_invalid;
                break;

            // Codes from here on are larger than one byte. They only match when the full 16-bit
            // value is passed in.
            case 0x105:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_error_type;
                break;

            case 0x10d:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_avedev;
                break;

            case 0x10e:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_betadist;
                break;

            case 0x10f:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_gammaln;
                break;

            case 0x110:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_betainv;
                break;

            case 0x111:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_binomdist;
                break;

            case 0x112:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_chidist;
                break;

            case 0x113:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_chiinv;
                break;

            case 0x114:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_combin;
                break;

            case 0x115:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_confidence;
                break;

            case 0x116:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_critbinom;
                break;

            case 0x117:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_even;
                break;

            case 0x118:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_expondist;
                break;

            case 0x119:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_fdist;
                break;

            case 0x11a:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_finv;
                break;

            case 0x11b:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_fisher;
                break;

            case 0x11c:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_fisherinv;
                break;

            case 0x11d:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_floor;
                break;

            case 0x11e:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_gammadist;
                break;

            case 0x11f:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_gammainv;
                break;

            case 0x120:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_ceiling;
                break;

            case 0x121:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_hypgeomdist;
                break;

            case 0x122:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_lognormdist;
                break;

            case 0x123:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_loginv;
                break;

            case 0x124:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_negbinomdist;
                break;

            case 0x125:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_normdist;
                break;

            case 0x126:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_normsdist;
                break;

            case 0x127:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_norminv;
                break;

            case 0x128:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_normsinv;
                break;

            case 0x129:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_standardize;
                break;

            case 0x12a:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_odd;
                break;

            case 0x12b:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_permut;
                break;

            case 0x12c:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_poisson;
                break;

            case 0x12d:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_tdist;
                break;

            case 0x12e:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_weibull;
                break;

            case 0x12f:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_sumxmy2;
                break;

            case 0x130:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_sumx2my2;
                break;

            case 0x131:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_sumx2py2;
                break;

            case 0x132:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_chitest;
                break;

            case 0x133:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_correl;
                break;

            case 0x134:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_covar;
                break;

            case 0x135:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_forecast;
                break;

            case 0x136:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_ftest;
                break;

            case 0x137:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_intercept;
                break;

            case 0x138:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_pearson;
                break;

            case 0x139:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_rsq;
                break;

            case 0x13a:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_steyx;
                break;

            case 0x13b:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_slope;
                break;

            case 0x13c:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_ttest;
                break;

            case 0x13d:
                minArgs.setValue(3);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_prob;
                break;

            case 0x13e:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_devsq;
                break;

            case 0x13f:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_geomean;
                break;

            case 0x140:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_harmean;
                break;

            case 0x141:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_sumsq;
                break;

            case 0x142:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_kurt;
                break;

            case 0x143:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_skew;
                break;

            case 0x144:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_ztest;
                break;

            case 0x145:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_large;
                break;

            case 0x146:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_small;
                break;

            case 0x147:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_quartile;
                break;

            case 0x148:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_percentile;
                break;

            case 0x149:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_percentrank;
                break;

            case 0x14a:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_mode;
                break;

            case 0x14b:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_trimmean;
                break;

            case 0x14c:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_tinv;
                break;

            // The upper bound is 255 rather than Integer.MAX_VALUE. Only this case and 0x158 use a
            // finite bound this large.
            case 0x150:
                minArgs.setValue(1);
                maxArgs.setValue(255);
                ret = FormulaFunction._fn_concatenate;
                break;

            case 0x151:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_power;
                break;

            case 0x156:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_radians;
                break;

            case 0x157:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_degrees;
                break;

            // Takes 2 to 255 arguments, the other finite bound of 255 in the table.
            case 0x158:
                minArgs.setValue(2);
                maxArgs.setValue(255);
                ret = FormulaFunction._fn_subtotal;
                break;

            case 0x159:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_sumif;
                break;

            case 0x15a:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_countif;
                break;

            case 0x15b:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_countblank;
                break;

            // 0x15c and 0x15d have no case and fall through to the starting values.
            case 0x15e:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_ispmt;
                break;

            case 0x15f:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_date_dif;
                break;

            case 0x162:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_roman;
                break;

            case 0x166:
                minArgs.setValue(2);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_getpivotdata;
                break;

            case 0x167:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_hyperlink;
                break;

            case 0x168:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_phonetic;
                break;

            case 0x169:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_averagea;
                break;

            case 0x16a:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_maxa;
                break;

            case 0x16b:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_mina;
                break;

            case 0x16c:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_stdevpa;
                break;

            case 0x16d:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_varpa;
                break;

            case 0x16e:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_stdeva;
                break;

            case 0x16f:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_vara;
                break;

        }

        // ret is _fn_invalid both for unknown codes and for 0xff. Only isCustomSerialised tells
        // the two apart, and minArgs and maxArgs are 0 and Integer.MAX_VALUE in both cases.
        return ret;
    }
}
