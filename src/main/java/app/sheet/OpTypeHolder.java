package app.sheet;

/*
 * Class used to store an OperatorType enumeration.
 */
public final class OpTypeHolder {
	/**
	 * Starts as _ot_invalid until an operator type is assigned.
	 */
	OperatorType opType = OperatorType._ot_invalid;
	
	public OpTypeHolder() {
		opType = OperatorType._ot_invalid;
	}
	
}
