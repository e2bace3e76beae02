package app.sheet;

/*
 * Class used to store an ErrorCode enumeration.
 */
public final class ErrorHolder {
	/**
	 * Defaults to _wse_no_error when built without an argument.
	 */
	ErrorCode error = ErrorCode._wse_no_error;
	
	public ErrorHolder() {
		error = ErrorCode._wse_no_error;
	}
	public ErrorHolder(ErrorCode e) {
		error = e;
	}
}
