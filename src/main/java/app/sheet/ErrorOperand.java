/*
 * Carries a spreadsheet error code, which starts as no error, and turns codes into their display
 * strings as TextBuffer3 values.
 */
package app.sheet;

public final class ErrorOperand extends RefCountedObject {
  public ErrorCode error = ErrorCode._wse_no_error;

  public static TextBuffer3 createValue(String string) {
    TextBuffer3 val = new TextBuffer3(string);
    // The new buffer is passed through copyOrDefault, and the result of that call, not the
    // original buffer, is returned.
    val = CurrencySymbols.copyOrDefault(val, true, TriState._invalid_bool);
    return val;
  }

  public ErrorOperand() {
    error = ErrorCode._wse_no_error;
  }

  public final boolean isError() {
    // True for every code except _wse_no_error.
    return error != ErrorCode._wse_no_error;
  }

  public final boolean isDivByZero() {
    return error == ErrorCode._wse_div_by_zero;
  }

  public static TextBuffer3 toValue(ErrorCode error) {
    switch (error) {
      case _wse_circular_reference:
        return createValue("#CIRC!");
      case _wse_div_by_zero:
        return createValue("#DIV/0!");
      case _wse_invalid_args:
        return createValue("#ARG!");
      case _wse_invalid_ref:
        return createValue("#REF!");
      case _wse_invalid_value:
        return createValue("#VALUE!");
      case _wse_invalid_number:
        return createValue("#NUM!");
      case _wse_name:
        return createValue("#NAME?");
      case _wse_invalid_date:
        return createValue("#DATE!");
      case _wse_n_a:
        return createValue("#N/A");
    }
    // Any code not listed above, including _wse_no_error, falls through to "#ERROR!".
    return createValue("#ERROR!");
  }
}
