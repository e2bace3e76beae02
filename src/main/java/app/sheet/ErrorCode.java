package app.sheet;

public enum ErrorCode {
	_wse_no_error(0),
	_wse_null(1),
	_wse_div_by_zero(2),
	_wse_invalid_value(3),
	_wse_invalid_ref(4),
	_wse_name(5),
	_wse_invalid_number(6),
	_wse_n_a(7),
	_wse_getting_data(8),
	/**
	 * Codes jump from 8 to 100 here.
	 */
	_wse_circular_reference(100),
	_wse_invalid_args(101),
	_wse_invalid_date(102);
	
    final int code;

	ErrorCode(int code) {
		this.code = code;
	}
	/**
     * Looks up the error code with the given numeric value.
     *
     * @param code the int code value
     * @return the matching error code, or _wse_no_error if none matches
     */
    public static ErrorCode fromCode(int code) {
    	// An unmatched code falls back to _wse_no_error, so it cannot be told apart from an input
    	// of 0.
    	ErrorCode result = _wse_no_error;

    	for (ErrorCode c:  ErrorCode.values()) {
    	 	result = (c.code == code) ? c:result;
    	 	if (c.code == code)
    	 		break;
    	}

    	return result;
    }
}
