/*
 * Implements the spreadsheet conversions between binary, octal, decimal and hexadecimal, with
 * functionId choosing the direction. getType predicts the result kind and flags bad arguments
 * ahead of evaluation; evaluateNumber serves BIN2DEC, OCT2DEC and HEX2DEC; evaluateString serves
 * every conversion that yields text; evaluateError picks the error code. Non-decimal values travel
 * as text of at most ten digits, and a full ten-digit string is read as two's complement whose
 * leading digit carries the sign bit. That gives binary the range -512..511, octal -2^29..2^29-1
 * and hex -2^39..2^39-1. Conversions between two non-decimal bases parse to an integer with a
 * parse helper and write it back with a format helper.
 */
package app.sheet;

/**
 * Convert between the different base systems (DEC2xxx, xxx2DEC).
 */
public final class BaseConvertFunction extends SpreadsheetFunction {

  public BaseConvertFunction(FormulaFunction functionId, TextBuffer3 name) {
    super(FunctionCategory.ENGINEERING, functionId, name,
          CellType._ct_invalid, NumberFormatCategory._dt_general, 1, 1, null);
    dirty = true;
  }

  @Override
  public final SpreadsheetFunction newInstance() {
    return new BaseConvertFunction(functionId, firstArg);
  }

  @Override
  public final CellType getType(EvalContext ctx, NodeArray args, ObjectList refs,
                                NumberFormatHolder numFmt, ErrorOperand flags) {
    // The result starts as text and is turned into an error by any failed check below; only the
    // three conversions to decimal are switched to a number at the end.
    CellType type = CellType._ct_text;
    Expression arg0 = (Expression)CurrencySymbols.itemAtRaw(args, 0);
    if (arg0 instanceof AreaReference) {
      AreaReference areaRef = (AreaReference)arg0;
      int count = areaRef.getPrecedence(ctx);
      // A range that getPrecedence counts as more than one cell is rejected outright; otherwise
      // the top-left cell's value replaces the reference, and an empty cell leaves arg0 null, so
      // only the logical or error checks apply to it.
      if (count > 1) {
        type = CellType._ct_error_value;
      } else {
        CellValue cell = areaRef.cellAtOffset(0, 0, ctx, flags);
        arg0 = cell != null ? cell.getResult(refs) : null;
      }
    }
    if (type != CellType._ct_error_value) {
      CellType argType = FormulaHelpers.getValueType(arg0, ctx, refs);
      // Booleans and errors are refused for every conversion before the per-base checks run.
      if (argType == CellType._ct_logical || argType == CellType._ct_error_value) {
        type = CellType._ct_error_value;
      } else if (arg0 != null) {
        if (functionId == FormulaFunction._fn_bin2dec ||
            functionId == FormulaFunction._fn_bin2oct ||
            functionId == FormulaFunction._fn_bin2hex) {
          if (!FormulaHelpers.evaluateFlag(arg0, ctx, true, refs, flags)) {
            type = CellType._ct_error_value;
          } else {
            double number = FormulaHelpers.evaluateNumber(arg0, ctx, refs, flags);
            // A numeric binary argument must be a non-negative whole number whose decimal digits
            // are all 0 or 1, so 101 passes while 102 and 1.5 fail.
            if (number < 0) {
              type = CellType._ct_error_value;
            } else if (CurrencySymbols.significantDigits(number) > 0) {
              type = CellType._ct_error_value;
            } else if (!isBinaryDigits(number)) {
              type = CellType._ct_error_value;
            }
          }
        } else if (functionId == FormulaFunction._fn_dec2bin ||
                   functionId == FormulaFunction._fn_dec2oct ||
                   functionId == FormulaFunction._fn_dec2hex) {
          // Decimal sources are only checked through evaluateFlag here; range limits are enforced
          // during evaluation instead.
          if (!FormulaHelpers.evaluateFlag(arg0, ctx, true, refs, flags)) {
            type = CellType._ct_error_value;
          }
        } else if (functionId == FormulaFunction._fn_oct2bin ||
                   functionId == FormulaFunction._fn_oct2dec ||
                   functionId == FormulaFunction._fn_oct2hex) {
          if (!FormulaHelpers.evaluateFlag(arg0, ctx, true, refs, flags)) {
            type = CellType._ct_error_value;
          } else {
            double number = FormulaHelpers.evaluateNumber(arg0, ctx, refs, flags);
            if (number < 0) {
              type = CellType._ct_error_value;
            } else if (CurrencySymbols.significantDigits(number) > 0) {
              type = CellType._ct_error_value;
            } else if (!isOctalDigits(number)) {
              type = CellType._ct_error_value;
            }
          }
        } else if (functionId == FormulaFunction._fn_hex2bin ||
                   functionId == FormulaFunction._fn_hex2dec ||
                   functionId == FormulaFunction._fn_hex2oct) {
          // Text is validated and parsed as hex, with null flags so that no error is stored.
          // Numbers only get the sign and whole-number checks, and their decimal digits are read
          // as hex later.
          if (argType == CellType._ct_text) {
            TextBuffer3 text = arg0.getText(ctx, refs, flags);
            if (!isHexString(text, null)) {
              type = CellType._ct_error_value;
            } else {
              // The upper limits match what the target base can hold: 0x1fffffff is the largest
              // octal value and 0x1ff the largest binary one. For example "200" parses to 512,
              // which exceeds 511, so HEX2BIN is an error. Ten-digit strings with the sign bit set
              // parse as negative and pass these checks.
              long value = parseHex(text, flags);
              if (functionId == FormulaFunction._fn_hex2oct) {
                if (value > 0x1fffffff) {
                  type = CellType._ct_error_value;
                }
              } else if (functionId == FormulaFunction._fn_hex2bin) {
                if (value > 0x0001ff) {
                  type = CellType._ct_error_value;
                }
              }
            }
            if (text != null) {
              text.release();
            }
          } else {
            double number = FormulaHelpers.evaluateNumber(arg0, ctx, refs, flags);
            if (number < 0) {
              type = CellType._ct_error_value;
            } else if (CurrencySymbols.significantDigits(number) > 0) {
              type = CellType._ct_error_value;
            }
          }
        }
      }
      // Only the three conversions to decimal produce a number; every other conversion keeps the
      // text type.
      if (type != CellType._ct_error_value) {
        switch (functionId) {
          case _fn_bin2dec:
          case _fn_hex2dec:
          case _fn_oct2dec:
            type = CellType._ct_number;
            break;
        }
      }
    }
    return type;
  }

  @Override
  public final void evaluateNumber(EvalContext ctx, Expression args, DoubleHolder result, int step, int start,
                                   DelegatingHandler delegator, ObjectList refs, ErrorOperand flags) {
    double number = 0.0;
    Expression arg0 = FormulaHelpers.dereferenceSingleCell(args, ctx);
    TextBuffer3 text;
    // The parsers read text, so a numeric argument is truncated and written out as decimal digits.
    // Values above Integer.MAX_VALUE go through formatDecimalDigits, because the int cast would
    // not hold them.
    if (arg0.resolveValueType(ctx, refs) == CellType._ct_text) {
      text = FormulaHelpers.evaluateText(arg0, ctx, TriState._invalid_bool, refs, flags);
    } else {
      // As in evaluateString, the parsers work on text, so a number like 777 is parsed from its
      // decimal digits.
      double number0 = FormulaHelpers.evaluateNumber(arg0, ctx, refs, flags);
      text = number0 > Integer.MAX_VALUE ? formatDecimalDigits((long)number0)
                                         : CurrencySymbols.formatIntPair((int)number0, 0);
    }
    if (flags == null || !flags.isError()) {
      // The binary operators deal with text as arguments.
      switch (functionId) {
        case _fn_bin2dec:
          // Conversions that do not end in decimal leave number at zero, since their result comes
          // from evaluateString.
          number = parseBinary(text, flags);
          break;
        case _fn_oct2dec:
          number = parseOctal(text, flags);
          break;
        case _fn_hex2dec:
          number = parseHex(text, flags);
          break;
        default:
          break;
      }
      // The result is written only when no error has been raised, but text is released on both
      // paths.
      if (result != null) {
        result.value = number;
      }
    }
    if (text != null) {
      text.release();
    }
  }

  @Override
  public final void evaluateString(EvalContext ctx, Expression args, MutableText result, int step, int start,
                                   ObjectList refs, ErrorOperand flags) {
    TextBuffer3 text = null;
    Expression arg0 = FormulaHelpers.dereferenceSingleCell(args, ctx);
    switch (functionId) {
      case _fn_dec2bin:
      case _fn_dec2oct:
      case _fn_dec2hex: {
        // The cast to long truncates toward zero, so 10.9 converts as 10 and -3.7 as -3.
        long value = (long)FormulaHelpers.evaluateNumber(arg0, ctx, refs, flags);
        if (flags == null || !flags.isError()) {
          switch (functionId) {
            case _fn_dec2bin:
              // The signed binary range is -512..511; for example 512 fails here, while -1 becomes
              // "1111111111".
              if (value < -0x00200 || value > 0x00001ff) {
                flags.error = ErrorCode._wse_invalid_number;
              } else {
                text = formatBinary((int)value, flags);
              }
              break;
            case _fn_dec2hex:
              // No range check is needed here because formatHex itself rejects values outside
              // -2^39..2^39-1.
              text = formatHex(value, flags);
              break;
            case _fn_dec2oct:
              // Bounds are the signed octal range -2^29..2^29-1; checking them before the int cast
              // keeps the value from wrapping.
              if (value < -0x000020000000L || value > 0x00001fffffffL) {
                flags.error = ErrorCode._wse_invalid_number;
              } else {
                text = formatOctal((int)value, flags);
              }
              break;
            default:
              break;
          }
        }
        break;
      }
      // The binary operators deal with text as arguments.
      case _fn_bin2oct:
      case _fn_bin2hex:
      case _fn_oct2bin:
      case _fn_oct2hex:
      case _fn_hex2bin:
      case _fn_hex2oct: {
        TextBuffer3 arg = null;
        // As in evaluateNumber, the source is read as text whatever its cell type.
        if (arg0.resolveValueType(ctx, refs) == CellType._ct_text) {
          arg = FormulaHelpers.evaluateText(arg0, ctx, TriState._invalid_bool, refs, flags);
        } else {
          // A numeric argument is truncated to a whole number and turned into text. Its decimal
          // digits are then read as digits of the source base, so 101 is taken as binary 101.
          double number = FormulaHelpers.evaluateNumber(arg0, ctx, refs, flags);
          arg = number > Integer.MAX_VALUE ? formatDecimalDigits((long)number)
                                           : CurrencySymbols.formatIntPair((int)number, 0);
        }
        // The helpers parse in the source base and format in the target base; any parse error
        // stops the pipeline and leaves text null.
        if (flags == null || !flags.isError()) {
          switch (functionId) {
            case _fn_bin2oct:
              text = binToOct(arg, flags);
              break;
            case _fn_bin2hex:
              text = binToHex(arg, flags);
              break;
            case _fn_oct2bin:
              text = octToBin(arg, flags);
              break;
            case _fn_oct2hex:
              text = octToHex(arg, flags);
              break;
            case _fn_hex2bin:
              text = hexToBin(arg, flags);
              break;
            case _fn_hex2oct:
              text = hexToOct(arg, flags);
              break;
            default:
              break;
          }
        }
        // The intermediate text is released before leaving the case, whether or not the conversion
        // succeeded.
        if (arg != null) {
          arg.release();
        }
        break;
      }
      default:
        break;
    }
    // An error leaves result untouched; text is released in either case.
    if (flags == null || !flags.isError()) {
      CurrencySymbols.appendString(result, text);
    }
    if (text != null) {
      text.release();
    }
  }

  @Override
  public final void evaluateError(EvalContext ctx, Expression args, ErrorHolder result, int step, int start,
                                  DelegatingHandler delegator, ObjectList refs, ErrorOperand flags) {
    ErrorCode error = ErrorCode._wse_no_error;
    // The code is chosen from the argument's shape and from functionId alone, without re-running
    // the digit checks of getType.
    if (FormulaHelpers.isMultiCellRange(args, ctx)) {
      error = ErrorCode._wse_invalid_value;
    } else {
      Expression arg0 = FormulaHelpers.dereferenceSingleCell(args, ctx);
      CellType argType = FormulaHelpers.getValueType(arg0, ctx, refs);
      if (argType == CellType._ct_error_value) {
        // An argument that is already an error passes its own code through, and booleans give a
        // value error.
        error = arg0.getError(ctx, refs);
      } else if (argType == CellType._ct_logical) {
        error = ErrorCode._wse_invalid_value;
      } else {
        // Other arguments give a number error, except the conversions from decimal, which report a
        // value error.
        switch (functionId) {
          case _fn_bin2dec:
          case _fn_bin2oct:
          case _fn_bin2hex:
            error = ErrorCode._wse_invalid_number;
            break;
          case _fn_dec2bin:
          case _fn_dec2hex:
          case _fn_dec2oct:
            error = ErrorCode._wse_invalid_value;
            break;
          default:
            error = ErrorCode._wse_invalid_number;
            break;
        }
      }
    }
    if (result != null) {
      result.error = error;
    }
  }

  // Format a positive long as its decimal digits, lowest digit emitted first as in formatOctal.
  private static TextBuffer3 formatDecimalDigits(long value) {
    ObjectHolder4 result = new ObjectHolder4();
    while (value > 0) {
      CurrencySymbols.appendCharNonNullToHolder(result, (char)('0' + (int)(value % 10L)));
      value /= 10L;
    }
    TextBuffer3 res = ((TextBuffer3) result.value);
    result.release();
    return res;
  }

  // Parse a string as a signed binary number.
  private int parseBinary(TextBuffer3 arg, ErrorOperand flags) {
    // Parses from the last character with a doubling place value. A string that fails validation
    // yields 0, with the error left in flags.
    int number = 0;
    if (isBinaryString(arg, flags)) {
      int len = CurrencySymbols.lengthOrZero(arg);
      int mul = 1;
      for (int ch = len; --ch >= 0; ) {
        char digit = CurrencySymbols.charAt(arg, ch);
        if (digit == '1') {
          // Check for signed mode.
          if (ch == 0 && len == 10) {
            number -= 0x0000200;
          } else {
            number += mul;
          }
        }
        mul <<= 1;
      }
    }
    return number;
  }

  // Format a signed binary number as a string.
  private static TextBuffer3 formatBinary(int value, ErrorOperand flags) {
    ObjectHolder4 result = new ObjectHolder4();
    // A negative value is shifted up by 512 to its two's-complement pattern, so -1 becomes 511,
    // written as nine ones.
    if (value >= -0x00200 && value <= 0x00001ff) {
      int decimal = value;
      if (value < 0) {
        decimal += 0x00200;
      }
      if (decimal > 0) {
        while (decimal > 0) {
          int digit = decimal % 2;
          if (digit == 1) {
            CurrencySymbols.appendCharNonNullToHolder(result, '1');
          } else {
            CurrencySymbols.appendCharNonNullToHolder(result, '0');
          }
          decimal >>= 1;
        }
      } else {
        CurrencySymbols.appendCharToHolder(result, '0');
      }
      // Negative results are padded with zeros to nine digits and then given the sign digit '1'.
      // For -512 the digit '0' is followed by eight zeros and the '1', making ten characters.
      if (value < 0) {
        int nPad = 10 - CurrencySymbols.lengthOrZero(((TextBuffer3) result.value)) - 1;
        for (int i = 0; i < nPad; i++) {
          CurrencySymbols.appendCharNonNullToHolder(result, '0');
        }
        CurrencySymbols.appendCharNonNullToHolder(result, '1');
      }
    } else {
      // Out of range, flags is written without a null check, so callers must pass flags.
      flags.error = ErrorCode._wse_invalid_number;
    }
    TextBuffer3 res = ((TextBuffer3) result.value);
    result.release();
    return res;
  }

  // Parse a string as a signed octal number.
  private int parseOctal(TextBuffer3 arg, ErrorOperand flags) {
    int number = 0;
    if (isOctalString(arg, flags)) {
      int len = CurrencySymbols.lengthOrZero(arg);
      int mul = 1;
      for (int ch = len; --ch >= 0; ) {
        int digit = CurrencySymbols.charAt(arg, ch) - '0';
        // In a ten-digit string the leading octal digit holds two value bits plus the sign bit.
        // For "7777777777" the other nine sevens give 134217727; the leading 7 adds 3*8^9 =
        // 402653184, making 536870911, and its sign bit subtracts 2^29 to give -1.
        if (ch == 0 && len == 10) {
          number += (digit & 0x00003) * mul;
          if ((digit & 0x00004) == 0x00004) {
            number -= 0x20000000;
          }
        } else {
          number += digit * mul;
        }
        mul <<= 3;
      }
    }
    return number;
  }

  // Format a signed octal number as a string.
  private static TextBuffer3 formatOctal(int value, ErrorOperand flags) {
    ObjectHolder4 result = new ObjectHolder4();
    // Values in -2^29..2^29-1 fit ten octal digits. Negatives are shifted up by 2^29 to their
    // two's-complement pattern.
    if (value >= -0x20000000 && value <= 0x1fffffff) {
      int decimal = value;
      if (value < 0) {
        decimal += 0x20000000;
      }
      if (decimal > 0) {
        while (decimal > 0) {
          int digit = decimal & 0x00007;
          // When a negative value already needs a tenth digit, the sign bit 4 is set on that
          // digit, so -1 (0x1fffffff, ten digits topped by 3) comes out as "7777777777".
          if (value < 0 && CurrencySymbols.lengthOrZero(((TextBuffer3) result.value)) == 9) {
            digit |= 0x00004;
          }
          CurrencySymbols.appendCharNonNullToHolder(result, (char)(digit + '0'));
          decimal >>= 3;
        }
      } else {
        CurrencySymbols.appendCharToHolder(result, '0');
      }
      // Shorter negatives are zero-padded to nine digits and finished with '4'. For -2^29 the
      // shifted value is 0, giving "4000000000".
      if (value < 0) {
        int len = CurrencySymbols.lengthOrZero(((TextBuffer3) result.value));
        if (len < 10) {
          int nPad = 10 - len - 1;
          for (int i = 0; i < nPad; i++) {
            CurrencySymbols.appendCharNonNullToHolder(result, '0');
          }
          CurrencySymbols.appendCharNonNullToHolder(result, '4');
        }
      }
    } else {
      flags.error = ErrorCode._wse_invalid_number;
    }
    TextBuffer3 res = ((TextBuffer3) result.value);
    result.release();
    return res;
  }

  // Parse a string as a signed hexadecimal number.
  private long parseHex(TextBuffer3 arg, ErrorOperand flags) {
    long number = 0;
    if (isHexString(arg, flags)) {
      int len = CurrencySymbols.lengthOrZero(arg);
      long mul = 1L;
      for (int i = len; --i >= 0; ) {
        char ch = CurrencySymbols.charAt(arg, i);
        int value;
        if (ch >= '0' && ch <= '9') {
          value = ch - '0';
        } else if (ch >= 'a' && ch <= 'f') {
          value = ch - 'a' + 10;
        } else {
          value = ch - 'A' + 10;
        }
        // The leading hex digit of a ten-digit string holds three value bits and the sign bit
        // worth -2^39. So "FFFFFFFFFF" gives 0x7fffffffff - 0x8000000000 = -1.
        if (i == 0 && len == 10) {
          number += (long)(value & 0x0000007) * mul;
          if ((value & 0x00000008) == 0x00000008) {
            number -= 0x8000000000L;
          }
        } else {
          number += (long)value * mul;
        }
        mul <<= 4;
      }
    }
    return number;
  }

  // Format a signed hexadecimal number as a string.
  private static TextBuffer3 formatHex(long value, ErrorOperand flags) {
    ObjectHolder4 result = new ObjectHolder4();
    // Values in -2^39..2^39-1 fit ten hex digits. Negatives are shifted up by 2^39, and uppercase
    // letters are emitted.
    if (value >= -0x8000000000L && value <= 0x7fffffffffL) {
      long decimal = value;
      if (value < 0) {
        decimal += 0x8000000000L;
      }
      if (decimal > 0) {
        while (decimal > 0) {
          int digit = (int)(decimal & 0x0f);
          // As in formatOctal, a tenth digit of a negative value gets the sign bit, here 8.
          // Shorter negatives are padded to nine digits and finished with '8', so -2^39 becomes
          // "8000000000".
          if (value < 0 && CurrencySymbols.lengthOrZero(((TextBuffer3) result.value)) == 9) {
            digit |= 0x08;
          }
          char ch;
          if (digit < 10) {
            ch = (char)(digit + '0');
          } else {
            ch = (char)(digit + 'A' - 10);
          }
          CurrencySymbols.appendCharNonNullToHolder(result, ch);
          decimal >>= 4;
        }
      } else {
        CurrencySymbols.appendCharToHolder(result, '0');
      }
      if (value < 0) {
        int len = CurrencySymbols.lengthOrZero(((TextBuffer3) result.value));
        if (len < 10) {
          int nPad = 10 - len - 1;
          for (int i = 0; i < nPad; i++) {
            CurrencySymbols.appendCharNonNullToHolder(result, '0');
          }
          CurrencySymbols.appendCharNonNullToHolder(result, '8');
        }
      }
    } else {
      flags.error = ErrorCode._wse_invalid_number;
    }
    TextBuffer3 res = ((TextBuffer3) result.value);
    result.release();
    return res;
  }

  /**
   * The parsed value fits the octal range, since binary spans only -512..511, so no further range
   * check is needed before formatting.
   */
  private TextBuffer3 binToOct(TextBuffer3 arg, ErrorOperand flags) {
    TextBuffer3 result = null;
    int decimal = parseBinary(arg, flags);
    if (flags == null || !flags.isError()) {
      result = formatOctal(decimal, flags);
    }
    return result;
  }

  /**
   * formatBinary enforces the binary range itself, so an octal value such as 1000 (512) ends in a
   * number error.
   */
  private TextBuffer3 octToBin(TextBuffer3 arg, ErrorOperand flags) {
    TextBuffer3 result = null;
    int decimal = parseOctal(arg, flags);
    if (flags == null || !flags.isError()) {
      result = formatBinary(decimal, flags);
    }
    return result;
  }

  private TextBuffer3 binToHex(TextBuffer3 arg, ErrorOperand flags) {
    TextBuffer3 result = null;
    int decimal = parseBinary(arg, flags);
    if (flags == null || !flags.isError()) {
      result = formatHex(decimal, flags);
    }
    return result;
  }

  private TextBuffer3 hexToBin(TextBuffer3 arg, ErrorOperand flags) {
    TextBuffer3 result = null;
    long decimal = parseHex(arg, flags);
    if (flags == null || !flags.isError()) {
      // A long from parseHex is checked against -512..511 before the int cast, so large hex values
      // cannot wrap into range.
      if (decimal < -0x00200 || decimal > 0x00001ff) {
        flags.error = ErrorCode._wse_invalid_number;
      } else {
        result = formatBinary((int)decimal, flags);
      }
    }
    return result;
  }

  private TextBuffer3 octToHex(TextBuffer3 arg, ErrorOperand flags) {
    TextBuffer3 result = null;
    int decimal = parseOctal(arg, flags);
    if (flags == null || !flags.isError()) {
      result = formatHex(decimal, flags);
    }
    return result;
  }

  private TextBuffer3 hexToOct(TextBuffer3 arg, ErrorOperand flags) {
    TextBuffer3 result = null;
    long decimal = parseHex(arg, flags);
    if (flags == null || !flags.isError()) {
      // Same bounds as DEC2OCT: -2^29..2^29-1, checked before the value is narrowed to int.
      if (decimal < -0x000020000000 || decimal > 0x00001fffffff) {
        flags.error = ErrorCode._wse_invalid_number;
      } else {
        result = formatOctal((int)decimal, flags);
      }
    }
    return result;
  }

  // Check that every decimal digit of 'arg' is a binary digit.
  private static boolean isBinaryDigits(double arg) {
    boolean res = true;
    // Values above 10^10 are rejected at once. Otherwise each pass takes the lowest decimal digit
    // of the truncated value, and any digit of 2 or more fails; for example 121 fails on its 2.
    if (arg <= MathUtils.pow(10, 10)) {
      while (arg > 0) {
        int nd = (int)((long)arg % 10L);
        // The division is floating point, so arg shrinks to fractions. Once (long)arg is zero
        // every further digit reads as 0, and the loop ends when arg reaches zero.
        arg /= 10;
        if (nd >= 2) {
          res = false;
          break;
        }
      }
    } else {
      res = false;
    }
    return res;
  }

  // Check that the 'arg' holds a binary number
  private static boolean isBinaryString(TextBuffer3 arg, ErrorOperand flags) {
    boolean res = true;
    int len = CurrencySymbols.lengthOrZero(arg);
    // More than ten characters can never be a valid binary value. An empty string passes and then
    // parses to 0.
    if (len > 10) {
      flags.error = ErrorCode._wse_invalid_number;
      res = false;
    } else {
      for (int i = 0; i < len; i++) {
        char ch = CurrencySymbols.charAt(arg, i);
        // Any character other than '0' or '1' fails. Both failures here write flags directly, so
        // flags must be non-null.
        if (ch != '0' && ch != '1') {
          res = false;
          flags.error = ErrorCode._wse_invalid_number;
          break;
        }
      }
    }
    return res;
  }

  // Check that every decimal digit of 'arg' is an octal digit.
  private static boolean isOctalDigits(double arg) {
    boolean res = true;
    // Same scan as isBinaryDigits, but a decimal digit of 8 or 9 fails; for example 777 passes and
    // 78 fails.
    if (arg <= MathUtils.pow(10, 10)) {
      while (arg > 0) {
        int nd = (int)((long)arg % 10L);
        arg /= 10;
        if (nd >= 8) {
          res = false;
          break;
        }
      }
    } else {
      res = false;
    }
    return res;
  }

  // Check that the 'arg' holds an octal number
  private static boolean isOctalString(TextBuffer3 arg, ErrorOperand flags) {
    boolean res = true;
    int len = CurrencySymbols.lengthOrZero(arg);
    // Ten characters at most; each must be '0' through '7'. Flags must be non-null on failure.
    if (len > 10) {
      flags.error = ErrorCode._wse_invalid_number;
      res = false;
    } else {
      for (int i = 0; i < len; i++) {
        char ch = CurrencySymbols.charAt(arg, i);
        if (ch < '0' || ch > '7') {
          res = false;
          flags.error = ErrorCode._wse_invalid_number;
          break;
        }
      }
    }
    return res;
  }

  // Check that the 'arg' holds a hexadecimal number
  private static boolean isHexString(TextBuffer3 arg, ErrorOperand flags) {
    boolean res = true;
    int len = CurrencySymbols.lengthOrZero(arg);
    // Digits and letters a-f in either case are accepted, up to ten characters.
    if (len > 10) {
      res = false;
    } else {
      for (int i = 0; i < len; i++) {
        char ch = CurrencySymbols.charAt(arg, i);
        if (ch < '0' || ch > '9') {
          if ((ch < 'a') || (ch > 'f')) {
            if ((ch < 'A') || (ch > 'F')) {
              res = false;
              break;
            }
          }
        }
      }
    }
    // Unlike the binary and octal checks, a null flags is allowed here, which is how getType
    // validates text without storing an error.
    if (!res && flags != null) {
      flags.error = ErrorCode._wse_invalid_number;
    }
    return res;
  }

}
