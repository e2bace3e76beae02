/*
 * Passes inner and args unchanged to DelegatingHandler and adds no behavior.
 */
package app.sheet;

public final class DataRecord extends DelegatingHandler {

	public DataRecord(final SpreadsheetFunction inner, final NodeArray args) {
		super(inner, args);
	}
}
